/*
 * Handles toolbar clicks for the refresh item only, asking the presenter to refresh; any other
 * item returns false so it stays unconsumed for other handlers.
 */
package com.tordabex.products.details;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.OpenCart.MobileAssistant.R;

class RefreshMenuListener implements Toolbar.OnMenuItemClickListener {

    final ProductDetailsFragment fragment;

    RefreshMenuListener(ProductDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != R.id.refresh_list) {
            return false;
        }
        fragment.presenter.refresh();
        return true;
    }

}
