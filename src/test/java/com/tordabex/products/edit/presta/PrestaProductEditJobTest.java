/*
 * Runs the PrestaShop product editor end to end under Robolectric against the TestShop stub, with
 * the shop paid and manage_products bought. The editor is opened through the products list and the
 * product's details. The test checks the fields filled from the shop, per-language names,
 * validation and specific prices, and scans barcodes by feeding results back to the scanner
 * intents. It switches the product to simple, picks a gallery image, saves into shop.data, reloads
 * to check what was saved, and goes back to the list. The camera and storage permissions are
 * granted through Robolectric before the scanner or gallery is started. The static openEditor is
 * also used by ProductCombinationsJobTest; the instance helpers read the activity and editor
 * fields set in the test.
 */
package com.tordabex.products.edit.presta;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.google.gson.JsonObject;
import com.tordabex.MainApp;
import com.tordabex.OnePaneActivity;
import com.tordabex.TestShop;
import com.tordabex.Wait;
import com.tordabex.products.details.ProductDetailsJobTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import billingstore.BillingStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PrestaShop editor, opened from a product's details once paid, against the stub shop. */
@RunWith(RobolectricTestRunner.class)
public class PrestaProductEditJobTest {

    @Rule
    public final TestShop shop = new TestShop();

    private OnePaneActivity activity;
    private ProductEditFragmentPresta editor;

    @Before
    public void setUp() {
        // Marks the stub shop as PrestaShop, so the edit button opens ProductEditFragmentPresta.
        shop.info.addProperty("platform", "prestashop");
        BillingStore.setPaid(true);
        BillingStore.buy("manage_products");
    }

    @After
    public void tearDown() {
        BillingStore.setPaid(false);
    }

