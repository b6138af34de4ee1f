/*
 * Maps a tapped drawer view to a section index and asks the two-pane activity to select it, doing
 * nothing when that section is already selected.
 */
package com.tordabex;

import android.view.View;

import com.OpenCart.MobileAssistant.R;

class NavigationClickListener implements View.OnClickListener {
    final TwoPaneActivity activity;

    NavigationClickListener(TwoPaneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // -1 stays for a view with none of these ids. Products become 6 instead of 3 while the
        // activity reports products-ordered mode.
        int section = -1;
        if (v.getId() == R.id.md_dashboard)
            section = 0;
        else if (v.getId() == R.id.md_orders)
            section = 1;
        else if (v.getId() == R.id.md_customers)
            section = 2;
        else if (v.getId() == R.id.md_products)
            if (activity.isProductsOrderedMode())
                section = 6;
            else
                section = 3;
        else if (v.getId() == R.id.md_abandoned_carts)
            section = 4;

        if (activity.selectedSection == section)
            return;
        // Opening orders from the drawer drops any orders filter. The changed flag is raised only
        // when a filter was set, so going from null to null reports no change.
        if (v.getId() == R.id.md_orders) {
            if (MainApp.getInstance().getOrdersFilter() != null) {
                MainApp.getInstance().setOrdersFilterChanged(true);
            }
            MainApp.getInstance().setOrdersFilter(null);
        }
        activity.selectSection(section);
    }
}
