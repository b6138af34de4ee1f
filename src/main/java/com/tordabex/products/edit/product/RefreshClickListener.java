package com.tordabex.products.edit.product;

import android.view.View;

/**
 * Despite its name, this listener only opens the date picker.
 */
class RefreshClickListener implements View.OnClickListener {
    final ProductEditFragment owner;

    RefreshClickListener(ProductEditFragment productEditFragment) {
        this.owner = productEditFragment;
    }

    @Override
    public void onClick(View view) {
        owner.showDatePicker();
    }
}
