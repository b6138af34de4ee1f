/*
 * On a click, opens a popup menu anchored at the stored image view, inflates the edit-image menu
 * into it, and hands item choices to BaseEditImageMenuListener.
 */
package com.tordabex.products.edit;

import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.ImageView;

import com.OpenCart.MobileAssistant.R;

class ImageMenuClickListener implements View.OnClickListener {
    final MyBaseEditFragment fragment;
    final ImageView imageView;

    ImageMenuClickListener(MyBaseEditFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        PopupMenu imagePopupMenu = new PopupMenu(fragment.getContext(), imageView);
        imagePopupMenu.getMenuInflater().inflate(R.menu.menu_edit_image, imagePopupMenu.getMenu());
        // The clicked view is passed, not imageView, so delete hides whichever view received this
        // click.
        imagePopupMenu.setOnMenuItemClickListener(new BaseEditImageMenuListener(this, view));
        imagePopupMenu.show();
    }
}
