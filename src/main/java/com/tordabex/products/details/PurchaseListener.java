/*
 * Handles the end of a purchase: a failure is logged and shown through the fragment, while success
 * sends an analytics event named after the chosen billing item and then calls onPurchaseSuccess.
 */
package com.tordabex.products.details;

import com.tordabex.MainApp;
import com.tordabex.utils.Logger;
import com.tordabex.in_app_billing.BillingClient;
import com.tordabex.in_app_billing.BillingResult;
import com.tordabex.in_app_billing.Purchase;
import com.google.android.gms.analytics.HitBuilders;

class PurchaseListener implements BillingClient.BillingListener {

    final ProductDetailsFragment fragment;

    PurchaseListener(ProductDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        if (result.isFailure()) {
            Logger.error("Error purchasing: " + result);
            fragment.showPurchaseError(result.getMessage());
            return;
        }
        // The analytics send is wrapped so any exception from it, including a null
        // fragment.billing, is only logged and onPurchaseSuccess still runs.
        try {
            // Sending the event to Google Analytics.
            MainApp.getInstance().getTracker()
                    .send(new HitBuilders.EventBuilder()
                    .setCategory("In-App Products")
                    .setAction(fragment.billing.getTitle() + " purchased")
                    .build());
        } catch (Exception e) {
            com.tordabex.utils.Logger.error(e);
        }
        fragment.onPurchaseSuccess();
    }

}
