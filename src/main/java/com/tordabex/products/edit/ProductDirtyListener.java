package com.tordabex.products.edit;

import com.tordabex.products.edit.model.Product;

class ProductDirtyListener implements Product.ProductChangeListener {
    final ProductEditPresenter2 presenter;

    ProductDirtyListener(ProductEditPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onProductChanged() {
        // Any product change makes the form savable.
        presenter.view.setSaveEnabled(true);
    }
}
