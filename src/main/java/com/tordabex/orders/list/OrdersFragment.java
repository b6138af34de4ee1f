/*
 * Lists the shop's orders and opens one order's details. Loading starts at loadOrders, which hands
 * MainApp's orders filter to an OrdersLoadTask. That task calls back into showOrders with the
 * parsed list. Each time the fragment is shown, the action-bar title and the checked navigation
 * item are set again. While the fragment was hidden, a reload happens only if MainApp flags the
 * filter as changed. openOrder picks the two-pane detail slot or a one-pane fragment swap, so the
 * hosting activity must be the matching type.
 */
package com.tordabex.orders.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.OnePaneActivity;
import com.tordabex.ParentActivity;
import com.tordabex.TwoPaneActivity;
import com.tordabex.notifications.events.ShopEvent;
import com.tordabex.orders.OrderModel;
import com.tordabex.orders.details.OrderDetailsFragment;

import java.util.List;

/**
 * The shop's orders, newest first, limited by MainApp's orders filter. A row opens the order's
 * details; so does an "id" argument, once, when the list is first made.
 */
public class OrdersFragment extends Fragment {

    /**
     * Both views are found in onCreateView and used by showOrders; they stay null until the view
     * exists.
     */
    private RecyclerView recyclerView;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_orders_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.orders_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyView = (TextView) rootView.findViewById(R.id.orders_empty);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Title and navigation state are set before the first load, as onHiddenChanged does when
        // the fragment is shown again.
        onShown();
        loadOrders();
        // A missing "id" reads as 0 from the Bundle, so only a positive id opens details. A
        // restored state skips this, so recreating the fragment does not open the same order
        // again.
        if (savedInstanceState == null && getArguments() != null && getArguments().getInt("id") > 0) {
            openOrder(getArguments().getInt("id"));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onShown();
            // Without a filter change, the list built earlier is kept as it is.
            if (MainApp.getInstance().isOrdersFilterChanged()) {
                loadOrders();
            }
        }
    }

    private void onShown() {
        // In two-pane mode the action-bar title is left unchanged.
        if (!MainApp.getInstance().isTwoPane()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_orders);
        }
        ((ParentActivity) getActivity()).navigationView.setCheckedItem(R.id.item_orders);
    }

    void loadOrders() {
        // The flag is cleared as the load starts, so a later reload on showing needs a new filter
        // change.
        MainApp.getInstance().setOrdersFilterChanged(false);
        new OrdersLoadTask(this, MainApp.getInstance().getOrdersFilter()).execute();
    }

    void showOrders(List<OrderModel> orders) {
        // Every load replaces the adapter instead of updating the old one.
        recyclerView.setAdapter(new OrdersAdapter(this, orders));
        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void openOrder(int orderId) {
        // The cast must match the mode, or it throws ClassCastException.
        if (MainApp.getInstance().isTwoPane()) {
            ((TwoPaneActivity) getActivity()).showDetailFragment(TwoPaneActivity.ORDER_DETAILS, orderId);
        } else {
            ((OnePaneActivity) getActivity()).showFragment("OrderDetailsFragment", OrderDetailsFragment.newInstance(orderId));
        }
    }

    /** A new or changed order in the shop: the list is loaded anew and shows it. */
    public void onShopEvent(ShopEvent shopEvent) {
        loadOrders();
    }
}
