/*
 * Reports every checked-state change to the presenter as a form edit; the new checked state itself
 * is not examined.
 */
package com.tordabex.products.edit.product;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ProductEditFragment owner;

    CheckChangeListener(ProductEditFragment productEditFragment) {
        this.owner = productEditFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.presenter.onFormChanged();
    }
}
