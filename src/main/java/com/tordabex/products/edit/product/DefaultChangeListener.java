package com.tordabex.products.edit.product;

import com.tordabex.views.SpecialChangeListener;

/**
 * Reports any special-price change to the presenter through onFormChanged, like the other field
 * listeners.
 */
class DefaultChangeListener implements SpecialChangeListener {
    final ProductEditFragment owner;

    DefaultChangeListener(ProductEditFragment productEditFragment) {
        this.owner = productEditFragment;
    }

    @Override
    public void onChanged() {
        owner.presenter.onFormChanged();
    }
}
