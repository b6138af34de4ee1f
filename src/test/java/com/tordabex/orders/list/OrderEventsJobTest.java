/*
 * Drives the orders screen through its opening intent and through shop events, against the test
 * shop whose JSON data the test edits in place. The activity is first opened on the list alone,
 * then on order 2's details. Each later step edits shop.data, posts a ShopEvent through post, and
 * then waits for the effect on screen or rules it out. The private helpers find the list and
 * details fragments by tag, so they hold only while those fragments exist and have views.
 */
package com.tordabex.orders.list;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.OnePaneActivity;
import com.tordabex.TestShop;
import com.tordabex.Wait;
import com.tordabex.notifications.events.ShopEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shop events, the orders side: the orders notification intent and the order events. */
@RunWith(RobolectricTestRunner.class)
public class OrderEventsJobTest {

    /**
     * Provides the shop data that the screens load; order edits that data.
     */
    @Rule
    public final TestShop shop = new TestShop();

    /**
     * Reassigned for each activity built in the test; every helper reads through it.
     */
    private OnePaneActivity activity;

    @Test
    public void intentsOpenTheOrdersAndEventsRefreshThem() throws Exception {
        // without an id: the orders list
        ActivityController<OnePaneActivity> listOnly = Robolectric.buildActivity(OnePaneActivity.class,
                new Intent("open_ordersFragment")).setup();
        activity = listOnly.get();
        // The list has loaded once its adapter reports three rows.
        Wait.until(() -> rows() == 3);
        assertEquals(Collections.singletonList("ordersFragment"), activity.fragmentStack);
        // Ends the first activity before the field is pointed at the second one.
        listOnly.pause().stop().destroy();

        // with open_order_id 2: order 2's details over the list
        activity = Robolectric.buildActivity(OnePaneActivity.class,
                new Intent("open_ordersFragment").putExtra("open_order_id", 2)).setup().get();
        // Waiting on the status text makes sure the details have loaded before the title and the
        // stack are read.
        Wait.until(() -> "Processing".equals(text(R.id.order_status)));
        assertEquals("Order #2", text(R.id.order_title));
        assertEquals(Arrays.asList("ordersFragment", "OrderDetailsFragment"), activity.fragmentStack);

        // order_changed of this shop shows the order anew; of another shop it is dropped
        order(2).addProperty("status_code", "3");
        // With status code 3 posted for the current shop, order 2 must reload and show Shipped.
        post(shopId(), "order_changed", 2);
        Wait.until(() -> "Shipped".equals(text(R.id.order_status)));
        order(2).addProperty("status_code", "5");
        // Adding 1 gives an id other than the current shop's, so the change to code 5 must not be
        // shown.
        post(shopId() + 1, "order_changed", 2);
        // Without the pause, a reload started by mistake could answer after the assertion and go
        // unseen.
        settle();
        assertEquals("Shipped", text(R.id.order_status));

        // new_order reaches the list only while it is on top
        JsonObject newOrder = order(1).deepCopy();
        newOrder.addProperty("id_order", 4);
        newOrder.addProperty("customer", "Dora Novak");
        // Changing the data does not reload the list, so it still counts three rows.
        shop.data.getAsJsonArray("orders").add(newOrder);
        Wait.until(() -> rows() == 3);
        // The details are on top here, so the list must ignore this event.
        post(shopId(), "new_order", 4);
        settle();
        assertEquals(3, rows());
        // Back pops the details, and idling runs the fragment transaction before the stack is
        // read.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("ordersFragment"), activity.fragmentStack);
        // Now the list is on top, and the same event must add order 4 as a fourth row.
        post(shopId(), "new_order", 4);
        Wait.until(() -> rows() == 4);
        RecyclerView list = activity.findViewById(R.id.orders_list);
        // Only rows that are laid out have a view holder, so the test waits for the first position
        // before reading its title.
        Wait.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The newest order comes first, and its title joins the number and the customer with two
        // spaces.
        assertEquals("Order #4  Dora Novak", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.order_item_title)).getText().toString());
    }

    /**
     * Idles the main looper so the event's handlers have run when the caller checks the screen.
     */
    private void post(int shopId, String type, int id) {
        new ShopEvent(shopId, type, id).post(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives a wrongly started load the time to answer. */
    private void settle() throws InterruptedException {
        // Ten rounds of 50 ms give about 500 ms, idling after each so that a late answer is
        // delivered on the main thread.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int rows() {
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("ordersFragment")
                .getView().findViewById(R.id.orders_list);
        // Answers -1 until an adapter is set, so waits on a row count do not fail early.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Reads from the details fragment found by tag, and fails if that fragment is not added.
     */
    private String text(int id) {
        return ((TextView) activity.getSupportFragmentManager().findFragmentByTag("OrderDetailsFragment")
                .getView().findViewById(id)).getText().toString();
    }

    private int shopId() {
        return MainApp.getInstance().getCurrentShop().id;
    }

    /**
     * Returns the live object inside shop.data, so properties added to it change shop.data itself.
     */
    private JsonObject order(int id) {
        for (JsonElement order : shop.data.getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("id_order").getAsInt() == id) {
                return order.getAsJsonObject();
            }
        }
        // An unknown id fails the test at once.
        throw new AssertionError("no order " + id);
    }
}
