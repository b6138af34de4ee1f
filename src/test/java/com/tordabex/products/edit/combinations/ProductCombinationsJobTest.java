/*
 * Drives the app's UI under Robolectric against the TestShop stub, set up as a paid PrestaShop
 * shop with manage_products bought. The single test opens the editor through
 * PrestaProductEditJobTest.openEditor, switches the product to combinations and generates them. It
 * then saves them into shop.data, checks that a refresh discards an unsaved change, changes the
 * default, deletes one, and finally edits the remaining combination's reference and image. The
 * helpers find fragments by their tags, press rows and toolbar items, and drain the main looper
 * after each step, so queued UI work runs before the next check. The activity field is set by the
 * test and read by every helper, so the helpers are only usable after it is built.
 */
package com.tordabex.products.edit.combinations;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.google.gson.JsonObject;
import com.tordabex.OnePaneActivity;
import com.tordabex.TestShop;
import com.tordabex.Wait;
import com.tordabex.products.barcode.ProductsSearchedByBarcodeFragment;
import com.tordabex.products.edit.presta.PrestaProductEditJobTest;
import com.tordabex.products.edit.presta.ProductEditFragmentPresta;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import billingstore.BillingStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A product's combinations, from the PrestaShop editor's combinations button. */
@RunWith(RobolectricTestRunner.class)
public class ProductCombinationsJobTest {

    /**
     * shop.info describes the shop to the app, and shop.data holds the products that saves are
     * written into.
     */
    @Rule
    public final TestShop shop = new TestShop();

    private OnePaneActivity activity;

    @Before
    public void setUp() {
        // Marks the stub shop as PrestaShop, so the edit button opens the PrestaShop editor that
        // openEditor casts to.
        shop.info.addProperty("platform", "prestashop");
        // The editor can only be reached once paid with manage_products bought.
        BillingStore.setPaid(true);
        BillingStore.buy("manage_products");
    }

    @After
    public void tearDown() {
        // The paid flag is set through a static call, so it is put back here for the tests that
        // follow.
        BillingStore.setPaid(false);
    }

    @Test
    public void productCombinationsJob() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and navigation
        // exist.
        activity = Robolectric.buildActivity(OnePaneActivity.class).setup().get();
        ProductEditFragmentPresta editor = PrestaProductEditJobTest.openEditor(activity, "Red Mug");

        // a product without combinations: the generator opens; S and M in red make two
        idle();
        // Switching to combinations shows the button that opens the combinations screen.
        editor.getView().findViewById(R.id.radioProductWithCombination).performClick();
        idle();
        editor.getView().findViewById(R.id.btnOpenCombinations).performClick();
        // The generator is ready only when its fragment has a view and the attribute check boxes
        // have been built, which box("S") tests.
        Wait.until(() -> fragment("GenerateNewProductCombinationsFragment") != null
                && fragment("GenerateNewProductCombinationsFragment").getView() != null && box("S") != null);
        // a screen opened from it (a scanned product) covers it; back shows it again
        activity.showFragment("productsSearchedByBarcodeFragment", ProductsSearchedByBarcodeFragment.newInstance("4006381333931"));
        // The scanned-product screen is shown over the generator, which stays in the fragment
        // manager but hidden rather than removed.
        idle();
        assertTrue(fragment("GenerateNewProductCombinationsFragment").isHidden());
        // Back removes the scanned-product screen, and the generator must be usable again
        // afterwards.
        activity.onBackPressed();
        idle();
        box("S").setChecked(true);
        box("M").setChecked(true);
        box("Red").setChecked(true);
        fragment("GenerateNewProductCombinationsFragment").getView().findViewById(R.id.generateCombinations).performClick();
        idle();
        ProductCombinationsFragment list = (ProductCombinationsFragment) fragment("ProductCombinationListFragment");
        RecyclerView rows = list.getView().findViewById(R.id.list);
        // Sizes S and M in one colour, Red, give 2 × 1 = 2 combinations.
        Wait.until(() -> rows.getChildCount() == 2);
        assertEquals("Combinations: 2", text(list.getView(), R.id.combinationsCount));
        // A row's name lists each group and its value, in group order.
        assertEquals("Size - S, Color - Red", text(rows.getChildAt(0), R.id.combinationName));
        // its toolbar: the title and Save alone
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Product combinations", toolbar.getTitle().toString());
        Menu bar = toolbar.getMenu();
        // Only visible items are collected, so items that exist in the menu but are hidden are not
        // counted.
        List<CharSequence> shown = new ArrayList<>();
        for (int i = 0; i < bar.size(); i++) {
            if (bar.getItem(i).isVisible()) {
                shown.add(bar.getItem(i).getTitle());
            }
        }
        assertEquals(Collections.singletonList("Save"), shown);

