/*
 * Checks the product details screen opened from the products list: header, info rows and their
 * status colour, the HTML description cards, the image pager and full-size preview, collapsing the
 * info rows, a refresh after the shop data changes, and the way back to the list. A second test
 * hands the fragment another product while a refresh runs and expects that product to be shown.
 * openList, openFromList and title are not private, so PaidFeaturesJobTest reaches the screen the
 * same way. The private readers look up views under details and answer null until those views
 * exist, so they fit inside Wait conditions.
 */
package com.tordabex.products.details;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tordabex.OnePaneActivity;
import com.tordabex.TestShop;
import com.tordabex.Wait;
import com.tordabex.products.ProductModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A product's details, opened from its row in the products list, against the stub shop. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsJobTest {

    /**
     * Holds the products that the list and details load, which the refresh step edits.
     */
    @Rule
    public final TestShop shop = new TestShop();

    private OnePaneActivity activity;
    /**
     * Set by openFromList; infoContainer and the views the helpers read all come from it.
     */
    private ProductDetailsFragment details;

    @Test
    public void productDetailsJob() {
        details = openFromList(activity = openList(), "Blue T-shirt");
        ViewPager pager = details.getView().findViewById(R.id.pager);
        // Two description cards, one pager page and a decoded bitmap mark the details as fully
        // loaded.
        Wait.until(() -> descriptions().getChildCount() == 2 && pager.getChildCount() == 1
                && pageImage(pager).getDrawable() instanceof BitmapDrawable);

        // header and info rows, the status coloured
        assertEquals("Blue T-shirt", text(details.getView(), R.id.product_name));
        // The id shown is the first product's, 1.
        assertEquals("1", text(details.getView(), R.id.item_id));
        assertEquals("Demo Shop", value("Shop:"));
        assertEquals("TSB-001", value("SKU:"));
        assertEquals("19.90", value("Price:"));
        assertEquals("25", value("Quantity:"));
        assertEquals("3", value("Total ordered:"));
        assertEquals("Published", value("Status:"));
        // Published status is drawn in the succes colour, and Unpublished later uses fail.
        assertEquals(ContextCompat.getColor(activity, R.color.succes), row("Status:").getCurrentTextColor());

        // description cards: short first, the product's HTML in each
        assertEquals("Short description", text(descriptions().getChildAt(0), R.id.card_title));
        // The card holds a WebView, so the assertion compares the HTML handed to it.
        assertEquals("Soft cotton T-shirt in blue.", html(descriptions().getChildAt(0)));
        assertEquals("Description", text(descriptions().getChildAt(1), R.id.card_title));
        assertTrue(html(descriptions().getChildAt(1)).startsWith("<p>A <b>soft cotton</b> T-shirt"));

        // a tap on the image opens the full-size dialog; its close button closes it
        pageImage(pager).performClick();
        // The dialog is taken as ShadowDialog's latest, so no other dialog may open between the
        // tap and this line.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        ImageView fullSize = preview.findViewById(R.id.image_fullsize);
        // The full-size image loads apart from the thumbnail and is waited for.
        Wait.until(() -> fullSize.getDrawable() instanceof BitmapDrawable);
        preview.findViewById(R.id.btn_close).performClick();
        assertFalse(preview.isShowing());

        // the icon collapses and expands the info rows
        View icon = details.getView().findViewById(R.id.expand_collapse_icon);
        icon.performClick();
        // infoContainer is read as the fragment's field, the view the icon toggles.
        assertEquals(View.GONE, details.infoContainer.getVisibility());
        icon.performClick();
        assertEquals(View.VISIBLE, details.infoContainer.getVisibility());

        // refresh shows what changed in the shop; with no images, one placeholder page
        JsonObject product = shop.data.getAsJsonArray("products").get(0).getAsJsonObject();
        // Status 0 shows as Unpublished after the refresh.
        product.addProperty("status", 0);
        // An empty image leaves the pager with one placeholder page whose item has a null URL.
        product.addProperty("image", "");
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.refresh_list, 0);
        // The card count is waited for again so the checks do not run on a half-rebuilt screen.
        Wait.until(() -> "Unpublished".equals(value("Status:")) && descriptions().getChildCount() == 2);
        assertEquals(ContextCompat.getColor(activity, R.color.fail), row("Status:").getCurrentTextColor());
        ImagePagerAdapter adapter = (ImagePagerAdapter) pager.getAdapter();
        assertEquals(1, adapter.getCount());
        assertNull(adapter.getItem(0).getUrl());

        // back: the list's title shows again
        activity.onBackPressed();
        // Idling runs the pop before the toolbar title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Products", title(activity));
    }

    @Test
    public void anotherProductHandedOnWhileALoadRunsIsShown() {
        details = openFromList(activity = openList(), "Blue T-shirt");
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.refresh_list, 0);
        // A product with only id 2 is handed on while the refresh of product 1 runs, and the
        // screen must end on product 2's name, not the earlier load's answer.
        details.setProductModel(new Gson().fromJson("{\"product_id\": 2}", ProductModel.class));
        Wait.until(() -> "Red Mug".equals(text(details.getView(), R.id.product_name)));
    }

    public static String title(OnePaneActivity activity) {
        // String.valueOf turns a null title into the text null rather than failing.
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    static OnePaneActivity openList() {
        OnePaneActivity activity = Robolectric.buildActivity(OnePaneActivity.class).setup().get();
        // Opens the products section from the drawer; the add button's presence marks the list
        // fragment as in place.
        activity.navigationView.getMenu().performIdentifierAction(R.id.item_products, 0);
        Wait.until(() -> activity.findViewById(R.id.addProductButton) != null);
        return activity;
    }

    /** Clicks the list row showing the product's name and waits for its details. */
    static ProductDetailsFragment openFromList(OnePaneActivity activity, String name) {
        // The row may not exist until the list loads, so the test waits for it and then looks it
        // up again for the click.
        Wait.until(() -> findRow(activity, name) != null);
        findRow(activity, name).performClick();
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("productDetailsFragment") != null);
        ProductDetailsFragment details = (ProductDetailsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("productDetailsFragment");
        // The name is compared so the caller gets details already loaded for that product.
        Wait.until(() -> name.equals(text(details.getView(), R.id.product_name)));
        return details;
    }

    private static View findRow(OnePaneActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.list);
        if (list == null) {
            return null;
        }
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View row = found.isEmpty() ? null : found.get(0);
        // findViewsWithText finds the inner text view, and climbing to the list's direct child
        // gives the row item that is clicked.
        while (row != null && row.getParent() != list) {
            row = (View) row.getParent();
        }
        // Null if the name is not in the bound rows or the list is absent.
        return row;
    }

    private LinearLayout descriptions() {
        return details.getView().findViewById(R.id.description_container);
    }

    private static ImageView pageImage(ViewPager pager) {
        // The first child of the pager holds the thumbnail; with one image or one placeholder it
        // is the only page.
        return pager.getChildAt(0).findViewById(R.id.image_thumb);
    }

    private TextView row(String title) {
        for (int i = 0; i < details.infoContainer.getChildCount(); i++) {
            View row = details.infoContainer.getChildAt(i);
            // Each info row shows its label in a view with the support library's title id and its
            // value in R.id.value.
            if (title.equals(text(row, android.support.v4.R.id.title))) {
                return row.findViewById(R.id.value);
            }
        }
        // Null when no row has that label, so value answers null too.
        return null;
    }

    private String value(String title) {
        TextView value = row(title);
        return value == null ? null : value.getText().toString();
    }

    private static String html(View card) {
        WebView web = (WebView) ((ViewGroup) card.findViewById(R.id.card_layout)).getChildAt(0);
        // Reads the data last passed to loadDataWithBaseURL, which is the HTML the card shows.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static String text(View root, int id) {
        // Checks for null at each step, so it can be called before the view or the field exists.
        TextView view = root == null ? null : root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
