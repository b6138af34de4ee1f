package com.tordabex.products.list;

import android.widget.CompoundButton;

/**
 * The ordered-products switch: turns ordered mode on or off with that mode's own sort option, and
 * reloads.
 */
class OrderedSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final ProductsFragment fragment;

    OrderedSwitchListener(ProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        ProductsPresenter presenter = (ProductsPresenter) fragment.presenter;
        fragment.setOrderedMode(checked);
        presenter.loadSortOption();
        presenter.applyOrderedMode(checked);
    }
}
