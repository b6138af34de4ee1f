package com.tordabex.products.edit;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.OpenCart.MobileAssistant.R;

class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    final BaseProductEditFragment owner;

    ToolbarMenuListener(
            BaseProductEditFragment owner){
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // action_save saves (after the name check), refresh_list reloads the product. Other ids
        // return false so they stay unhandled.
        switch (item.getItemId()) {
            case R.id.action_save:
                owner.presenter.save();
                return true;
            case R.id.refresh_list:
                owner.presenter.reload();
                return true;
        }
        return false;
    }
}
