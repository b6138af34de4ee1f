/*
 * Checks how customer events reach the one-pane host, with a test shop rule serving three
 * customers. One test launches the host with the customers action and a customer id and expects
 * that customer's details on top, with back returning to the list. The other posts new_customer
 * events and expects the list to reload only for shop 1 and only while the list itself is on top.
 * Answers come from worker threads, so the checks poll with Wait until the views change.
 */
package com.tordabex;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.google.gson.JsonObject;
import com.tordabex.notifications.events.ShopEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop events, the customers side: the notification intent with a customer, and new_customer events. */
@RunWith(RobolectricTestRunner.class)
public class ShopEventsJobTest {

    @Rule
    public final TestShop shop = new TestShop();

    /**
     * Builds the host with the customers action; a null id opens the plain list. Idling the main
     * looper commits the fragment transactions before the caller reads the tag.
     */
    private OnePaneActivity open(Integer customerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnePaneActivity.class);
        intent.setAction("open_customersFragment");
        if (customerId != null) {
            intent.putExtra("open_customer_id", customerId);
        }
        OnePaneActivity activity = Robolectric.buildActivity(OnePaneActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void customerIntentStartsOnThatCustomersDetails() {
        OnePaneActivity activity = open(2);
        // The tag is compared exactly as the app spells it; ParentActivity holds it statically, so
        // it reflects the last transaction.
        assertEquals("CustomerDetailsFrahment", ParentActivity.currentFragmentTag);
        assertTrue(activity.getCurrentFragment().isVisible());
        TextView name = activity.getCurrentFragment().getView().findViewById(R.id.customer_name);
        TextView info = activity.getCurrentFragment().getView().findViewById(R.id.customer_info);
        // The details load asynchronously, so the info checks only run once the name has appeared.
        Wait.until(() -> name.getText().toString().equals("Bruno Keller"));
        assertTrue(info.getText().toString().contains("bruno@example.com"));
        assertTrue(info.getText().toString().contains("Orders: 1, total 60.80"));

        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals("customersFragment", ParentActivity.currentFragmentTag);
    }

    @Test
    public void newCustomerReachesTheCustomersListOnTopOfThisShopOnly() {
        OnePaneActivity activity = open(null);
        assertEquals("customersFragment", ParentActivity.currentFragmentTag);
        ListView list = activity.getCurrentFragment().getView().findViewById(R.id.plain_list);
        // Three customers come from the test shop's data; this count is the baseline for the
        // checks that follow.
        Wait.until(() -> list.getCount() == 3);

        JsonObject customer = new JsonObject();
        customer.addProperty("customer_id", 4);
        customer.addProperty("firstname", "Dora");
        customer.addProperty("lastname", "Novak");
        customer.addProperty("email", "dora@example.com");
        customer.addProperty("date_added", "2026-06-12 09:00:00");
        // The new customer is added to the shop's data first, so a reload would bring back four
        // rows.
        shop.data.getAsJsonArray("customers").add(customer);

        // another shop's event is dropped
        new ShopEvent(2, "new_customer", 4).post(activity);
        // An event that has no effect can't be waited for, so the test idles for half a second and
        // then checks that the count is unchanged.
        idleAWhile();
        assertEquals(3, list.getCount());

        // while a customer's details are on top, the list is left alone
        list.performItemClick(null, 0, 0);
        // Row 0 was clicked, which opens that customer's details; idling commits them so they are
        // on top when the event arrives.
        shadowOf(getMainLooper()).idle();
        new ShopEvent(1, "new_customer", 4).post(activity);
        idleAWhile();
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // The event that came while the details were showing did not reload the list, even after
        // going back to it.
        assertEquals(3, list.getCount());

        new ShopEvent(1, "new_customer", 4).post(activity);
        Wait.until(() -> list.getCount() == 4);
        // The new customer comes first, formatted as name, a comma, then email.
        assertEquals("Dora Novak, dora@example.com", list.getItemAtPosition(0));
    }

    /**
     * Keeps the main looper running for about 500 ms through Wait.until, so queued work gets a
     * chance to run.
     */
    private static void idleAWhile() {
        long end = System.currentTimeMillis() + 500;
        Wait.until(() -> System.currentTimeMillis() > end);
    }
}
