package com.tordabex.customer.details;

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
import com.tordabex.connection.ApiConnection;
import com.tordabex.connection.ApiRequest;
import com.tordabex.connection.ApiResponse;
import com.tordabex.utils.ErrorNotifier;

import org.json.JSONObject;

/**
 * One customer (the "id" argument): name, email, phone, since when, and the customer's orders.
 */
public class CustomerDetailsFragment extends Fragment {

    private TextView nameView;
    private TextView infoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_details, container, false);
        nameView = (TextView) rootView.findViewById(R.id.customer_name);
        infoView = (TextView) rootView.findViewById(R.id.customer_info);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onShown();
        new LoadTask().execute(getArguments().getInt("id"));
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
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_customer);
        }
    }

    private class LoadTask extends AsyncTask<Integer, Void, ApiResponse> {
        @Override
        protected ApiResponse doInBackground(Integer... ids) {
            ApiRequest request = new ApiRequest();
            request.addParam("call_function", "get_customers_info");
            request.addParam("customer_id", String.valueOf(ids[0]));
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
            JSONObject customer = response.hasError() ? null : response.data.optJSONObject("customer");
            if (customer == null) {
                infoView.setText(response.hasError() ? ErrorNotifier.getInstance().getMessage(response.errorCode)
                        : response.data.optString("error"));
                return;
            }
            nameView.setText(getString(R.string.customer_name, customer.optString("firstname"), customer.optString("lastname")));
            infoView.setText(getString(R.string.customer_info, customer.optString("email"), customer.optString("phone"),
                    customer.optString("date_added"), customer.optInt("orders_count"), customer.optString("orders_total")));
        }
    }
}
