/*
 * Requests the shop's order statuses from the API on a worker thread. Back on the UI thread, it
 * records the check time, rewrites the stored statuses for the current shop id and starts the
 * cached load; when the reply is empty, it shows an error answer instead.
 * OrderTrackingPresenter.refreshStatuses compares against the check time saved here, so a failed
 * request still counts as a check and is not retried for a minute.
 */
package com.tordabex.orders.edit.tracking;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.tordabex.MainApp;
import com.tordabex.connection.ApiConnection;
import com.tordabex.connection.ApiRequest;
import com.tordabex.connection.ApiResponse;
import com.tordabex.db.StatusDatabase;
import com.tordabex.utils.ErrorNotifier;
import com.tordabex.utils.JsonParser;
import com.tordabex.preferences.PreferenceController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the order statuses, replaces this account's cached copy, then chains into the cached status
 * load.
 */
class StatusLoadTask extends AsyncTask<Void, Void, JSONArray> {

  final OrderTrackingPresenter presenter;

  StatusLoadTask(final OrderTrackingPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  protected JSONArray doInBackground(Void[] parameters) {
    ApiRequest request = new ApiRequest();
    request.addParam("call_function", "get_orders_statuses");
    ApiConnection connection = new ApiConnection();
    connection.setActivity(((OrderTrackingFragment) presenter.view).getActivity());
    connection.setShop(MainApp.getInstance().getCurrentShop());
    connection.setRequest(request);
    connection.setAuthorized(true);
    return JsonParser.parseArray(connection.execute());
  }

  @Override
  protected void onPreExecute() {
    presenter.view.showProgress();
    presenter.view.hideRefreshButton();
  }

  @Override
  protected void onPostExecute(JSONArray result) {
    Calendar currentDate = Calendar.getInstance();
    currentDate.setTime(new Date());
    long currentTime = currentDate.getTimeInMillis();
    // The shop id tags both the stored check time and each inserted row, so the statuses of
    // different shops stay apart.
    int connectionId = MainApp.getInstance().getCurrentShop().id;

    PreferenceController pc = new PreferenceController(presenter.context);
    pc.remove("last_statuses_check_" + connectionId);
    // The time is written before the result is looked at, so a null or empty reply also resets the
    // check interval.
    pc.putLong("last_statuses_check_" + connectionId, currentTime);

    // An empty array is treated like a failed request, and the stored statuses are left unchanged.
    if (result != null && result.length() > 0) {
      List<ContentValues> statuses = new ArrayList<>();

      // A status missing st_id or st_name is logged and skipped while the rest are still saved, so
      // the stored list can be shorter than the reply.
      for (int j = 0; j < result.length(); j++) {
        try {
          JSONObject status = result.getJSONObject(j);
          ContentValues cv = new ContentValues();
          cv.put("conn_id", connectionId);
          cv.put("code", status.getString("st_id"));
          cv.put("name", status.getString("st_name"));
          statuses.add(cv);
        } catch (JSONException e) {
          com.tordabex.utils.Logger.error(e);
        }
      }

      StatusDatabase database = new StatusDatabase(presenter.context);
      // The old rows for this shop are deleted before the new ones are inserted. If every item
      // failed to parse, the list inserted after the delete is empty.
      database.deleteStatuses(connectionId);
      database.insertStatuses(statuses);

      // The cached statuses are loaded only on this path. selectOrderStatus then comes from
      // CachedStatusLoadTask.
      presenter.loadCachedStatuses();

      // These run right after the cached load is started, not after it finishes.
      // CachedStatusLoadTask hides the statuses progress again when its own load completes.
      presenter.view.hideStatusesProgress();
      presenter.view.showRefreshButton();

    } else {
      ErrorNotifier notifier = new ErrorNotifier(presenter.context, ((OrderTrackingFragment) presenter.view).getActivity());
      notifier.show(ApiResponse.ERROR_ANSWER);

      presenter.view.hideStatusesProgress();
      presenter.view.showRefreshButton();
    }
  }
}
