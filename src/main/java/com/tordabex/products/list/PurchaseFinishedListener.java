/*
 * Handles the result of a purchase started from the products list. A failure is logged and
 * reported to the user; a success sends an analytics event named after the chosen item and then
 * calls onPurchaseSuccess.
 */
package com.tordabex.products.list;

import com.OpenCart.MobileAssistant.R;
import com.google.android.gms.analytics.HitBuilders;
import com.tordabex.MainApp;
import com.tordabex.in_app_billing.BillingClient;
import com.tordabex.in_app_billing.BillingResult;
import com.tordabex.in_app_billing.Purchase;

/**
 * The end of a purchase from the add button: a failure shows the store's message; a success is
 * tracked and opens the add form.
 */
class PurchaseFinishedListener implements BillingClient.BillingListener {
    final ProductsFragment fragment;

    PurchaseFinishedListener(ProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        if (result.isFailure()) {
            com.tordabex.utils.Logger.error("Error purchasing: " + result);
            // getString needs the fragment to be attached, so a failure that arrives after it is
            // detached is only logged.
            if (fragment.getActivity() != null) {
                fragment.showMessage(fragment.getString(R.string.msg_purchase_failed) + " " + result.getMessage());
            }
            return;
        }
        // selectedItem was set when the user picked the item, before the PIN step and the
        // purchase.
        MainApp.getInstance().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("In-App Products")
                .setAction(fragment.selectedItem.getTitle() + " purchased")
                .build());
        fragment.onPurchaseSuccess();
    }
}
