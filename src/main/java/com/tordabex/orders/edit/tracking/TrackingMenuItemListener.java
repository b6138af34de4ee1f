/*
 * Handles the popup menu for one tracking row, identified by its position. Delete asks for
 * confirmation and hands the code to DeleteTrackingDialogListener, edit opens the edit dialog with
 * the current code, and track opens the tracking dialog for the position. Delete and edit show a
 * no-tracking-data message instead when the fragment has no number at that position.
 */
package com.tordabex.orders.edit.tracking;

import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.OpenCart.MobileAssistant.R;

class TrackingMenuItemListener implements PopupMenu.OnMenuItemClickListener {

  final OrderTrackingFragment fragment;
  final int position;

  TrackingMenuItemListener(OrderTrackingFragment fragment, int position) {
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    if (item.getItemId() == R.id.del_track_number) {
      final String trackingCode = fragment.getTrackingNumber(position);

      if (trackingCode == null) {
        fragment.showMessage(fragment.resources.getString(R.string.msg_no_tracking_data));
        return true;
      }

      AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.context);
      dialog.setTitle(fragment.resources.getString(R.string.str_confirmation));
      dialog.setMessage(fragment.resources.getString(R.string.del_track_confirmation));
      dialog.setPositiveButton(fragment.resources.getString(R.string.positive_button),
          new DeleteTrackingDialogListener(this, trackingCode));
      // The dialog has only a positive button, so backing out of it sends nothing.
      dialog.setCancelable(true);
      dialog.show();

    } else if (item.getItemId() == R.id.edit_track_number) {
      String trackingCode = fragment.getTrackingNumber(position);

      if (trackingCode == null) {
        fragment.showMessage(fragment.resources.getString(R.string.msg_no_tracking_data));
        return true;
      }

      fragment.showEditTrackingDialog(trackingCode);

    } else if (item.getItemId() == R.id.track_this_number) {
      // Tracking skips the null check and passes the position on as is.
      fragment.showTrackingDialog(position);
    }
    // Every path, including an unknown item id, reports the click as handled.
    return true;
  }
}
