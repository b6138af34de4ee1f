/*
 * Exercises the two-pane host on a wide landscape configuration with a test shop behind it. One
 * walk-through presses the header's section buttons and checks which fragment fills the list pane
 * and that choosing the current section again keeps the same instance. It then checks that a
 * product row opens details in the detail pane and stays activated, and that the add button opens
 * the new-product form once the billing store reports a purchase. Last, it checks that the
 * ordered-products switch survives leaving and re-entering products. The billing store's paid flag
 * is set through a static call, so tearDown resets it.
 */
package com.tordabex;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.dashboard.DashboardFragment;
import com.tordabex.in_app_billing.BillingClient;
import com.tordabex.orders.list.OrdersFragment;
import com.tordabex.products.detail.ProductTabsFragment;
import com.tordabex.products.details.ProductDetailsFragment;
import com.tordabex.products.list.ProductsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import billingstore.BillingStore;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tablet host's section buttons and its detail pane. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class TabletNavigationJobTest {

    /**
     * The rule starts a fresh shop for each test and points the shop URL setting at it before
     * setUp builds the activity.
     */
    @Rule
    public final TestShop shop = new TestShop();

    private TwoPaneActivity activity;

    @Before
    public void setUp() {
        // setup() brings the activity to resumed; idling commits the first dashboard transaction.
        activity = Robolectric.buildActivity(TwoPaneActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        BillingStore.setPaid(false);
    }

    @Test
    public void sectionButtonsFillTheListPaneAndRowsTheDetailPane() {
        // a wide screen's launcher is this host
        assertTrue(activity.getResources().getBoolean(R.bool.two_pane));
        assertTrue(MainApp.getInstance().isTwoPane());
        assertTrue(pane(R.id.list_pane) instanceof DashboardFragment);
        assertTrue(section(R.id.md_dashboard).isSelected());

        // orders clears the orders filter; choosing orders again changes nothing
        MainApp.getInstance().setOrdersFilter("2");
        // Coming from another section, orders clears the filter and flags it as changed, so the
        // list starts unfiltered.
        section(R.id.md_orders).performClick();
        assertNull(MainApp.getInstance().getOrdersFilter());
        assertTrue(MainApp.getInstance().isOrdersFilterChanged());
        shadowOf(getMainLooper()).idle();
        Fragment orders = pane(R.id.list_pane);
        assertTrue(orders instanceof OrdersFragment);
        MainApp.getInstance().setOrdersFilter("5");
        // Choosing the section already shown must neither replace the fragment nor touch the
        // filter, so the instance is the same and the filter stays 5.
        section(R.id.md_orders).performClick();
        shadowOf(getMainLooper()).idle();
        assertSame(orders, pane(R.id.list_pane));
        assertEquals("5", MainApp.getInstance().getOrdersFilter());
        assertFalse(section(R.id.md_dashboard).isSelected());
        assertTrue(section(R.id.md_orders).isSelected());

        // a product row opens its details in the detail pane and stays selected
        section(R.id.md_products).performClick();
        shadowOf(getMainLooper()).idle();
        // selectedSection holds one number per section: products reads 3 here and 6 once switched
        // to ordered products.
        assertEquals(3, activity.selectedSection);
        ProductsFragment products = (ProductsFragment) pane(R.id.list_pane);
        RecyclerView list = products.getView().findViewById(R.id.list);
        // The products load on another thread, and the first view holder exists only once the
        // RecyclerView has laid out a row.
        Wait.until(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(pane(R.id.detail_pane) instanceof ProductDetailsFragment);
        // The clicked row stays activated to mark which product the detail pane shows.
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.isActivated());

        // the add button, once paid, opens the new-product form with the selection cleared
        BillingStore.setPaid(true);
        // Both the paid flag and a purchase of the secondary SKU are set before the add button is
        // pressed.
        BillingStore.buy(BillingClient.getSecondarySku());
        products.getView().findViewById(R.id.addProductButton).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(pane(R.id.detail_pane) instanceof ProductTabsFragment);
        // Opening the new-product form clears the row's activated state.
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.isActivated());

        // products switched to ordered products come back under their own code
        Toolbar toolbar = products.getView().findViewById(R.id.list_toolbar);
        ((SwitchCompat) toolbar.getMenu().findItem(R.id.action_ordered_products).getActionView()).setChecked(true);
        // Checking the switch's action view turns the list into ordered products.
        shadowOf(getMainLooper()).idle();
        section(R.id.md_customers).performClick();
        shadowOf(getMainLooper()).idle();
        // Switching sections must remove the detail pane's fragment.
        assertNull("a new section empties the detail pane", pane(R.id.detail_pane));
        section(R.id.md_products).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(6, activity.selectedSection);
        // The ordered list comes back under its own tag, not the plain products one, and its
        // switch is still checked.
        assertEquals("productsOrderedFragment", pane(R.id.list_pane).getTag());
        toolbar = pane(R.id.list_pane).getView().findViewById(R.id.list_toolbar);
        assertTrue(((SwitchCompat) toolbar.getMenu().findItem(R.id.action_ordered_products).getActionView()).isChecked());
        assertTrue(section(R.id.md_products).isSelected());
    }

    /**
     * The section buttons sit in the navigation view's first header view, not in its menu.
     */
    private View section(int id) {
        return activity.navigationView.getHeaderView(0).findViewById(id);
    }

    /**
     * Returns the fragment a pane container holds, or null when the pane is empty.
     */
    private Fragment pane(int id) {
        return activity.getSupportFragmentManager().findFragmentById(id);
    }
}
