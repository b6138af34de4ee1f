/*
 * Drives OnePaneActivity under Robolectric against the data of the TestShop rule, walking the
 * dashboard, the drawer's sections, a customer's details and the exit by double back in one test.
 * Steps idle the main looper so fragment transactions and posted work finish before the checks.
 * assertShown ties the checks together: the tag must be last in fragmentStack, its fragment
 * visible, and every other fragment hidden.
 */
package com.tordabex;

import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.customer.details.CustomerDetailsFragment;
import com.tordabex.customers.list.CustomersFragment;
import com.tordabex.dashboard.DashboardFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's dashboard, the drawer's sections, back, exit, home as back. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNavigationJobTest {

    @Rule
    public final TestShop shop = new TestShop();

    private OnePaneActivity activity;

    @Before
    public void setUp() {
        // setup runs the activity through create, start and resume; the idle then runs what those
        // posted.
        activity = Robolectric.buildActivity(OnePaneActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void drawerOpensEachSectionAndBackWalksTheStack() throws InterruptedException {
        assertShown("dashboardFragment", DashboardFragment.class);
        TextView stats = activity.findViewById(R.id.dashboard_stats);
        // Waits until the stats show the counts before reading them.
        Wait.until(() -> stats.getText().toString().contains("Customers: 3"));
        assertTrue(stats.getText().toString().contains("Products: 5"));

        // home on a section opens the drawer
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Advances the drawer's open animation by forty 16 ms frames, about 640 ms, calling
        // computeScroll each frame because no real drawing drives it here.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.drawerLayout.computeScroll();
        }
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

        choose(R.id.item_orders);
        assertShown("ordersFragment", null);
        choose(R.id.item_products);
        assertShown("productsFragment", null);
        choose(R.id.item_products_ordered);
        assertShown("productsOrderedFragment", null);
        Fragment ordered = activity.getCurrentFragment();
        // The ordered-products section hides the add button and is a separate fragment instance
        // from the products section.
        assertEquals(View.GONE, ordered.getView().findViewById(R.id.addProductButton).getVisibility());
        assertNotSame(activity.getSupportFragmentManager().findFragmentByTag("productsFragment"), ordered);
        choose(R.id.item_abandoned_carts);
        assertShown("abandonedCartFragment", null);
        ListView carts = activity.getCurrentFragment().getView().findViewById(R.id.plain_list);
        Wait.until(() -> carts.getCount() == 2);
        choose(R.id.item_customers);
        assertShown("customersFragment", CustomersFragment.class);
        // After the drawer walk only the customers section remains on the stack.
        assertEquals(1, activity.fragmentStack.size());

        // a customer's details, then home acts as back
        ListView customers = activity.getCurrentFragment().getView().findViewById(R.id.plain_list);
        Wait.until(() -> customers.getCount() == 3);
        // Clicking the first row opens its details on top of the customers section.
        customers.performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        assertShown("CustomerDetailsFrahment", CustomerDetailsFragment.class);
        TextView name = activity.getCurrentFragment().getView().findViewById(R.id.customer_name);
        Wait.until(() -> name.getText().toString().equals("Chen Li"));
        // Home on a details screen goes back instead of opening the drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(getMainLooper()).idle();
        assertShown("customersFragment", CustomersFragment.class);

        // on the first section: one back tells, a second within 2 s exits
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Sleeping past the 2 s window makes the next back count as a first press again; the toast
        // reset lets the assertion see a fresh toast.
        Thread.sleep(2100);
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals("a back after 2 s only tells again", "Press back again to exit", ShadowToast.getTextOfLatestToast());
        // A third back within the window calls System.exit, which assertExits traps.
        assertExits(() -> activity.onBackPressed());
    }

    private void choose(int item) {
        // Runs the menu item's action as a tap would, then idles so the section's transaction
        // commits.
        activity.navigationView.getMenu().performIdentifierAction(item, 0);
        shadowOf(getMainLooper()).idle();
    }

    private void assertShown(String tag, Class<?> type) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertEquals(tag, activity.fragmentStack.get(activity.fragmentStack.size() - 1));
        assertTrue(tag + " visible", fragment.isVisible());
        // A null type checks only the tag and visibility.
        if (type != null) {
            assertEquals(type, fragment.getClass());
        }
        for (Fragment other : activity.getSupportFragmentManager().getFragments()) {
            assertTrue(other.getTag() + " hidden", other == fragment || !other.isVisible());
        }
    }

    /**
     * A distinct exception type, so the catch below takes only the trapped exit and not other
     * security errors.
     */
    private static final class Exit extends SecurityException {
    }

    /** System.exit, trapped so that the test's JVM goes on. */
    @SuppressWarnings("removal")
    private static void assertExits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // The manager permits every permission check, so the action runs as normal, and turns only
        // checkExit into an Exit throw.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit();
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, which the Exit catch does not take, so an action that
            // never exits fails the test.
            fail("did not exit");
        } catch (Exit expected) {
            // exited
        } finally {
            // Restores the earlier manager whatever happened, so later tests run without the trap.
            System.setSecurityManager(previous);
        }
    }
}
