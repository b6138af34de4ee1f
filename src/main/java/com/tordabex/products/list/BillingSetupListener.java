/*
 * Runs when billing setup ends and continues the purchase flow by asking the products fragment to
 * launch the purchase.
 */
package com.tordabex.products.list;

import com.tordabex.in_app_billing.BillingClient;
import com.tordabex.in_app_billing.BillingResult;

/**
 * Once the store connection is set up, the chosen item's purchase starts.
 */
class BillingSetupListener implements BillingClient.OnSetupFinishedListener {
    final ProductsFragment fragment;

    BillingSetupListener(ProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        // On a failed setup the result is only logged and no purchase starts.
        if (!result.isSuccess()) {
            com.tordabex.utils.Logger.error("Problem setting up in-app billing: " + result);
            return;
        }
        fragment.launchPurchase();
    }
}
