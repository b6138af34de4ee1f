package com.tordabex.orders.edit.tracking;

import com.tordabex.widgets.CarrierItem;

/**
 * The tasks call these from onPreExecute and onPostExecute, so always on the UI thread.
 */
interface OrderTrackingView {

  void showStatusesProgress();

  void showProgress();

  void hideProgress();

  void refreshStatusSpinner();

  void hideStatusesProgress();

  void setCarriers(final CarrierItem[] carriers);

  void hideSavingProgress();

  void hideTrackingProgress();

  void showMessage(final String text);

  void showSavingProgress();
}
