/*
 * Routes the image-source popup choice to the fragment, carrying the isMultiple flag given at
 * construction. Library goes to the storage-permission pick and camera to the camera-permission
 * capture.
 */
package com.tordabex.products.edit;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.OpenCart.MobileAssistant.R;

class ImageSourceMenuListener implements PopupMenu.OnMenuItemClickListener {
    final BaseProductEditFragment owner;
    final boolean isMultiple;

    ImageSourceMenuListener(
            BaseProductEditFragment owner
            , boolean isMultiple){
        this.owner = owner;
        this.isMultiple = isMultiple;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Other item ids are ignored but still reported as handled.
        switch (item.getItemId()) {
            case R.id.choose_from_library:
                owner.requestStoragePermissionAndPick(isMultiple);
                break;
            case R.id.take_photo:
                owner.requestCameraPermissionAndCapture(isMultiple);
                break;
        }
        return true;
    }
}