        // saved to the shop, which makes the first the default
        save();
        // Index 1 of the stub's products is taken as the mug opened above.
        JsonObject product = shop.data.getAsJsonArray("products").get(1).getAsJsonObject();
        Wait.until(() -> product.has("combinations") && product.getAsJsonArray("combinations").size() == 2);
        // After the save, the first combination carries the default marker.
        Wait.until(() -> rows.getChildCount() == 2 && isDefault(rows, 0));

        // with unsaved changes a refresh asks first, then shows the shop's combinations again
        action(rows, 1, R.id.defaultCombinationLayout);
        // The default change is only local until saved.
        assertTrue(isDefault(rows, 1));
        refresh(list);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms the refresh, which reloads the shop's combinations and
        // brings the default back to the first row.
        Wait.until(() -> isDefault(rows, 0) && !isDefault(rows, 1));

        // make the second default, delete the first, save
        action(rows, 1, R.id.defaultCombinationLayout);
        action(rows, 0, R.id.deleteCombinationLayout);
        // Deleting a row updates the count at once, before any save.
        assertEquals("Combinations: 1", text(list.getView(), R.id.combinationsCount));
        save();
        Wait.until(() -> product.getAsJsonArray("combinations").size() == 1);
        JsonObject kept = product.getAsJsonArray("combinations").get(0).getAsJsonObject();
        // Only the M combination is left, since the S row was deleted.
        assertEquals("Size - M, Color - Red", kept.get("name").getAsString());
        // The default set on the second row was saved with it.
        assertEquals(1, kept.get("default_on").getAsInt());

        // edit one: its reference and an image
        Wait.until(() -> rows.getChildCount() == 1);
        // A short press opens the combination's editor; a long press opens the row's actions
        // instead (see action).
        rows.getChildAt(0).findViewById(R.id.itemCombinationContainer).performClick();
        // The editor is ready once its image list shows the product's one image.
        Wait.until(() -> fragment("ProductCombinationEditFragment") != null
                && ((RecyclerView) fragment("ProductCombinationEditFragment").getView().findViewById(R.id.combinationImages)).getChildCount() == 1);
        View edit = fragment("ProductCombinationEditFragment").getView();
        ((EditText) edit.findViewById(R.id.combinationReference)).setText("MUG-002-M");
        RecyclerView images = edit.findViewById(R.id.combinationImages);
        images.getChildAt(0).findViewById(R.id.imageItem).performClick();
        // Selecting the image shows a check icon on the list's last child.
        Wait.until(() -> images.getChildAt(images.getChildCount() - 1).findViewById(R.id.selected_icon).getVisibility() == View.VISIBLE);
        save();
        Wait.until(() -> "MUG-002-M".equals(product.getAsJsonArray("combinations").get(0).getAsJsonObject().get("reference").getAsString()));
        // The selected image is saved with the combination.
        assertEquals(1, product.getAsJsonArray("combinations").get(0).getAsJsonObject().getAsJsonArray("images").size());
    }

    private Fragment fragment(String tag) {
        // Null when no fragment has that tag, which the Wait conditions rely on.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private CheckBox box(String value) {
        // Looks only at direct children of attributeGroups, so the check boxes must be laid out
        // directly in that container.
        LinearLayout groups = fragment("GenerateNewProductCombinationsFragment").getView().findViewById(R.id.attributeGroups);
        for (int i = 0; i < groups.getChildCount(); i++) {
            View child = groups.getChildAt(i);
            if (child instanceof CheckBox && value.equals(((CheckBox) child).getText().toString())) {
                return (CheckBox) child;
            }
        }
        // Null while the attribute groups have not been built yet.
        return null;
    }

    /** Opens a row's actions with a long press and taps one. */
    private void action(RecyclerView rows, int position, int action) {
        // A long press shows the row's action views, and they can only be tapped after the looper
        // has run.
        rows.getChildAt(position).findViewById(R.id.itemCombinationContainer).performLongClick();
        idle();
        rows.getChildAt(position).findViewById(action).performClick();
        idle();
    }

    private boolean isDefault(RecyclerView rows, int position) {
        // Null-safe, so it can be polled while the list is still laying out its rows; a default
        // row shows the combinationDefault view.
        return rows.getChildAt(position) != null
                && rows.getChildAt(position).findViewById(R.id.combinationDefault).getVisibility() == View.VISIBLE;
    }

    /** The swipe down of the list. */
    private void refresh(ProductCombinationsFragment list) throws Exception {
        SwipeRefreshLayout swipe = list.getView().findViewById(R.id.swipe_refresh);
        // Reads the private mListener field of SwipeRefreshLayout, since no public getter returns
        // the listener. This depends on that field name in the support library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
    }

    private void save() {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so clicks' posted work finishes before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
