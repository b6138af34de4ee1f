package com.tordabex.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.activity.barcode.SimpleBarcodeScannerActivity;

/**
 * The camera permission for the barcode scan: the rationale before asking again, and the scanner
 * once it is granted. The grant result comes back to the activity under PERMISSION_REQUEST_CODE,
 * the scanned code under SCAN_REQUEST_CODE as the "barcode" extra.
 */
public final class CameraPermissionHelper {

    public static final int PERMISSION_REQUEST_CODE = 105;
    public static final int SCAN_REQUEST_CODE = 106;

    private CameraPermissionHelper() {
    }

    /**
     * Tells why the camera is needed; OK asks for the permission again.
     */
    public static void showPermissionRationale(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_camera_rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void openScanner(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SimpleBarcodeScannerActivity.class), SCAN_REQUEST_CODE);
    }
}
