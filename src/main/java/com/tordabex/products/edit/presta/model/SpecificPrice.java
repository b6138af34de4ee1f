/*
 * Holds one specific price as the shop's strings plus two dates kept as longs, and converts it to
 * and from the shop's JSON. Both directions use the same seven keys, so an object read by fromJson
 * and written by toJson keeps all of its fields. Dates pass through DateFormatter both ways.
 */
package com.tordabex.products.edit.presta.model;

import com.tordabex.utils.DateFormatter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A specific price of a product: from a date and a quantity on, a fixed price ("-1.000000" keeps
 * the product's price) less a reduction, either an amount or a percentage. A new one has no id
 * until the shop saves it.
 */
public class SpecificPrice {
    /**
     * Empty until the shop has saved the price; fromJson fills it from id_specific_price.
     */
    private String id = "";
    private String price = "-1.000000";
    private String discount = "0";
    private String reductionType = "amount";
    private long dateFrom;
    private long dateTo;
    private String fromQuantity = "1";

    /**
     * Each string field takes the JSON value when its key is present, and otherwise the default
     * from the field initialisers. A missing id gives an empty string, because optString without a
     * fallback returns one.
     */
    public static SpecificPrice fromJson(JSONObject json) {
        SpecificPrice specificPrice = new SpecificPrice();
        specificPrice.id = json.optString("id_specific_price");
        specificPrice.price = json.optString("price", specificPrice.price);
        specificPrice.discount = json.optString("reduction", specificPrice.discount);
        specificPrice.reductionType = json.optString("reduction_type", specificPrice.reductionType);
        specificPrice.dateFrom = DateFormatter.parseDate(json.optString("from"));
        specificPrice.dateTo = DateFormatter.parseDate(json.optString("to"));
        specificPrice.fromQuantity = json.optString("from_quantity", specificPrice.fromQuantity);
        return specificPrice;
    }

    /**
     * Writes every field, the id even when it is empty, so a new price goes out with an empty
     * id_specific_price.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id_specific_price", id);
        json.put("price", price);
        json.put("reduction", discount);
        json.put("reduction_type", reductionType);
        json.put("from", DateFormatter.formatDate(dateFrom));
        json.put("to", DateFormatter.formatDate(dateTo));
        json.put("from_quantity", fromQuantity);
        return json;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getReductionType() {
        return reductionType;
    }

    public void setReductionType(String reductionType) {
        this.reductionType = reductionType;
    }

    public long getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(long dateFrom) {
        this.dateFrom = dateFrom;
    }

    public long getDateTo() {
        return dateTo;
    }

    public void setDateTo(long dateTo) {
        this.dateTo = dateTo;
    }

    public String getFromQuantity() {
        return fromQuantity;
    }

    public void setFromQuantity(String fromQuantity) {
        this.fromQuantity = fromQuantity;
    }
}
