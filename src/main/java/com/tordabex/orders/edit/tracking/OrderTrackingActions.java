package com.tordabex.orders.edit.tracking;

/**
 * Operations the tracking screen asks of its presenter. Each one starts an AsyncTask and reports
 * back through OrderTrackingView.
 */
interface OrderTrackingActions {

  void loadCachedStatuses();

  /*
  Reloads the list of order statuses from the server. Three steps:
  (1) loading statuses from server
  (2) synchronize it with database
  (3) loading the cached statuses
   */
  void loadStatuses();

  /**
   * Reloads the statuses from the server unless they were checked a moment ago, so a status that
   * the shop does not list cannot start one reload after another.
   */
  void refreshStatuses();

  /**
   * newStatus comes third here but last in TrackingSaveTask's constructor. The presenter reorders
   * the arguments.
   */
  void saveTracking(final String orderId, final String trackingNumber, final String newStatus, final boolean notifyCustomer,
      final boolean changeStatus);
}
