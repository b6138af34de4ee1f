/*
 * Exercises the paid-feature gate on the products screens. While BillingStore answers unpaid, the
 * add and edit buttons open a chooser whose purchase fails, and no form opens. Once setPaid(true)
 * is set, the chosen purchase is recorded, flag 5009 turns on and the editor or add form opens. A
 * second test stores a purchase PIN and checks that a wrong PIN records no purchase while the
 * right one buys and opens the add form. The dialog helpers read whichever dialog ShadowDialog
 * reports as the latest.
 */
package com.tordabex.products.details;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.FeatureFlags;
import com.tordabex.OnePaneActivity;
import com.tordabex.TestShop;
import com.tordabex.Wait;
import com.tordabex.preferences.PreferenceController;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import billingstore.BillingStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The edit and add buttons sell the paid features (chooser, PIN step, purchase) against the
 * store stand-in, which answers unpaid until the test sets it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidFeaturesJobTest {

    /**
     * Supplies the products that openList and openFromList wait for.
     */
    @Rule
    public final TestShop shop = new TestShop();

    private OnePaneActivity activity;

    @After
    public void tearDown() {
        // The paid state is static and would carry over between tests, so each test starts unpaid
        // again.
        BillingStore.setPaid(false);
    }

    @Test
    public void buyingThePaidFeaturesJob() {
        activity = ProductDetailsJobTest.openList();

        // unpaid: the add button offers the items, the purchase fails, no add form
        activity.findViewById(R.id.addProductButton).performClick();
        // The latest dialog must be the item chooser, with row 0 the pro version and row 1 product
        // management.
        AlertDialog chooser = chooser();
        assertEquals("Pro version", rowText(chooser, 0, R.id.sku_title));
        assertEquals("$9.99", rowText(chooser, 0, R.id.sku_price));
        assertEquals("Manage products", rowText(chooser, 1, R.id.sku_title));
        choose(chooser, 0);
        // The failed purchase is reported with a toast whose text begins with this sentence.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchase failed."));
        assertNull(fragment("productAddFragment"));

        // unpaid: the edit button on the details screen, the same
        ProductDetailsFragment details = ProductDetailsJobTest.openFromList(activity, "Blue T-shirt");
        details.getView().findViewById(R.id.action_edit).performClick();
        // Choosing row 1 from the details screen reports its failure in a dialog rather than a
        // toast.
        choose(chooser(), 1);
        AlertDialog failure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The store did not complete the payment.",
                ((TextView) failure.findViewById(android.R.id.message)).getText().toString());
        assertNull(fragment("productEditFragment"));
        // The failure must leave flag 5009 off.
        assertFalse(FeatureFlags.getInstance().isEnabled(5009));

        // paid: the purchase completes, the feature is on and the editor opens
        BillingStore.setPaid(true);
        details.getView().findViewById(R.id.action_edit).performClick();
        // The same row now succeeds and records the product id manage_products.
        choose(chooser(), 1);
        assertEquals(Collections.singletonList("manage_products"), BillingStore.getPurchases());
        assertTrue(FeatureFlags.getInstance().isEnabled(5009));
        Wait.until(() -> fragment("productEditFragment") != null);
        // the editor has its own toolbar: the activity's keeps no item of the details
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().hasVisibleItems());

        // bought: back, back from the editor, the list's title; the add button opens the add form at once
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The first back leaves the editor and the second leaves the details, which returns to the
        // list.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Products", ProductDetailsJobTest.title(activity));
        // No chooser shows now; the add form opens at once.
        activity.findViewById(R.id.addProductButton).performClick();
        Wait.until(() -> fragment("productAddFragment") != null);

        // back from the add form, the drawer's other sections show their own titles
        activity.onBackPressed();
        // Switching section after the add form checks that the title follows the section, here
        // Orders.
        activity.navigationView.getMenu().performIdentifierAction(R.id.item_orders, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Orders", ProductDetailsJobTest.title(activity));
    }

    @Test
    public void thePinStepLetsOnlyTheRightPinBuy() {
        // A stored PIN adds a PIN step after the chooser row; paid is set so that only the PIN can
        // stop the purchase.
        PreferenceController.getInstance().putString("purchase_pin", "4321");
        BillingStore.setPaid(true);
        activity = ProductDetailsJobTest.openList();

        activity.findViewById(R.id.addProductButton).performClick();
        choose(chooser(), 0);
        enterPin("1111");
        // The wrong PIN gives a toast and records nothing.
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertTrue(BillingStore.getPurchases().isEmpty());

        activity.findViewById(R.id.addProductButton).performClick();
        choose(chooser(), 0);
        enterPin("4321");
        // Row 0 with the right PIN records pro_version, and the add form opens.
        assertEquals(Collections.singletonList("pro_version"), BillingStore.getPurchases());
        Wait.until(() -> fragment("productAddFragment") != null);
    }

    /**
     * Null when no fragment with the tag is added.
     */
    private android.support.v4.app.Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static AlertDialog chooser() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is still showing, so a closed chooser is not reused.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String rowText(AlertDialog dialog, int position, int id) {
        ListView list = dialog.getListView();
        // The row is built anew from the adapter with no convertView, so it can be read even
        // before the list lays out its children.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void choose(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        // Passes the position as the id too, and idles so the click's follow-up dialog or toast
        // exists when the caller looks.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void enterPin(String pin) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText anywhere in the dialog's window is taken as the PIN field.
        EditText pinEdit = (EditText) findEditText(dialog.getWindow().getDecorView());
        pinEdit.setText(pin);
        // The positive button submits the PIN.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first in child order and returns the first EditText found, or null if there
     * is none.
     */
    private static android.view.View findEditText(android.view.View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
