package com.tordabex.products.list;

import android.view.View;

import com.tordabex.in_app_billing.BillingClient;

/**
 * The add button: opens the add form once the paid features are bought, otherwise offers the
 * store's items.
 */
class BuyButtonClickListener implements View.OnClickListener {
    final ProductsFragment fragment;

    BuyButtonClickListener(ProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!BillingClient.isUnlocked()) {
            fragment.showSkuChooser();
            return;
        }
        fragment.openAddProduct();
    }
}
