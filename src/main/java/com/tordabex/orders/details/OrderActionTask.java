/*
 * Sends one prepared order request in the background with a progress indicator, then decides on
 * the UI thread from the answer: reload the order, show the shop's error text, or show the generic
 * message for the error code.
 */
package com.tordabex.orders.details;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tordabex.MainApp;
import com.tordabex.connection.ApiConnection;
import com.tordabex.connection.ApiRequest;
import com.tordabex.connection.ApiResponse;
import com.tordabex.utils.ErrorNotifier;

/**
 * Sends one order action; on success the order is loaded again, else the shop's error is shown.
 */
class OrderActionTask extends AsyncTask<Void, Void, ApiResponse> {

    final OrderDetailsFragment fragment;
    final ApiRequest request;

    OrderActionTask(OrderDetailsFragment fragment, ApiRequest request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    protected ApiResponse doInBackground(Void... parameters) {
        ApiConnection connection = new ApiConnection();
        connection.setActivity(fragment.getActivity());
        connection.setShop(MainApp.getInstance().getCurrentShop());
        connection.setRequest(request);
        // The progress indicator is handled by ApiConnection while the call runs.
        connection.setShowProgress(true);
        return connection.execute();
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
        // A detached fragment gets nothing. A failed connection is also dropped silently here,
        // because the connection reports that failure itself.
        if (!fragment.isAdded() || response.isConnectionFailed()) {
            return;
        }
        // Success is the string "true", and optString also turns a JSON boolean true into "true".
        // Reloading refreshes the summary and the tracking tab.
        if (response.data != null && "true".equals(response.data.optString("success"))) {
            fragment.loadOrder();
        } else if (response.data != null && response.data.optString("error").length() > 0) {
            Toast.makeText(fragment.getContext(), response.data.optString("error"), Toast.LENGTH_LONG).show();
        } else {
            ErrorNotifier.getInstance().show(response.errorCode);
        }
    }
}
