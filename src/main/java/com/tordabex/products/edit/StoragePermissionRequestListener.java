/*
 * Dialog button handler that requests only WRITE_EXTERNAL_STORAGE with the stored request code.
 * grantResults in the owner's onRequestPermissionsResult therefore holds a single entry for this
 * request.
 */
package com.tordabex.products.edit;

import android.Manifest;
import android.content.DialogInterface;

class StoragePermissionRequestListener implements DialogInterface.OnClickListener{
    final BaseProductEditFragment owner;
    final int requestCode;

    StoragePermissionRequestListener(
            BaseProductEditFragment owner,
            int requestCode){
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                requestCode);
    }
}
