package com.tordabex.orders.edit.tracking;

import android.content.Context;
import android.os.AsyncTask;

import com.tordabex.helpers.StatusItemLoader;
import com.tordabex.widgets.StatusItem;

/**
 * Loads statuses off the UI thread. This is the last step of a status reload, which is why it also
 * clears the statuses progress.
 */
class CachedStatusLoadTask extends AsyncTask<Void, Void, StatusItem[]> {

  final OrderTrackingPresenter presenter;

  CachedStatusLoadTask(final OrderTrackingPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  protected StatusItem[] doInBackground(final Void[] parameters) {
    // The view must be an OrderTrackingFragment, or this cast throws.
    Context context = ((OrderTrackingFragment) presenter.view).getContext();
    return StatusItemLoader.load(context);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    presenter.view.showProgress();
  }

  @Override
  protected void onPostExecute(final StatusItem[] statuses) {
    super.onPostExecute(statuses);
    presenter.view.setStatuses(statuses);
    presenter.view.selectOrderStatus();
    // Both indicators are cleared here because StatusLoadTask shows both before it chains into
    // this task.
    presenter.view.hideStatusesProgress();
  }
}
