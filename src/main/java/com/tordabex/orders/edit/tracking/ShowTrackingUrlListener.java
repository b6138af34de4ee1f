/*
 * On click, shows the tracking URL it was built with as a fragment message rather than opening it.
 */
package com.tordabex.orders.edit.tracking;

import android.view.View;

class ShowTrackingUrlListener implements View.OnClickListener {

  final OrderTrackingFragment fragment;
  final String url;

  ShowTrackingUrlListener(OrderTrackingFragment fragment, String url) {
    this.fragment = fragment;
    this.url = url;
  }

  @Override
  public void onClick(View v) {
    fragment.showMessage(url);
  }
}
