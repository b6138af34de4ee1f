package com.tordabex.products.list;

import android.view.MenuItem;

/**
 * "Group by order": one row per product of each order.
 */
class GroupByOrderMenuListener implements MenuItem.OnMenuItemClickListener {

    private final ProductsFragment fragment;

    GroupByOrderMenuListener(ProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ((ProductsPresenter) fragment.presenter).setGroupByProduct(false);
        return true;
    }
}
