/*
 * Callbacks that the presenter's tasks use to drive the tracking screen: progress indicators, the
 * refresh button, the status list, the tracking dialog and messages.
 */
package com.tordabex.orders.edit.tracking;

import com.tordabex.widgets.StatusItem;

interface OrderTrackingView {

  void hideRefreshButton();

  void showProgress();

  void selectOrderStatus();

  void showRefreshButton();

  void hideStatusesProgress();

  void setStatuses(final StatusItem[] statuses);

  void hideSavingProgress();

  void dismissTrackingDialog();

  void showMessage(final String text);

  void showSavingProgress();
}
