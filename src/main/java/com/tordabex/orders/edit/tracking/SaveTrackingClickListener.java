package com.tordabex.orders.edit.tracking;

import android.content.DialogInterface;

import com.tordabex.widgets.StatusItem;

class SaveTrackingClickListener implements DialogInterface.OnClickListener {

  final OrderTrackingFragment fragment;

  SaveTrackingClickListener(final OrderTrackingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // No selection, for example before statuses load, means nothing is saved.
    if (fragment.statusSpinner.getSelectedItem() != null) {
      // The selected status code is the new status. The status checkbox decides
      // whether the status change request is sent.
      fragment.presenter.saveTracking(fragment.order.getId_order(), fragment.trackNumberEdit.getText().toString(),
          ((StatusItem) fragment.statusSpinner.getSelectedItem()).getCode(), fragment.notifyCheckBox.isChecked(),
          fragment.statusCheckBox.isChecked());
    }
  }
}
