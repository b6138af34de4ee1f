package com.tordabex.orders;

/**
 * One order as the connector sends it ("order_info", or a row of the orders list); read with Gson.
 */
public class OrderModel {

    private String id_order;
    private String customer;
    private String email;
    private String date_add;
    private String status;
    private String status_code;
    private String total;
    private String currency_code;

    public String getId_order() {
        return id_order;
    }

    public String getCustomer() {
        return customer;
    }

    public String getEmail() {
        return email;
    }

    public String getDate_add() {
        return date_add;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_code() {
        return status_code;
    }

    public String getTotal() {
        return total;
    }

    public String getCurrency_code() {
        return currency_code;
    }
}
