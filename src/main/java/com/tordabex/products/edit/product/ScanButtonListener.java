/*
 * Sends each barcode scan button to the fragment's permission-and-scan step with its own request
 * code: JAN 8, EAN 5, UPC 6, ISBN 7.
 */
package com.tordabex.products.edit.product;

import android.view.View;

import com.OpenCart.MobileAssistant.R;

class ScanButtonListener implements View.OnClickListener {
    final ProductEditFragment owner;

    ScanButtonListener(ProductEditFragment productEditFragment) {
        this.owner = productEditFragment;
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.scan_jan:
                owner.requestCameraPermissionAndScan(8);
                break;
            case R.id.scan_ean:
                owner.requestCameraPermissionAndScan(5);
                break;
            case R.id.scan_upc:
                owner.requestCameraPermissionAndScan(6);
                break;
            case R.id.scan_isbn:
                owner.requestCameraPermissionAndScan(7);
                break;
        }

    }
}
