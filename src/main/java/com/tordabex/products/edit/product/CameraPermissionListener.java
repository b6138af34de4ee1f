/*
 * Dialog button handler that asks Android for the CAMERA permission. It passes along the request
 * code given at construction, so the fragment's permission-result callback can tell which request
 * answered.
 */
package com.tordabex.products.edit.product;

import android.Manifest;
import android.content.DialogInterface;

class CameraPermissionListener implements DialogInterface.OnClickListener {
    final ProductEditFragment owner;
    final int requestCode;

    CameraPermissionListener(ProductEditFragment productEditFragment, int requestCode) {
        this.owner = productEditFragment;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
    }
}
