/*
 * Runs when the delete confirmation is accepted. It builds a set_order_action API request with
 * action del_track for the fragment's order and the chosen tracking number, and sends it through
 * the parent OrderDetailsFragment.
 */
package com.tordabex.orders.edit.tracking;

import android.content.DialogInterface;

import com.tordabex.connection.ApiRequest;
import com.tordabex.orders.details.OrderDetailsFragment;

class DeleteTrackingDialogListener implements DialogInterface.OnClickListener {

  final TrackingMenuItemListener menuListener;
  final String trackingCode;

  DeleteTrackingDialogListener(TrackingMenuItemListener menuListener, String trackingCode) {
    this.menuListener = menuListener;
    this.trackingCode = trackingCode;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ApiRequest request = new ApiRequest();
    request.addParam("call_function", "set_order_action");
    // The order id is read through the menu listener's fragment, so the listener that opened the
    // dialog decides which order is changed.
    request.addParam("order_id", menuListener.fragment.order.getId_order());
    request.addParam("tracking_number", trackingCode);
    request.addParam("action", "del_track");

    ((OrderDetailsFragment) menuListener.fragment.getParentFragment()).sendRequest(request);
  }
}
