/*
 * Fetches the shop's orders with a get_orders call on a background thread, through an
 * ApiConnection bound to MainApp's current shop. On the main thread it turns the reply's "orders"
 * array into OrderModel objects with Gson and passes them to the fragment's showOrders.
 */
package com.tordabex.orders.list;

import android.os.AsyncTask;

import com.google.gson.Gson;

import com.tordabex.MainApp;
import com.tordabex.connection.ApiConnection;
import com.tordabex.connection.ApiRequest;
import com.tordabex.connection.ApiResponse;
import com.tordabex.orders.OrderModel;
import com.tordabex.utils.ErrorNotifier;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the orders list (get_orders), of the filter's statuses only when there is a filter.
 */
class OrdersLoadTask extends AsyncTask<Void, Void, ApiResponse> {

    final OrdersFragment fragment;
    /** Order status ids to list, separated by commas; null for all. */
    final String filter;

    OrdersLoadTask(OrdersFragment fragment, String filter) {
        this.fragment = fragment;
        this.filter = filter;
    }

    @Override
    protected ApiResponse doInBackground(Void... parameters) {
        ApiRequest request = new ApiRequest();
        request.addParam("call_function", "get_orders");
        // A null filter sends no statuses parameter, so the server's unfiltered list is asked for.
        if (filter != null) {
            request.addParam("statuses", filter);
        }
        ApiConnection connection = new ApiConnection();
        connection.setActivity(fragment.getActivity());
        connection.setShop(MainApp.getInstance().getCurrentShop());
        connection.setRequest(request);
        return connection.execute();
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
        // A fragment that is no longer added gets nothing. A failed connection also returns
        // quietly, without the error notice.
        if (!fragment.isAdded() || response.isConnectionFailed()) {
            return;
        }
        JSONArray array = response.data == null ? null : response.data.optJSONArray("orders");
        // No data, or no "orders" array, reports the error code and leaves the shown list
        // unchanged.
        if (array == null) {
            ErrorNotifier.getInstance().show(response.errorCode);
            return;
        }
        List<OrderModel> orders = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            // Each element goes through its JSON text so Gson can map it onto OrderModel.
            orders.add(gson.fromJson(array.optJSONObject(i).toString(), OrderModel.class));
        }
        fragment.showOrders(orders);
    }
}
