/*
 * Product change listener that turns the presenter's save control on each time the product model
 * reports a change.
 */
package com.tordabex.products.edit;

import com.tordabex.products.edit.model.Product;

class ProductDirtyListener implements Product.ProductChangeListener {
    final BaseEditPresenter presenter;

    ProductDirtyListener(BaseEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onProductChanged() {
        // Any product change makes the form savable.
        presenter.view.setSaveEnabled(true);
    }
}
