package com.tordabex.dashboard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.ParentActivity;
import com.tordabex.connection.ApiConnection;
import com.tordabex.connection.ApiRequest;
import com.tordabex.connection.ApiResponse;
import com.tordabex.utils.ErrorNotifier;

/**
 * The first screen: the shop the app works with and how many orders, customers, products and
 * abandoned carts it has.
 */
public class DashboardFragment extends Fragment {

    private TextView statsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        ((TextView) rootView.findViewById(R.id.dashboard_shop)).setText(MainApp.getInstance().getCurrentShop().url);
        statsView = (TextView) rootView.findViewById(R.id.dashboard_stats);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onShown();
        new StatsTask().execute();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onShown();
        }
    }

    private void onShown() {
        if (!MainApp.getInstance().isTwoPane()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_dashboard);
        }
        ((ParentActivity) getActivity()).navigationView.setCheckedItem(R.id.item_dashboard);
    }

    private class StatsTask extends AsyncTask<Void, Void, ApiResponse> {
        @Override
        protected ApiResponse doInBackground(Void... voids) {
            ApiRequest request = new ApiRequest();
            request.addParam("call_function", "get_store_stats");
            ApiConnection connection = new ApiConnection();
            connection.setShop(MainApp.getInstance().getCurrentShop());
            connection.setRequest(request);
            return connection.execute();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            if (getActivity() == null) {
                return;
            }
            if (response.hasError()) {
                statsView.setText(ErrorNotifier.getInstance().getMessage(response.errorCode));
            } else {
                statsView.setText(getString(R.string.dashboard_stats, response.data.optInt("orders_count"),
                        response.data.optInt("customers_count"), response.data.optInt("products_count"),
                        response.data.optInt("abandoned_carts_count")));
            }
        }
    }
}
