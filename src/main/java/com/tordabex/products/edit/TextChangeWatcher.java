/*
 * Text watcher that tells the owner's presenter the form changed on every edit, from
 * onTextChanged. The before and after hooks do nothing, so each change is reported once.
 */
package com.tordabex.products.edit;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangeWatcher implements TextWatcher {
    final BaseProductEditFragment owner;

    TextChangeWatcher(
            BaseProductEditFragment owner){
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.presenter.onFormChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
