/*
 * Lists the shop's customers through ShopDataFragment. customerIds is kept in step with the rows
 * onLoaded adds to the adapter, so a tapped position maps straight to a customer id. openCustomer
 * either asks a TwoPaneActivity to show the details pane, or pushes a new CustomerDetailsFragment
 * with an "id" argument onto a OnePaneActivity. A shop event reloads the whole list.
 */
package com.tordabex.customers.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.OnePaneActivity;
import com.tordabex.TwoPaneActivity;
import com.tordabex.connection.ApiResponse;
import com.tordabex.customer.details.CustomerDetailsFragment;
import com.tordabex.dashboard.ShopDataFragment;
import com.tordabex.notifications.events.ShopEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's customers, newest first. A row opens the customer's details; so does an "id"
 * argument, once, when the list is first made.
 */
public class CustomersFragment extends ShopDataFragment {

    /**
     * The entry at index i is the id of row i. It is rebuilt on every load.
     */
    private final List<Integer> customerIds = new ArrayList<>();

    public CustomersFragment() {
        super(R.string.title_customers, R.id.item_customers, "get_customers");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflateList(inflater, container);
        ((ListView) rootView.findViewById(R.id.plain_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This relies on rows and ids having the same order and count, which onLoaded
                // ensures by adding both together.
                openCustomer(customerIds.get(position));
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check for a null savedInstanceState keeps a recreated screen, after rotation for
        // example, from opening the details a second time.
        if (savedInstanceState == null && getArguments() != null && getArguments().containsKey("id")) {
            openCustomer(getArguments().getInt("id"));
        }
    }

    /** A new customer in this shop: the list loads again and shows it. */
    public void onShopEvent(ShopEvent shopEvent) {
        load();
    }

    private void openCustomer(int id) {
        // The pane mode decides which activity type the cast expects. The other activity type here
        // would throw a ClassCastException.
        if (MainApp.getInstance().isTwoPane()) {
            ((TwoPaneActivity) getActivity()).showDetailFragment(TwoPaneActivity.CUSTOMER_DETAILS, id);
        } else {
            CustomerDetailsFragment fragment = new CustomerDetailsFragment();
            Bundle arguments = new Bundle();
            // CustomerDetailsFragment reads this argument in addParams.
            arguments.putInt("id", id);
            fragment.setArguments(arguments);
            ((OnePaneActivity) getActivity()).showFragment("CustomerDetailsFrahment", fragment);
        }
    }

    @Override
    protected void onLoaded(ApiResponse response) {
        // Cleared before the check, so a failed or empty answer leaves no ids from an earlier
        // load.
        customerIds.clear();
        if (!startList(response, R.string.no_customers)) {
            return;
        }
        JSONArray customers = response.data.optJSONArray("customers");
        // A missing "customers" array adds no rows. A missing customer_id is stored as 0.
        for (int i = 0; customers != null && i < customers.length(); i++) {
            JSONObject customer = customers.optJSONObject(i);
            customerIds.add(customer.optInt("customer_id"));
            adapter.add(getString(R.string.customer_row, customer.optString("firstname"),
                    customer.optString("lastname"), customer.optString("email")));
        }
    }
}
