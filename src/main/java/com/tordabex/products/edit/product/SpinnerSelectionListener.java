/*
 * Forwards every language spinner selection position to ProductEditPresenter.selectLanguage, which
 * requires the fragment's presenter to be that type at run time. Clearing the selection does
 * nothing.
 */
package com.tordabex.products.edit.product;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final ProductEditFragment owner;

    SpinnerSelectionListener(ProductEditFragment productEditFragment) {
        this.owner = productEditFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        ((ProductEditPresenter)owner.presenter).selectLanguage(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }
}
