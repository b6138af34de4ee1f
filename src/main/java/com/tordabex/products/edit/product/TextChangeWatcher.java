package com.tordabex.products.edit.product;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Every text change calls the presenter's onFormChanged. The before and after hooks do nothing.
 */
class TextChangeWatcher implements TextWatcher {
    final ProductEditFragment owner;

    TextChangeWatcher(ProductEditFragment productEditFragment) {
        this.owner = productEditFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.presenter.onFormChanged();
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
