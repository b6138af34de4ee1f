/*
 * Robolectric tests open the products list from the drawer against a stub shop grown to 35
 * products. The list is paged 25 rows at a time, with a null row standing for a page still
 * loading. The tests drive search, sorting, refresh, the ordered-products switch, the order-status
 * filter and grouping by product. They read state through the presenter's row list, page counter
 * and loading flag, polling with Wait.until until each asynchronous load settles. The billing
 * store is left unpaid except where a test pays, and tearDown resets it.
 */
package com.tordabex.products.list;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tordabex.MainApp;
import com.tordabex.OnePaneActivity;
import com.tordabex.TestShop;
import com.tordabex.Wait;
import com.tordabex.preferences.PreferenceController;
import com.tordabex.products.ProductModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import billingstore.BillingStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The products list from the drawer, against a stub shop with 35 products. */
@RunWith(RobolectricTestRunner.class)
public class ProductsListJobTest {

    /**
     * A fresh stub shop per test; setUp adds to its product data before any screen opens.
     */
    @Rule
    public final TestShop shop = new TestShop();

    private OnePaneActivity activity;
    private ProductsFragment fragment;

    @Before
    public void setUp() {
        JsonArray products = shop.data.getAsJsonArray("products");
        for (int id = 6; id <= 35; id++) {
            // Each extra product is a deep copy of the first, so ids 6 to 35 share its other
            // fields; only id, name and sku differ.
            JsonObject product = products.get(0).getAsJsonObject().deepCopy();
            product.addProperty("product_id", id);
            product.addProperty("name", "Item " + id);
            product.addProperty("sku", "IT-" + id);
            products.add(product);
        }
    }

    @After
    public void tearDown() {
        // Resets any purchase a test made, since the store's paid flag and owned list are static
        // and outlive the test.
        BillingStore.setPaid(false);
    }

