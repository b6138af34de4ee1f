/*
 * Passes every click on its view to the product edit fragment, which shows the date picker; the
 * clicked view itself is ignored.
 */
package com.tordabex.products.edit.product;

import android.view.View;

/**
 * Opens the date picker.
 */
class DateClickListener implements View.OnClickListener {
    final ProductEditFragment owner;

    DateClickListener(ProductEditFragment productEditFragment) {
        this.owner = productEditFragment;
    }

    @Override
    public void onClick(View view) {
        owner.showDatePicker();
    }
}
