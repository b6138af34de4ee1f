/*
 * Shows the current shop's URL, set once when the view is made, and a line of store counts from
 * get_store_stats. onLoaded writes either the error code's message or the four counts into that
 * one text view.
 */
package com.tordabex.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.connection.ApiResponse;
import com.tordabex.utils.ErrorNotifier;

/**
 * The first screen: the shop the app works with and how many orders, customers, products and
 * abandoned carts it has.
 */
public class DashboardFragment extends ShopDataFragment {

    private TextView statsView;

    public DashboardFragment() {
        super(R.string.title_dashboard, R.id.item_dashboard, "get_store_stats");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        ((TextView) rootView.findViewById(R.id.dashboard_shop)).setText(MainApp.getInstance().getCurrentShop().url);
        statsView = (TextView) rootView.findViewById(R.id.dashboard_stats);
        return rootView;
    }

    @Override
    protected void onLoaded(ApiResponse response) {
        if (response.hasError()) {
            // ErrorNotifier turns the code into text, so both connection failures and malformed
            // answers show a message here.
            statsView.setText(ErrorNotifier.getInstance().getMessage(response.errorCode));
        } else {
            // optInt gives 0 for a missing or non-numeric count, so a partial answer still shows.
            statsView.setText(getString(R.string.dashboard_stats, response.data.optInt("orders_count"),
                    response.data.optInt("customers_count"), response.data.optInt("products_count"),
                    response.data.optInt("abandoned_carts_count")));
        }
    }
}
