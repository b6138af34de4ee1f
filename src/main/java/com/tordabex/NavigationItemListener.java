/*
 * Turns a tap on a drawer item into a call to the one-pane host's showFragment with that section's
 * tag and no argument, then closes the host's drawer whatever the item was.
 */
package com.tordabex;

import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;

import com.OpenCart.MobileAssistant.R;

/**
 * Drawer items of the one-pane host: each opens its section and closes the drawer.
 */
class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {

    private final OnePaneActivity activity;

    NavigationItemListener(OnePaneActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_dashboard:
                activity.showFragment("dashboardFragment", null);
                break;
            case R.id.item_orders:
                activity.showFragment("ordersFragment", null);
                break;
            case R.id.item_customers:
                activity.showFragment("customersFragment", null);
                break;
            case R.id.item_products:
                activity.showFragment("productsFragment", null);
                break;
            // The ordered-products item opens its own tag but first sets the host's pending
            // ordered mode, before the show call rather than after it.
            case R.id.item_products_ordered:
                activity.setPendingOrderedMode(true);
                activity.showFragment("productsOrderedFragment", null);
                break;
            case R.id.item_abandoned_carts:
                activity.showFragment("abandonedCartFragment", null);
                break;
        }
        // An id that matches no case opens nothing, yet the drawer still closes and true is
        // returned, so the tap counts as handled.
        activity.drawerLayout.closeDrawers();
        return true;
    }
}
