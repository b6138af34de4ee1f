package com.tordabex.in_app_billing;

/**
 * An item bought in the store.
 */
public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
