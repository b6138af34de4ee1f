package com.tordabex.connection;

import org.json.JSONObject;

/**
 * The current shop connection: where the connector is and what it reported about the shop.
 */
public class Shop {

    public static final String PLATFORM_PRESTASHOP = "prestashop";

    public int id;
    public String url;
    public String version = "";
    public String platform = "";
    /** Order status ids that the products in ordered mode are counted for, "-1" for none chosen. */
    public String statusFilter = "-1";
    public int ordersWithPaid;
    public int ordersWithConfirmed;
    public int showThumbnails = 1;
    public String permissions = "";

    public int getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public boolean isPrestaShop() {
        return PLATFORM_PRESTASHOP.equals(platform);
    }

    /** Takes what the connector reports in an answer's "info" object. */
    public void apply(JSONObject info) {
        version = info.optString("version", version);
        platform = info.optString("platform", platform);
        permissions = info.optString("permissions", permissions);
    }
}
