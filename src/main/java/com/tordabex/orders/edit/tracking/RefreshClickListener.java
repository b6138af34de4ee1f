package com.tordabex.orders.edit.tracking;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

  final OrderTrackingFragment fragment;

  RefreshClickListener(final OrderTrackingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // The full chain runs: statuses, the database, then the cached statuses.
    fragment.presenter.loadStatuses();
  }
}
