/*
 * Handles choices from the add-image popup opened by ImageOptionsClickListener. Library and camera
 * go to the fragment's permission-checked pick and capture paths, always as multi-add, and delete
 * hands the anchor view to the presenter's onRemoveClick.
 */
package com.tordabex.products.edit;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.OpenCart.MobileAssistant.R;

class ImageMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final ImageOptionsClickListener owner;
    final View anchorView;

    ImageMenuItemListener(
            ImageOptionsClickListener owner, View anchorView) {
        this.owner = owner;
        this.anchorView = anchorView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Unlisted ids do nothing, yet true is returned for every item, so the popup treats each
        // click as consumed.
        switch (item.getItemId()) {
            case R.id.choose_from_library:
                owner.owner.requestStoragePermissionAndPick(true);
                break;
            case R.id.take_photo:
                owner.owner.requestCameraPermissionAndCapture(true);
                break;
            case R.id.delete:
                owner.owner.presenter.onRemoveClick(anchorView);
                break;
        }
        return true;
    }
}
