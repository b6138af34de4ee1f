package com.tordabex.in_app_billing;

/**
 * An item bought in the store.
 */
public class Purchase {
    private final String sku;
    private final String itemType;

    public Purchase(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getItemType() {
        return itemType;
    }
}
