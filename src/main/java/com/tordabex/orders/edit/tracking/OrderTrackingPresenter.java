/*
 * Starts the background tasks for the tracking screen: a full status reload, a load of the cached
 * statuses, and a tracking save. Each call creates a new AsyncTask, and the task reports back
 * through the stored view.
 */
package com.tordabex.orders.edit.tracking;

import android.content.Context;
import android.content.res.Resources;

import com.tordabex.MainApp;
import com.tordabex.preferences.PreferenceController;

class OrderTrackingPresenter implements OrderTrackingActions {

  /** How long a status check stays fresh, in milliseconds. */
  static final long STATUS_CHECK_INTERVAL = 60 * 1000;

  Context context;
  Resources resources;

  OrderTrackingView view;

  /**
   * The view must be an OrderTrackingFragment with a context, because the constructor reads its
   * resources right away.
   */
  OrderTrackingPresenter(final OrderTrackingView view) {
    this.view = view;
    this.context = ((OrderTrackingFragment) view).getContext();
    this.resources = context.getResources();
  }

  @Override
  public void loadCachedStatuses() {
    new CachedStatusLoadTask(this).execute();
  }

  @Override
  public void loadStatuses() {
    new StatusLoadTask(this).execute();
  }

  @Override
  public void refreshStatuses() {
    long lastCheck = new PreferenceController(context)
        .getLong("last_statuses_check_" + MainApp.getInstance().getCurrentShop().id, 0);
    // Example: a check stored 30000 ms ago is not greater than 60000, so nothing loads. With no
    // stored time, the default 0 makes the gap huge, and a reload runs.
    if (System.currentTimeMillis() - lastCheck > STATUS_CHECK_INTERVAL) {
      loadStatuses();
    }
  }

  @Override
  public void saveTracking(final String orderId, final String trackingNumber, final String newStatus,
      final boolean notifyCustomer, final boolean changeStatus) {
    new TrackingSaveTask(this, orderId, trackingNumber, notifyCustomer, changeStatus, newStatus).execute();
  }
}
