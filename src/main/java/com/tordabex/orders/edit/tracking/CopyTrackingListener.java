/*
 * On click, puts the tracking code on the system clipboard as plain text and shows the fragment's
 * copied-to-clipboard message.
 */
package com.tordabex.orders.edit.tracking;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.OpenCart.MobileAssistant.R;

class CopyTrackingListener implements View.OnClickListener {

  final OrderTrackingFragment fragment;
  final String trackingCode;

  CopyTrackingListener(OrderTrackingFragment fragment, String trackingCode) {
    this.fragment = fragment;
    this.trackingCode = trackingCode;
  }

  @Override
  public void onClick(View v) {
    // The label only describes the clip; the text that gets pasted is the tracking code itself.
    ClipData clipData = ClipData.newPlainText("Tracking code", trackingCode);
    ClipboardManager copyManager = (ClipboardManager) fragment.context.getSystemService(Context.CLIPBOARD_SERVICE);
    copyManager.setPrimaryClip(clipData);
    fragment.showMessage(fragment.resources.getString(R.string.copied_to_clipboard));
  }
}
