/*
 * Dialog button handler that requests external storage write permission through the fragment,
 * using the stored request code, whichever button was pressed.
 */
package com.tordabex.products.edit;

import android.content.DialogInterface;

class StoragePermissionDialogListener implements DialogInterface.OnClickListener {
    final MyBaseEditFragment fragment;
    final int requestCode;

    StoragePermissionDialogListener(MyBaseEditFragment fragment, int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