    @Test
    public void prestaProductEditJob() throws Exception {
        // Builds the activity and stores it in the field the helpers use.
        editor = openEditor("Blue T-shirt");

        // filled from the shop
        assertEquals("TSB-001", text(R.id.reference));
        assertEquals("19.90", text(R.id.mPrice));
        assertEquals("8.000000", text(R.id.CostPrice));
        assertEquals("25", text(R.id.mQuantity));
        assertEquals("Soft cotton T-shirt in blue.", text(R.id.descriptionShort));
        assertEquals("blue-t-shirt", text(R.id.friendlyURL));
        assertEquals("Back soon", text(R.id.labelOutOfStock));
        assertEquals("9780306406157", text(R.id.isbn));
        // The out-of-stock behaviour is checked by spinner position, not by its label.
        assertEquals(2, ((Spinner) view(R.id.behaviorWhenOutOfStock)).getSelectedItemPosition());
        // The container holds three children, while the saved product ends with two prices after
        // one removal and one addition. So children 1 and 2 are the price rows, and child 0 is
        // something else.
        assertEquals(3, editor.mSpecificPriceContainer.getChildCount());
        assertEquals(" - 2.00", ((TextView) editor.mSpecificPriceContainer.getChildAt(1).findViewById(R.id.discount)).getText().toString());
        // Four children in the priority container.
        assertEquals(4, editor.mPriorityContainer.getChildCount());
        assertEquals(1, editor.mImagesList.getChildCount());
        // with combinations on a 1.7 shop: the combinations button, no quantities
        assertTrue(((RadioButton) view(R.id.radioProductWithCombination)).isChecked());
        // A product with combinations on this shop shows the combinations button and hides the
        // quantities block, as PrestaProductEditRulesTest expects from 1.7 on.
        assertEquals(View.VISIBLE, view(R.id.btnOpenCombinations).getVisibility());
        assertEquals(View.GONE, view(R.id.productQuantityContainer).getVisibility());

        // languages: each keeps its own name
        Spinner languages = (Spinner) view(R.id.languages_spinner);
        assertEquals(2, languages.getCount());
        // Idling after the selection lets it take effect before the name is typed, so the text
        // goes to the second language.
        languages.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        setText(R.id.mProductName, "Blaues T-Shirt");
        languages.setSelection(0);
        // Going back to the first language restores its own name; the second keeps its own and is
        // saved under names."2".
        Wait.until(() -> "Blue T-shirt".equals(text(R.id.mProductName)));

        // an empty name shows its error
        setText(R.id.mProductName, "");
        // An empty name sets an error on the field itself.
        assertNotNull(((TextView) view(R.id.mProductName)).getError());

        // edits, a deleted specific price, scans into ISBN, UPC and EAN13/JAN
        setText(R.id.mProductName, "Blue Tee");
        setText(R.id.reference, "TSB-NEW");
        // Removes child 1, the " - 2.00" price.
        editor.mSpecificPriceContainer.getChildAt(1).findViewById(R.id.iconRemove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.addSpecific).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This dialog is the support library's AlertDialog, unlike the framework one used by
        // dialogButton.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.specificPriceDiscount)).setText("3");
        // The new price's discount of 3 shows as " - 3.00" after the reload.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One removed and one added leaves three children again.
        assertEquals(3, editor.mSpecificPriceContainer.getChildCount());
        // The camera permission is granted here, before the scan buttons are pressed.
        shadowOf(MainApp.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        scan(R.id.scan_isbn, "9781861972712");
        scan(R.id.scan_upc, "012345678905");
        scan(R.id.scan_ean13_or_jan, "5901234123457");
        // Only the UPC field is checked here; the ISBN and EAN13 scans are checked in the saved
        // data.
        assertEquals("012345678905", text(R.id.upc));

        // simple product: asks, then shows the quantities
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.radioSimpleProduct).performClick();
        // Leaving combinations asks first; the positive answer switches the product to simple.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, view(R.id.productQuantityContainer).getVisibility());
        // A simple product shows the quantities block again and hides the combinations button.
        assertEquals(View.GONE, view(R.id.btnOpenCombinations).getVisibility());

        // an image from the gallery, uploaded with the save
        pickImage();
        // The picked picture joins the product's one image in the list.
        Wait.until(() -> editor.mImagesList.getChildCount() == 2);
        // Fails if the latest toast says the picture could not be read.
        assertNotEquals("The image could not be read", ShadowToast.getTextOfLatestToast());

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        // Index 0 of the stub's products is the T-shirt edited here.
        JsonObject stored = shop.data.getAsJsonArray("products").get(0).getAsJsonObject();
        // Waits for the name and images, since the save reaches the stub shop asynchronously.
        Wait.until(() -> "Blue Tee".equals(stored.get("name").getAsString()) && stored.has("images"));
        assertEquals("Blaues T-Shirt", stored.getAsJsonObject("names").get("2").getAsString());
        assertEquals("TSB-NEW", stored.get("sku").getAsString());
        assertEquals("9781861972712", stored.get("isbn").getAsString());
        assertEquals("5901234123457", stored.get("ean13").getAsString());
        // The original two prices, minus the removed one, plus the added one.
        assertEquals(2, stored.getAsJsonArray("specific_prices").size());
        // Switching to simple saves an empty combinations list.
        assertEquals(0, stored.getAsJsonArray("combinations").size());
        assertEquals(1, stored.getAsJsonArray("images").size());
        // The activity's counters show one upload started and one finished.
        Wait.until(() -> "1".equals(uploadCount(R.id.count_file_finish_upload)));
        assertEquals("1", uploadCount(R.id.count_file_start_upload));

        // a reload shows what was saved
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.refresh_list, 0);
        // The reload is complete when both the images and the price rows are back.
        Wait.until(() -> editor.mImagesList.getChildCount() == 2 && editor.mSpecificPriceContainer.getChildCount() == 3);
        assertEquals("Blue Tee", text(R.id.mProductName));
        assertEquals("TSB-NEW", text(R.id.reference));
        // The price that was not removed, a percentage, is now child 1, and the added one follows
        // it.
        assertEquals(" - 10.00 %", ((TextView) editor.mSpecificPriceContainer.getChildAt(1).findViewById(R.id.discount)).getText().toString());
        assertEquals(" - 3.00", ((TextView) editor.mSpecificPriceContainer.getChildAt(2).findViewById(R.id.discount)).getText().toString());
        assertTrue(((RadioButton) view(R.id.radioSimpleProduct)).isChecked());

