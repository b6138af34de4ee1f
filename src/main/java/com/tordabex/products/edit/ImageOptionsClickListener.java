/*
 * Shows the add-image popup for an image slot. The popup is anchored on the stored image, while
 * the clicked view is passed on as the target that delete acts on.
 */
package com.tordabex.products.edit;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.OpenCart.MobileAssistant.R;

class ImageOptionsClickListener implements View.OnClickListener{
    final BaseProductEditFragment owner;
    final ImageView image;
    final boolean canDelete;

    ImageOptionsClickListener(
            BaseProductEditFragment  owner,
            ImageView image,
            boolean canDelete){
        this.owner = owner;
        this.image = image;
        this.canDelete = canDelete;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(owner.getContext(), image);
        popup.getMenuInflater().inflate(R.menu.menu_add_image, popup.getMenu());
        // The delete item stays in the inflated menu but is hidden unless canDelete is set, so
        // slots that may not be removed offer only library and camera.
        MenuItem deleteItem = popup.getMenu().findItem(R.id.delete);
        deleteItem.setVisible(canDelete);
        popup.setOnMenuItemClickListener(new ImageMenuItemListener(this, v));
        popup.show();
    }
}
