/*
 * Drives an order's tracking tab inside the phone host, opened by the open-order intent against a
 * test shop whose JSON data the tests read and change. The main walk-through taps rows, picks
 * popup menu items and presses dialog buttons, then waits for the shop and checks both the screen
 * and the shop data. Other tests cover the toast for each kind of save result, the per-shop status
 * cache in the status database with its check stamp, and an order with no numbers. A shadow on
 * AbsSpinner replaces Robolectric's immediate selection callback with the device's deferred one.
 */
package com.tordabex.orders.edit.tracking;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.OnePaneActivity;
import com.tordabex.TestShop;
import com.tordabex.Wait;
import com.tordabex.activity.barcode.SimpleBarcodeScannerActivity;
import com.tordabex.connection.ApiResponse;
import com.tordabex.db.StatusDatabase;
import com.tordabex.orders.details.OrderDetailsFragment;
import com.tordabex.preferences.PreferenceController;
import com.tordabex.widgets.StatusItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order's tracking numbers, from the order details of an order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp", shadows = OrderTrackingJobTest.SpinnerAsOnDevice.class)
public class OrderTrackingJobTest {

    /**
     * Robolectric's spinner tells its listener of a selection at once, without the selected row;
     * a device does so after the layout, with the row. This keeps the device's way.
     */
    @Implements(AbsSpinner.class)
    public static class SpinnerAsOnDevice extends ShadowAdapterView {
    }

    /**
     * The page that the first tracking number of order 2 must open unchanged; the URL ends with
     * that number as it is stored in the shop data.
     */
    private static final String STORE_URL = "https://www.royalmail.com/track-your-item#/tracking-results/RR123456785GB";

    @Rule
    public final TestShop shop = new TestShop();

    /**
     * Set by openOrder and read by tab() to find the details fragment; each test opens its own.
     */
    private OnePaneActivity activity;

