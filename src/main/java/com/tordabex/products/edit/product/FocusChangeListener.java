/*
 * Opens the fragment's date picker when the watched view gains focus; losing focus does nothing.
 */
package com.tordabex.products.edit.product;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
    final ProductEditFragment owner;

    FocusChangeListener(ProductEditFragment productEditFragment) {
        this.owner = productEditFragment;
    }

    @Override
    public void onFocusChange(View view, boolean isFocused) {
        if (isFocused) {
            owner.showDatePicker();
        }
    }
}
