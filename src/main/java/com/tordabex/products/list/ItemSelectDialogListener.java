package com.tordabex.products.list;

import android.content.DialogInterface;

import com.tordabex.activity.RequestPermissionPinCompatActivity;
import com.tordabex.in_app_billing.BillingItem;

import java.util.List;

/**
 * A store item chosen in the chooser: it is kept for the purchase, which goes on after the PIN step.
 */
class ItemSelectDialogListener implements DialogInterface.OnClickListener {
    final ProductsFragment fragment;
    final List<BillingItem> items;

    ItemSelectDialogListener(ProductsFragment fragment, List<BillingItem> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.selectedItem = items.get(which);
        ((RequestPermissionPinCompatActivity) fragment.getActivity()).showPinDialog();
    }
}
