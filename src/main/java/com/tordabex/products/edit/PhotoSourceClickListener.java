/*
 * Opens the owner's image popup on the main add-image view in multi-add mode when the view is
 * clicked.
 */
package com.tordabex.products.edit;

import android.view.View;

class PhotoSourceClickListener implements View.OnClickListener {
    final BaseProductEditFragment owner;

    PhotoSourceClickListener(
            BaseProductEditFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showImagePopupMenu(owner.imageMainAdd, true);
    }
}
