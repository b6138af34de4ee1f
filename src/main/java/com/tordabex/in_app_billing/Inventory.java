/*
 * Keeps two maps keyed by item id: the offered items and the purchases. The adders are
 * package-private, so only this package fills them. Adding a second entry with the same id
 * replaces the first.
 */
package com.tordabex.in_app_billing;

import java.util.HashMap;
import java.util.Map;

/**
 * What the store reported: the items it offers and the items bought.
 */
public class Inventory {
    private final Map<String, BillingItem> skuMap = new HashMap<>();
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    public BillingItem getBillingItem(String sku) {
        return skuMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    void addBillingItem(BillingItem details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