    @Test
    public void productsListJob() {
        openFromDrawer();
        // All 35 products are counted although the first page holds only 25 rows.
        assertEquals("35", text(R.id.count));

        // the end of the list loads the next page
        ((RecyclerView) fragment.getView().findViewById(R.id.list)).scrollToPosition(24);
        Wait.until(() -> rows().size() == 35 && rows().get(34) != null);

        searchView().setQuery("mug", true);
        Wait.until(() -> names().equals(Arrays.asList("Red Mug")));
        searchView().setQuery("no such product", true);
        Wait.until(() -> fragment.getView().findViewById(R.id.empty_view).isShown());
        // Clearing the query without submitting still brings back the plain list, reset to its
        // first page of 25 rows.
        searchView().setQuery("", false);
        Wait.until(() -> rows().size() == 25);

        // sort by name, descending: remembered for the list
        menu().performIdentifierAction(R.id.action_sorting, 0);
        AlertDialog sorting = (AlertDialog) ShadowDialog.getLatestDialog();
        sorting.getListView().setItemChecked(1, true);
        // Item 1 is the name option, as the stored key then shows; the negative button applies it
        // so that Red Mug comes before Notebook A5.
        sorting.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Wait.until(() -> names().size() == 25 && names().subList(0, 2).equals(Arrays.asList("Red Mug", "Notebook A5")));
        // The choice is stored per list under the fragment's tag.
        assertEquals("name", PreferenceController.getInstance().getSortOption("productsFragment").getKey());

        // Renaming product 1 in the stub shows that the refresh fetches the data again instead of
        // reusing the rows it has.
        shop.data.getAsJsonArray("products").get(1).getAsJsonObject().addProperty("name", "Red Mug XL");
        menu().performIdentifierAction(R.id.action_refresh, 0);
        Wait.until(() -> names().size() == 25 && names().get(0).equals("Red Mug XL"));

        // ordered products: with no status chosen nothing is asked for
        ((SwitchCompat) menu().findItem(R.id.action_ordered_products).getActionView()).setChecked(true);
        // No order status is set yet, so no request is sent: the page counter stays 0 and the
        // empty view asks for filter criteria while the count panel stays visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fragment.getString(R.string.choose_some_criteria_in_filter), text(R.id.empty_view));
        assertEquals(0, fragment.presenter.page);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.count_panel).getVisibility());

        // the filter: orders Pending and Processing; rows by order
        menu().performIdentifierAction(R.id.action_filter, 0);
        // The wait ends once a dialog other than the sorting one is the latest, so the filter is
        // read only after it has opened.
        Wait.until(() -> ShadowDialog.getLatestDialog() != sorting);
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        filter.getListView().setItemChecked(0, true);
        filter.getListView().setItemChecked(1, true);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> rows().size() == 4);
        assertEquals("4", text(R.id.count));
        assertEquals(fragment.getString(R.string.ordered_products), text(R.id.type_products));
        // The ordered-products list has one row per order line: four rows from orders 1 and 2.
        assertEquals(Arrays.asList("1", "2", "1", "2"), orderIds());

        // sorted by total there; back in the plain list, its own sort (name, descending) holds
        menu().performIdentifierAction(R.id.action_sorting, 0);
        AlertDialog byTotal = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 3 is the total option in the ordered list; this sort is kept apart from the plain
        // list's sort.
        byTotal.getListView().setItemChecked(3, true);
        byTotal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Wait.until(() -> rows().size() == 4 && !fragment.presenter.isLoading());
        ((SwitchCompat) menu().findItem(R.id.action_ordered_products).getActionView()).setChecked(false);
        Wait.until(() -> names().size() == 25 && !fragment.presenter.isLoading());
        // After switching back, the plain list again sorts by its own stored name order and does
        // not take the total sort used in the ordered list.
        assertEquals(Arrays.asList("Red Mug XL", "Notebook A5"), names().subList(0, 2));
    }

    @Test
    public void loadingRowStandsAtTheEndUntilTheNextPageArrives() throws Exception {
        openFromDrawer();
        // loadData appends a null row at once, so the list holds 26 entries, 25 products and the
        // loading marker, until the page arrives.
        fragment.presenter.loadData();
        assertEquals(26, rows().size());
        assertNull(rows().get(25));
        Wait.until(() -> !fragment.presenter.isLoading());
        assertEquals(35, rows().size());
        // Two pages have been loaded: the first 25 rows and the remaining 10.
        assertEquals(2, fragment.presenter.page);

        // all rows are there: the end of the list asks for no more
        ((RecyclerView) fragment.getView().findViewById(R.id.list)).scrollToPosition(34);
        shadowOf(Looper.getMainLooper()).idle();
        // With all 35 rows present, scrolling to the end does not raise the page counter.
        assertEquals(2, fragment.presenter.page);

        // a page that fails takes its loading row away too
        shop.stop();
        fragment.presenter.loadData();
        Wait.until(() -> !fragment.presenter.isLoading());
        assertEquals(35, rows().size());
        shop.start(0);
    }

    @Test
    public void groupingByProductSumsTheOrdersOnlyOnceBought() {
        // Presetting statuses 1 and 2 on the current shop lets the switch load ordered rows at
        // once, without the filter dialog.
        MainApp.getInstance().getCurrentShop().statusFilter = "1,2";
        openFromDrawer();
        ((SwitchCompat) menu().findItem(R.id.action_ordered_products).getActionView()).setChecked(true);
        Wait.until(() -> rows().size() == 4 && !fragment.presenter.isLoading());

        // unpaid: the purchase message; the list stays by order, after a refresh and a restart too
        menu().performIdentifierAction(R.id.group_by_product, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fragment.getString(R.string.msg_feature_not_purchased),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        menu().performIdentifierAction(R.id.action_refresh, 0);
        Wait.until(() -> rows().size() == 4 && !fragment.presenter.isLoading());
        assertEquals(Arrays.asList("1", "2", "1", "2"), orderIds());
        // A new presenter reads the stored setting, standing for a restart; it is still off, since
        // the unpaid attempt was not kept.
        assertFalse(new ProductsPresenter(fragment).isGroupByProduct());

        BillingStore.setPaid(true);
        // Paid is switched on before buying, because an unpaid buy returns an error and records
        // nothing.
        BillingStore.buy("pro_version");
        menu().performIdentifierAction(R.id.group_by_product, 0);
        Wait.until(() -> rows().size() == 3);
        assertEquals(Arrays.asList("Blue T-shirt", "Red Mug", "Notebook A5"), names());
        assertEquals("3", rows().get(0).getQuantity());
        // Grouped rows have no order id; orderIds maps that null to an empty string. The first
        // row's quantity of 3 is summed over its order lines.
        assertEquals(Arrays.asList("", "", ""), orderIds());
        assertTrue(menu().findItem(R.id.group_by_product).isChecked());
        assertTrue(new ProductsPresenter(fragment).isGroupByProduct());
    }

    private void openFromDrawer() {
        activity = Robolectric.buildActivity(OnePaneActivity.class).setup().get();
        activity.navigationView.getMenu().performIdentifierAction(R.id.item_products, 0);
        Wait.until(() -> {
            fragment = (ProductsFragment) activity.getSupportFragmentManager().findFragmentByTag("productsFragment");
            // The fragment is looked up again on every poll, because it may not exist yet when the
            // wait starts; opening is done when the first page of 25 has loaded and nothing is
            // loading.
            return fragment != null && fragment.presenter != null && rows().size() == 25 && !fragment.presenter.isLoading();
        });
    }

    /**
     * The presenter's own list, loading marker included, so sizes here count a null loading row.
     */
    private List<ProductModel> rows() {
        return ((ProductsPresenter) fragment.presenter).getProducts();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (ProductModel row : rows()) {
            names.add(row.getProduct_name());
        }
        return names;
    }

    private List<String> orderIds() {
        List<String> ids = new ArrayList<>();
        for (ProductModel row : rows()) {
            ids.add(row.getOrder_id() == null ? "" : row.getOrder_id());
        }
        return ids;
    }

    private Menu menu() {
        return ((Toolbar) fragment.getView().findViewById(R.id.list_toolbar)).getMenu();
    }

    private SearchView searchView() {
        return (SearchView) menu().findItem(R.id.action_search).getActionView();
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
