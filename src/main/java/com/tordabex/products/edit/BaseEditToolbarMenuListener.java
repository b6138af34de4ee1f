/*
 * Handles the edit fragment's toolbar items. Save runs only when the product name field is
 * non-empty, and shows an error otherwise. Refresh reloads the product.
 */
package com.tordabex.products.edit;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.OpenCart.MobileAssistant.R;

class BaseEditToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    final MyBaseEditFragment fragment;

    BaseEditToolbarMenuListener(MyBaseEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                if (!fragment.mProductName.getText().toString().isEmpty()) {
                    ((BaseEditPresenter) fragment.basePresenter).save();
                } else {
                    fragment.showError(fragment.getResources().getString(R.string.product_name_cannot_be_empty));
                }
                return true;
            case R.id.refresh_list:
                fragment.basePresenter.loadProduct();
                return true;
        }
        // Returning false lets other handlers process items this listener does not know.
        return false;
    }
}
