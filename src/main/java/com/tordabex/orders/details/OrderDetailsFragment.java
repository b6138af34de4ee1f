package com.tordabex.orders.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.connection.ApiRequest;
import com.tordabex.notifications.events.ShopEvent;
import com.tordabex.orders.OrderModel;
import com.tordabex.orders.edit.tracking.OrderTrackingFragment;
import com.tordabex.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order (the "id" argument): its summary and, as a child, the tracking tab. The order is
 * loaded here and handed to the tab.
 */
public class OrderDetailsFragment extends Fragment {

    /** Set by the tracking tab when it is created. */
    public OrderTrackingFragment trackingTab;

    OrderModel order;
    private View rootView;

    public static OrderDetailsFragment newInstance(int orderId) {
        Bundle arguments = new Bundle();
        arguments.putInt("id", orderId);
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_details, container, false);
        if (getChildFragmentManager().findFragmentById(R.id.order_tab_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.order_tab_container, new OrderTrackingFragment())
                    .commit();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onShown();
        loadOrder();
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
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.order_number, String.valueOf(getOrderId())));
        }
    }

    int getOrderId() {
        return getArguments().getInt("id");
    }

    void loadOrder() {
        new OrderLoadTask(this).execute();
    }

    /** Shows the answer of get_orders_info and hands it to the tracking tab. */
    void onOrderLoaded(JSONObject data) {
        try {
            order = new Gson().fromJson(data.getJSONObject("order_info").toString(), OrderModel.class);
        } catch (JSONException e) {
            Logger.error(e);
            order = null;
        }
        if (order != null) {
            setText(R.id.order_title, getString(R.string.order_number, order.getId_order()));
            setText(R.id.order_customer, order.getCustomer());
            setText(R.id.order_email, order.getEmail());
            setText(R.id.order_date, order.getDate_add());
            setText(R.id.order_status, order.getStatus());
            setText(R.id.order_total, order.getTotal() + " " + order.getCurrency_code());
        }
        if (trackingTab != null) {
            trackingTab.setOrder(order);
            trackingTab.showOrder(data);
        }
    }

    private void setText(int viewId, String text) {
        ((TextView) rootView.findViewById(viewId)).setText(text);
    }

    /** Sends an order action for the tabs (e.g. removing a tracking number), then reloads the order. */
    public void sendRequest(ApiRequest request) {
        new OrderActionTask(this, request).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tracking tab's scanner is started from here (or from the activity on a tablet).
        if (trackingTab != null) {
            trackingTab.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The order changed in the shop: show it anew. */
    public void onShopEvent(ShopEvent shopEvent) {
        if ("order_changed".equals(shopEvent.type)) {
            loadOrder();
        }
    }
}
