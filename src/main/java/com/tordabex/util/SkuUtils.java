/*
 * Sends one analytics event per offered store item through the app's tracker, under a fixed
 * category.
 */
package com.tordabex.util;

import com.google.android.gms.analytics.HitBuilders;
import com.tordabex.MainApp;
import com.tordabex.in_app_billing.BillingItem;

/**
 * Records which store items a screen offered.
 */
public final class SkuUtils {

    private SkuUtils() {
    }

    public static void track(String screenTag, BillingItem sku) {
        // The action joins title and tag, e.g. title Pro and tag Settings give "Pro offered on
        // Settings".
        MainApp.getInstance().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("In-App Products")
                .setAction(sku.getTitle() + " offered on " + screenTag)
                .build());
    }
}
