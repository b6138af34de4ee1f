package com.tordabex.orders.edit.tracking;

import android.view.View;

class OpenTrackingUrlListener implements View.OnClickListener {

  final OrderTrackingFragment fragment;
  final String url;

  OpenTrackingUrlListener(OrderTrackingFragment fragment, String url) {
    this.fragment = fragment;
    this.url = url;
  }

  @Override
  public void onClick(View v) {
    // Only shows the URL as a message. Nothing is opened.
    fragment.showMessage(url);
  }
}
