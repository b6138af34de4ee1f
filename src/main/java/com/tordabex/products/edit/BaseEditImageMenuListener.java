/*
 * Handles the popup menu shown for an image: choosing delete asks the fragment's presenter to
 * remove the view that opened the menu.
 */
package com.tordabex.products.edit;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.OpenCart.MobileAssistant.R;

class BaseEditImageMenuListener implements PopupMenu.OnMenuItemClickListener {
    final ImageMenuClickListener imageMenuClickListener;
    final View view;

    BaseEditImageMenuListener(ImageMenuClickListener imageMenuClickListener, View view) {
        this.imageMenuClickListener = imageMenuClickListener;
        this.view = view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                ((BaseEditPresenter) imageMenuClickListener.fragment.basePresenter).removeImageView(view);
                break;
        }
        return true;
    }
}
