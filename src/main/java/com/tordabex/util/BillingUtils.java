package com.tordabex.util;

import android.content.Context;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.in_app_billing.BillingClient;
import com.tordabex.in_app_billing.BillingItem;

/**
 * Billing helpers for the screens that offer the store's items.
 */
public final class BillingUtils {

    private BillingUtils() {
    }

    /** Gives a known item the app's own description, in the user's language. */
    public static void prepareSku(Context context, BillingItem sku) {
        if (BillingClient.getPrimarySku().equals(sku.getSku())) {
            sku.setDescription(context.getString(R.string.sku_pro_description));
        } else if (BillingClient.getSecondarySku().equals(sku.getSku())) {
            sku.setDescription(context.getString(R.string.sku_manage_description));
        }
    }
}
