package com.tordabex.products.edit.product;

import android.view.View;

import com.OpenCart.MobileAssistant.R;

/**
 * Each scan button passes its own request code (JAN 8, EAN 5, UPC 6, ISBN 7). Any other view id
 * does nothing.
 */
class ScanButtonListener implements View.OnClickListener {
    final ProductEditFragment owner;

    ScanButtonListener(ProductEditFragment productEditFragment) {
        this.owner = productEditFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_jan:
                owner.showStoragePermissionRationale(8);
                break;
            case R.id.scan_ean:
                owner.showStoragePermissionRationale(5);
                break;
            case R.id.scan_upc:
                owner.showStoragePermissionRationale(6);
                break;
            case R.id.scan_isbn:
                owner.showStoragePermissionRationale(7);
                break;
        }

    }
}
