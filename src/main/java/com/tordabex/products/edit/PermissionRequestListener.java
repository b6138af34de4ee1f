/*
 * Positive-button handler for a permission rationale dialog. It requests the stored permissions
 * under the stored request code, so the answer reaches the owner's onRequestPermissionsResult with
 * that code.
 */
package com.tordabex.products.edit;

import android.content.DialogInterface;

class PermissionRequestListener implements DialogInterface.OnClickListener {
    final BaseProductEditFragment owner;
    final String[] permissions;
    final int requestCode;

    PermissionRequestListener(
            BaseProductEditFragment owner,
            String[] permissions,
            int requestCode){
        this.owner = owner;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.requestPermissions(permissions, requestCode);
    }
}
