/*
 * Opens a popup on the tapped image with the edit-image menu. The DeleteImageMenuListener is built
 * for this exact view, so delete removes the image that was tapped.
 */
package com.tordabex.products.edit;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import com.OpenCart.MobileAssistant.R;

class EditImageClickListener implements View.OnClickListener {
    final BaseProductEditFragment owner;

    EditImageClickListener(
            BaseProductEditFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(owner.getContext(), v);
        popup.getMenuInflater().inflate(R.menu.menu_edit_image, popup.getMenu());
        popup.setOnMenuItemClickListener(new DeleteImageMenuListener(this, v));
        popup.show();
    }
}