        // back, back, each its own event: the list's title again
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The first back leaves the editor for the details, and this one leaves the details for
        // the list.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Products", ProductDetailsJobTest.title(activity));
    }

    private ProductEditFragmentPresta openEditor(String name) {
        activity = Robolectric.buildActivity(OnePaneActivity.class).setup().get();
        return openEditor(activity, name);
    }

    /** From the products list: the product's row, then its details' edit button. */
    public static ProductEditFragmentPresta openEditor(OnePaneActivity activity, String name) {
        // Opens the products list from the navigation drawer's menu.
        activity.navigationView.getMenu().performIdentifierAction(R.id.item_products, 0);
        // Waits for the list to load a row showing the product's name.
        Wait.until(() -> row(activity, name) != null);
        row(activity, name).performClick();
        // The edit action must be present and shown on the details screen before it can be
        // clicked.
        Wait.until(() -> activity.findViewById(R.id.action_edit) != null && activity.findViewById(R.id.action_edit).isShown());
        activity.findViewById(R.id.action_edit).performClick();
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("productEditFragment") != null);
        ProductEditFragmentPresta fragment = (ProductEditFragmentPresta) activity.getSupportFragmentManager()
                .findFragmentByTag("productEditFragment");
        // The editor is only returned once its name field shows the product, meaning the shop's
        // data has been filled in.
        Wait.until(() -> fragment.getView() != null
                && name.equals(((TextView) fragment.getView().findViewById(R.id.mProductName)).getText().toString()));
        return fragment;
    }

    private static View row(OnePaneActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.list);
        ArrayList<View> found = new ArrayList<>();
        if (list != null) {
            // Collects every view under the list whose text contains the name, ignoring case; the
            // first one found is used.
            list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        }
        View row = found.isEmpty() ? null : found.get(0);
        // Climbs from the matching text view to the list's direct child, which is the whole row
        // that takes the click.
        while (row != null && row.getParent() != list) {
            row = (View) row.getParent();
        }
        // Null when the list is not on screen yet or no row matches, so callers can poll it.
        return row;
    }

    /** The scanner comes back with the code. */
    private void scan(int button, String code) {
        // Drains pending work so the button's click handler is ready.
        shadowOf(Looper.getMainLooper()).idle();
        view(button).performClick();
        // Takes the intent the button started for a result, the scanner.
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        // Returns RESULT_OK with the code in the "barcode" extra, as the scanner would.
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("barcode", code));
    }

    /** The add image menu's "choose from library"; the gallery comes back with a picture file. */
    private void pickImage() throws Exception {
        // A small blank 40 by 30 PNG to stand in as the gallery's picture.
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(MainApp.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The popup is never shown; it is built only to get a MenuItem with the
        // choose_from_library id.
        PopupMenu menu = new PopupMenu(activity, view(R.id.addImage));
        menu.inflate(R.menu.menu_add_image);
        // Passed straight to the presenter, as if the item had been tapped.
        editor.presenter.onMenuItemClick(menu.getMenu().findItem(R.id.choose_from_library));
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery's result carries the picture's file URI as its data.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private void dialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String uploadCount(int id) {
        TextView count = activity.findViewById(id);
        // Null while the counter view is absent, so the Wait keeps polling.
        return count == null ? null : count.getText().toString();
    }

    private View view(int id) {
        // Looks only inside the editor's view, not the whole activity.
        return editor.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void setText(int id, String value) {
        ((TextView) view(id)).setText(value);
    }
}
