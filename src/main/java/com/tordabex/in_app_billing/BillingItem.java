/*
 * Holds one store item as BillingClient.queryInventory builds it. Every field is fixed at
 * construction except the description.
 */
package com.tordabex.in_app_billing;

/**
 * An item the store offers: id, type, title, description and price.
 */
public class BillingItem {
    private final String sku;
    private final String type;
    private final String title;
    /**
     * This field is not final, unlike the others, so setDescription can replace it after
     * construction.
     */
    private String description;
    private final String price;

    public BillingItem(String sku, String type, String title, String description, String price) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getItemType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }
}
