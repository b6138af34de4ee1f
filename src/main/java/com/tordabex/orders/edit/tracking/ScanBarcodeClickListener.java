/*
 * Dialog button listener that asks the fragment to open the barcode scanner, whichever button was
 * pressed.
 */
package com.tordabex.orders.edit.tracking;

import android.content.DialogInterface;

class ScanBarcodeClickListener implements DialogInterface.OnClickListener {

  final OrderTrackingFragment fragment;

  ScanBarcodeClickListener(final OrderTrackingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    fragment.openScanner();
  }
}
