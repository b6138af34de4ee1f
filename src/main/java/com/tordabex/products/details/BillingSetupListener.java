package com.tordabex.products.details;

import com.tordabex.in_app_billing.BillingHelper;
import com.tordabex.in_app_billing.BillingResult;

class BillingSetupListener implements BillingHelper.OnSetupFinishedListener {

    final ProductDetailsFragment fragment;

    BillingSetupListener(ProductDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            i.a.b_2.d("Problem setting up in-app billing: " + result);
            return;
        }

        i.a.b_2.c("Setup successful. Querying inventory.");

        fragment.startPurchase();
    }

}
