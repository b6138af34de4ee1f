/*
 * Routes the checkout tap: while BillingClient reports the feature locked it shows the SKU
 * chooser, and once unlocked it opens the editor directly.
 */
package com.tordabex.products.details;

import android.view.View;

import com.tordabex.in_app_billing.BillingClient;

class CheckoutClickListener implements View.OnClickListener {

    final ProductDetailsFragment fragment;

    CheckoutClickListener(ProductDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!BillingClient.isUnlocked()) {
            fragment.showSkuChooser();
            return;
        }
        fragment.openEditor();
    }

}
