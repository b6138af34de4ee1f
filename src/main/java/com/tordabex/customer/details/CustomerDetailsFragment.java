/*
 * Shows one customer. addParams puts the "id" argument into the get_customers_info request as
 * customer_id, and onLoaded fills a name line and an info line from the answer's "customer"
 * object. When the request fails or the object is missing, it shows either the error code's text
 * or the connector's "error" string in place of the info.
 */
package com.tordabex.customer.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.connection.ApiRequest;
import com.tordabex.connection.ApiResponse;
import com.tordabex.dashboard.ShopDataFragment;
import com.tordabex.utils.ErrorNotifier;

import org.json.JSONObject;

/**
 * One customer (the "id" argument): name, email, phone, since when, and the customer's orders.
 */
public class CustomerDetailsFragment extends ShopDataFragment {

    private TextView nameView;
    private TextView infoView;

    public CustomerDetailsFragment() {
        // Zero is passed where the list screens pass their navigation item id.
        super(R.string.title_customer, 0, "get_customers_info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_details, container, false);
        nameView = (TextView) rootView.findViewById(R.id.customer_name);
        infoView = (TextView) rootView.findViewById(R.id.customer_info);
        return rootView;
    }

    @Override
    protected void addParams(ApiRequest request) {
        // Bundle.getInt gives 0 when the argument is absent.
        request.addParam("customer_id", String.valueOf(getArguments().getInt("id")));
    }

    @Override
    protected void onLoaded(ApiResponse response) {
        // The value is null both on a request error and when the answer lacks a "customer" object;
        // both cases take the branch below.
        JSONObject customer = response.hasError() ? null : response.data.optJSONObject("customer");
        if (customer == null) {
            // With no request error, the text is the connector's "error" field, which is empty
            // when that field is missing.
            infoView.setText(response.hasError() ? ErrorNotifier.getInstance().getMessage(response.errorCode)
                    : response.data.optString("error"));
            return;
        }
        nameView.setText(getString(R.string.customer_name, customer.optString("firstname"), customer.optString("lastname")));
        infoView.setText(getString(R.string.customer_info, customer.optString("email"), customer.optString("phone"),
                customer.optString("date_added"), customer.optInt("orders_count"), customer.optString("orders_total")));
    }
}
