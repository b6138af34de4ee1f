package com.tordabex.orders.edit.tracking;

import android.content.Context;
import android.content.res.Resources;

/**
 * Builds a new task per call. No call cancels or dedupes a task that is already running.
 */
class OrderTrackingPresenter implements OrderTrackingActions {

  Context context;
  Resources resources;

  OrderTrackingView view;

  OrderTrackingPresenter(final OrderTrackingView view) {
    this.view = view;
    // The view must be an OrderTrackingFragment, or this cast throws.
    this.context = ((OrderTrackingFragment) view).getContext();
    this.resources = context.getResources();
  }

  @Override
  public void loadCarriers() {
    new CarrierLoadTask(this).execute();
  }

  @Override
  public void loadStatuses() {
    new StatusLoadTask(this).execute();
  }

  @Override
  public void saveTracking(final String orderId, final String trackingNumber, final String emailText,
      final boolean notifyUser, final boolean sendNotification) {
    new TrackingSaveTask(this, orderId, trackingNumber, notifyUser, sendNotification, emailText).execute();
  }
}
