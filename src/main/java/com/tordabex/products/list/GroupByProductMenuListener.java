package com.tordabex.products.list;

import android.view.MenuItem;

/**
 * "Group by product": one row per product, summed over the orders.
 */
class GroupByProductMenuListener implements MenuItem.OnMenuItemClickListener {

    private final ProductsFragment fragment;

    GroupByProductMenuListener(ProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ((ProductsPresenter) fragment.presenter).setGroupByProduct(true);
        return true;
    }
}
