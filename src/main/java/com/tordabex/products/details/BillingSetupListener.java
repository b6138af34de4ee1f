/*
 * Reacts to the end of billing setup: a failed result is logged and stops there, while a
 * successful one is logged and tells the fragment to start the purchase.
 */
package com.tordabex.products.details;

import com.tordabex.in_app_billing.BillingClient;
import com.tordabex.in_app_billing.BillingResult;

class BillingSetupListener implements BillingClient.OnSetupFinishedListener {

    final ProductDetailsFragment fragment;

    BillingSetupListener(ProductDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            com.tordabex.utils.Logger.error("Problem setting up in-app billing: " + result);
            return;
        }

        com.tordabex.utils.Logger.log("Setup successful. Querying inventory.");

        fragment.startPurchase();
    }

}