    @Test
    public void listViewEditScanSaveDeleteAndCopyTrackingNumbers() {
        // Order 2 starts with two tracking numbers in the shop data.
        OrderTrackingFragment tab = openOrder(2);
        assertEquals(2, tab.adapter.getItemCount());

        // "track" with a store URL opens that page
        choose(tab, 0, R.id.track_this_number);
        // With a stored page no carrier is needed, so the spinner stays gone.
        assertEquals(STORE_URL, shadowOf(tab.trackingWebView).getLastLoadedUrl());
        assertEquals(View.GONE, tab.carrierSpinner.getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        // without one, the carrier chooser (the shop's carrier marked) builds the carrier's page
        choose(tab, 1, R.id.track_this_number);
        Dialog trackingDialog = ShadowDialog.getLatestDialog();
        // Clicking the carrier spinner opens the chooser as a dialog fragment, with the shop's
        // carrier as the checked row.
        tab.carrierSpinner.performClick();
        idle();
        DialogFragment chooser = (DialogFragment) tab.getFragmentManager().findFragmentByTag("carrierChooser");
        ListView carriers = ((AlertDialog) chooser.getDialog()).getListView();
        assertEquals("UPS", carriers.getItemAtPosition(carriers.getCheckedItemPosition()).toString());
        // Choosing the carrier builds its tracking URL from the number; the page load is awaited,
        // not checked at once.
        carriers.performItemClick(null, carriers.getCheckedItemPosition(), 0);
        Wait.until(() -> "https://www.ups.com/track?tracknum=1ZC06F10D3A991C1F7"
                .equals(shadowOf(tab.trackingWebView).getLastLoadedUrl()));
        // tapping the number copies it
        trackingDialog.findViewById(R.id.tvSubtitleValue).performClick();
        // The copy is checked through the system clipboard and the confirming toast.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1ZC06F10D3A991C1F7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to the clipboard", ShadowToast.getTextOfLatestToast());
        trackingDialog.dismiss();

        // "edit": the number, the shop's statuses (cached), the order's status selected
        choose(tab, 1, R.id.edit_track_number);
        // The status list arrives asynchronously, so the dialog is read only once the fragment's
        // adapter is set on the spinner.
        waitForStatuses(tab);
        assertEquals("1ZC06F10D3A991C1F7", tab.trackNumberEdit.getText().toString());
        assertEquals("Processing", tab.statusSpinner.getSelectedItem().toString());
        // The five statuses the shop sent are now cached under the current shop's id.
        assertEquals(5, new StatusDatabase(activity).getStatuses(shopId()).size());

        // a scan fills the number
        button(DialogInterface.BUTTON_NEUTRAL);
        // The neutral button starts the in-app barcode scanner for a result; receiveResult feeds
        // back a barcode extra as a device would.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SimpleBarcodeScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("barcode", "SCAN-0042"));
        waitForStatuses(tab);
        assertEquals("SCAN-0042", tab.trackNumberEdit.getText().toString());

        // apply with a status change and a mail to the customer
        tab.notifyCheckBox.setChecked(true);
        tab.statusCheckBox.setChecked(true);
        // Position 2 of the status list 1, 2, 3, 5, 7 is code 3, which the order holds after the
        // save.
        tab.statusSpinner.setSelection(2);
        idle();
        button(DialogInterface.BUTTON_POSITIVE);
        // Saving is asynchronous; the success toast marks the point where the shop data has been
        // written.
        Wait.until(() -> "The tracking number was saved".equals(ShadowToast.getTextOfLatestToast()));
        // The new number is appended after the two existing ones.
        assertEquals(Arrays.asList("RR123456785GB", "1ZC06F10D3A991C1F7", "SCAN-0042"), numbers(2));
        assertEquals("3", order(2).get("status_code").getAsString());
        // With notify checked, the shop records one mail to the order's customer carrying the new
        // number.
        JsonObject mail = shop.data.getAsJsonArray("mails").get(0).getAsJsonObject();
        assertEquals("bruno@example.com", mail.get("to").getAsString());
        assertEquals("SCAN-0042", mail.get("tracking_number").getAsString());

        // "delete" asks, then removes the number; the order is shown anew
        choose(tab, 0, R.id.del_track_number);
        // The confirmation's positive button carries out the delete.
        button(DialogInterface.BUTTON_POSITIVE);
        // After the reload, the first row holds what was the second number.
        Wait.until(() -> "1ZC06F10D3A991C1F7".equals(tab.getTrackingNumber(0)));
        assertEquals(Arrays.asList("1ZC06F10D3A991C1F7", "SCAN-0042"), numbers(2));
        // Two of the three numbers remain, so the adapter has two rows again.
        assertEquals(2, tab.adapter.getItemCount());
    }

    @Test
    public void saveMessagesFollowTheShopsAnswer() {
        OrderTrackingFragment tab = openOrder(2);
        choose(tab, 1, R.id.edit_track_number);
        waitForStatuses(tab);

        // saved, but the shop's mailer failed: both are told
        shop.data.addProperty("mail_error", "206");
        // With mail_error set, the shop still saves but reports the mailer error; both toasts must
        // show, the error last.
        tab.trackNumberEdit.setText("NEW-1");
        tab.notifyCheckBox.setChecked(true);
        button(DialogInterface.BUTTON_POSITIVE);
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("The email was not sent"));
        assertEquals("The email was not sent: error 206: check the SMTP settings of the shop",
                ShadowToast.getTextOfLatestToast());
        // showedToast searches every toast shown, not just the latest one.
        assertTrue(ShadowToast.showedToast("The tracking number was saved"));
        assertTrue(numbers(2).contains("NEW-1"));

        // the shop refuses: its error is shown
        choose(tab, 1, R.id.edit_track_number);
        waitForStatuses(tab);
        // An empty number is refused, and the shop's error text becomes the toast.
        tab.trackNumberEdit.setText("");
        button(DialogInterface.BUTTON_POSITIVE);
        Wait.until(() -> "The tracking number is empty".equals(ShadowToast.getTextOfLatestToast()));

        // an unreadable answer asks to try again; a lost connection was told by the connection
        TrackingSaveTask task = new TrackingSaveTask((OrderTrackingPresenter) tab.presenter, "2", "X", false, false, "");
        // Results are fed straight into onPostExecute with no network call; an unreadable answer
        // gives a retry hint.
        ApiResponse unreadable = new ApiResponse();
        unreadable.errorCode = ApiResponse.ERROR_ANSWER;
        task.onPostExecute(new ArrayList<>(Collections.singletonList(unreadable)));
        assertEquals("The tracking number was not saved. Please try again", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts lets the count prove that a connection error adds no toast of its
        // own.
        ShadowToast.reset();
        ApiResponse lost = new ApiResponse();
        lost.errorCode = ApiResponse.ERROR_CONNECTION;
        task.onPostExecute(new ArrayList<>(Collections.singletonList(lost)));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void statusesAreCachedPerShopAndReloadedOnce() throws Exception {
        // A status under another connection id, 77, is stored first to show that caching this
        // shop's statuses leaves other shops' rows in place.
        StatusDatabase database = new StatusDatabase(MainApp.getInstance());
        ContentValues other = new ContentValues();
        other.put("conn_id", 77);
        other.put("code", "9");
        other.put("name", "Other shop's status");
        database.insertStatuses(Collections.singletonList(other));
        AtomicInteger loads = new AtomicInteger();
        // The handler replaces the shop's status call so the test can count how often it is asked.
        shop.register("get_orders_statuses", (params, files) -> {
            loads.incrementAndGet();
            JsonObject answer = new JsonObject();
            answer.add("statuses", shop.data.getAsJsonArray("order_statuses").deepCopy());
            return answer;
        });
        // a status that the shop does not list
        order(2).addProperty("status_code", "4");

        OrderTrackingFragment tab = openOrder(2);
        choose(tab, 1, R.id.edit_track_number);
        waitForStatuses(tab);
        idle();
        // One edit dialog after a fresh start loads the statuses exactly once.
        assertEquals(1, loads.get());
        List<String> codes = new ArrayList<>();
        for (StatusItem status : database.getStatuses(shopId())) {
            codes.add(status.getCode());
        }
        // The cache holds exactly the shop's five codes; the order's unlisted code 4 is not added.
        assertEquals(Arrays.asList("1", "2", "3", "5", "7"), codes);
        assertEquals("9", database.getStatuses(77).get(0).getCode());
        // A per-shop preference stamps the time of the last status check.
        assertTrue(PreferenceController.getInstance().getLong("last_statuses_check_" + shopId(), 0) > 0);

        // a failed reload keeps the cache
        shop.stop();
        // With the shop stopped, refresh fails with the unreadable-answer toast while the five
        // cached rows remain.
        tab.refreshButton.performClick();
        Wait.until(() -> "The shop sent an answer that could not be read".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, database.getStatuses(shopId()).size());
        shop.start(0);
    }

    @Test
    public void anOrderWithoutTrackingNumbersShowsTheEmptyState() {
        OrderTrackingFragment tab = openOrder(1);
        // Order 1 has no tracking numbers, so the empty view shows, the list is gone and no
        // adapter is made.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.recycler_view).getVisibility());
        assertNull(tab.adapter);
    }

    private OrderTrackingFragment openOrder(int id) {
        // The action and extra make the host open this order's details on start.
        Intent intent = new Intent("open_ordersFragment").putExtra("open_order_id", id);
        activity = Robolectric.buildActivity(OnePaneActivity.class, intent).setup().get();
        // The tab exists only once the details fragment is added, and its order only once it has
        // loaded.
        Wait.until(() -> tab() != null && tab().order != null);
        return tab();
    }

    private OrderTrackingFragment tab() {
        OrderDetailsFragment details = (OrderDetailsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("OrderDetailsFragment");
        // Null until the details fragment is added, which lets Wait.until poll it.
        return details == null ? null : details.trackingTab;
    }

    /** Taps a row and chooses an item of its popup menu. */
    private void choose(OrderTrackingFragment tab, int row, int item) {
        // Idling first lays out the list so the row's view holder exists.
        idle();
        tab.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the item, as a tap on the item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    private void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private void waitForStatuses(OrderTrackingFragment tab) {
        // Ready only when the fragment's status adapter exists and is set on the spinner.
        Wait.until(() -> tab.statusAdapter != null && tab.statusSpinner.getAdapter() == tab.statusAdapter);
    }

    /** Runs the main looper, frames (layout) included. */
    private void idle() {
        // idleFor advances the clock by 100 ms, so frame work such as layout and the spinner's
        // deferred selection runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private int shopId() {
        // The current shop's id keys both the status cache and the check stamp.
        return MainApp.getInstance().getCurrentShop().id;
    }

    private JsonObject order(int id) {
        for (JsonElement order : shop.data.getAsJsonArray("orders")) {
            // Orders are matched by their id_order field; an unknown id fails the test.
            if (order.getAsJsonObject().get("id_order").getAsInt() == id) {
                return order.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + id);
    }

    private List<String> numbers(int id) {
        List<String> numbers = new ArrayList<>();
        // Numbers come back in the order the shop data stores them.
        for (JsonElement tracking : order(id).getAsJsonArray("tracking")) {
            numbers.add(tracking.getAsJsonObject().get("tracking_number").getAsString());
        }
        return numbers;
    }
}
