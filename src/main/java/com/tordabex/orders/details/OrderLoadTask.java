/*
 * Fetches get_orders_info for the fragment's order id off the UI thread, then on the UI thread
 * passes the data to OrderDetailsFragment.onOrderLoaded or reports why there is none.
 */
package com.tordabex.orders.details;

import android.os.AsyncTask;

import com.tordabex.MainApp;
import com.tordabex.connection.ApiConnection;
import com.tordabex.connection.ApiRequest;
import com.tordabex.connection.ApiResponse;
import com.tordabex.utils.ErrorNotifier;

/**
 * Loads one order with its tracking numbers (get_orders_info).
 */
class OrderLoadTask extends AsyncTask<Void, Void, ApiResponse> {

    final OrderDetailsFragment fragment;

    OrderLoadTask(OrderDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ApiResponse doInBackground(Void... parameters) {
        ApiRequest request = new ApiRequest();
        request.addParam("call_function", "get_orders_info");
        // The order id comes from the fragment's "id" argument, read on the background thread.
        request.addParam("order_id", String.valueOf(fragment.getOrderId()));
        ApiConnection connection = new ApiConnection();
        connection.setActivity(fragment.getActivity());
        connection.setShop(MainApp.getInstance().getCurrentShop());
        connection.setRequest(request);
        return connection.execute();
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
        // If the fragment was removed while loading, the answer is dropped so no view of a
        // detached fragment is touched.
        if (!fragment.isAdded()) {
            return;
        }
        if (response.data == null) {
            // A failed connection has been reported by the connection itself.
            if (!response.isConnectionFailed()) {
                // Other failures without data are shown through the error code.
                ErrorNotifier.getInstance().show(response.errorCode);
            }
            return;
        }
        // Only non-null data reaches the fragment, which then parses order_info itself.
        fragment.onOrderLoaded(response.data);
    }
}
