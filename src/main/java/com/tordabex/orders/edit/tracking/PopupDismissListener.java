/*
 * Popup dismiss listener that keeps a fragment reference but does nothing when the menu closes.
 */
package com.tordabex.orders.edit.tracking;

import android.widget.PopupMenu;

class PopupDismissListener implements PopupMenu.OnDismissListener {

  final OrderTrackingFragment fragment;

  PopupDismissListener(OrderTrackingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onDismiss(PopupMenu menu) {

  }
}
