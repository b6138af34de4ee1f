/*
 * Reports each toggle to the presenter, then sets the fragment's enableText to yes when checked
 * and no when unchecked, so the label follows the switch state.
 */
package com.tordabex.products.edit.product;

import android.widget.CompoundButton;

import com.OpenCart.MobileAssistant.R;

class YesNoCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ProductEditFragment owner;

    YesNoCheckListener(ProductEditFragment productEditFragment) {
        this.owner = productEditFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.presenter.onFormChanged();
        if (isChecked) {
            owner.enableText.setText(R.string.str_yes);
        } else {
            owner.enableText.setText(R.string.str_no);
        }
    }
}
