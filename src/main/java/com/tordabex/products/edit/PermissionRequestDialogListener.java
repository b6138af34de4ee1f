/*
 * Dialog button handler that asks the fragment to request the stored permissions with the stored
 * request code. The result returns to the fragment under that code.
 */
package com.tordabex.products.edit;

import android.content.DialogInterface;

class PermissionRequestDialogListener implements DialogInterface.OnClickListener {
    final MyBaseEditFragment fragment;
    final String[] permissions;
    final int requestCode;

    PermissionRequestDialogListener(MyBaseEditFragment fragment, String[] permissions, int requestCode) {
        this.fragment = fragment;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.requestPermissions(permissions, requestCode);
    }
}
