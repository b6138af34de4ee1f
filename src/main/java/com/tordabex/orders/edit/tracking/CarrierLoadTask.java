package com.tordabex.orders.edit.tracking;

import android.content.Context;
import android.os.AsyncTask;

import com.tordabex.helpers.CarrierItemLoader;
import com.tordabex.widgets.CarrierItem;

/**
 * Loads carriers off the UI thread. This is the last step of a status reload, which is why it also
 * clears the statuses progress.
 */
class CarrierLoadTask extends AsyncTask<Void, Void, CarrierItem[]> {

  final OrderTrackingPresenter presenter;

  CarrierLoadTask(final OrderTrackingPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  protected CarrierItem[] doInBackground(final Void[] parameters) {
    // The view must be an OrderTrackingFragment, or this cast throws.
    Context context = ((OrderTrackingFragment) presenter.view).getContext();
    return CarrierItemLoader.load(context);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    presenter.view.showProgress();
  }

  @Override
  protected void onPostExecute(final CarrierItem[] carriers) {
    super.onPostExecute(carriers);
    presenter.view.setCarriers(carriers);
    presenter.view.hideProgress();
    // Both indicators are cleared here because StatusLoadTask shows both before it chains into
    // this task.
    presenter.view.hideStatusesProgress();
  }
}
