/*
 * Handles a pick from the SKU list dialog: the BillingItem at the chosen index is stored on the
 * fragment for later purchase steps, then the host activity's PIN dialog is shown. Null entries
 * are ignored, and the host activity must be a RequestPermissionPinCompatActivity.
 */
package com.tordabex.products.details;

import android.content.DialogInterface;

import com.tordabex.MainApp;
import com.tordabex.activity.RequestPermissionPinCompatActivity;
import com.tordabex.in_app_billing.BillingItem;

import java.util.List;

class ProductChoiceListener implements DialogInterface.OnClickListener {

    final ProductDetailsFragment fragment;

    final List items;

    ProductChoiceListener(ProductDetailsFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        BillingItem choice = (BillingItem) items.get(which);
        if (choice != null) {
            fragment.billing = choice;
            // Whatever isPinRequired returns, both branches call showPinDialog.
            if (!MainApp.getInstance().isPinRequired()) {
                ((RequestPermissionPinCompatActivity) fragment.getActivity()).showPinDialog();
            } else {
                ((RequestPermissionPinCompatActivity) fragment.getActivity()).showPinDialog();
            }
        }
    }

}
