/*
 * Adds a product through the UI against the shop data that EditorTestBase supplies. A save with no
 * name is refused on the device. A save with a name, price, quantity and one chosen image creates
 * the sixth product in shop.data. The form then shows the new id, and a refresh of the list brings
 * a sixth row.
 */
package com.tordabex.products.detail;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.OpenCart.MobileAssistant.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tordabex.OnePaneActivity;
import com.tordabex.Wait;
import com.tordabex.products.edit.product.EditorTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The list's add button, once bought, opens the new-product form; saving creates the product. */
@RunWith(RobolectricTestRunner.class)
public class ProductAddJobTest extends EditorTestBase {

    @Test
    public void addProductJob() throws Exception {
        activity = Robolectric.buildActivity(OnePaneActivity.class).setup().get();
        // Registers TestImages so the image Uri answered below can be read under its authority.
        Robolectric.setupContentProvider(TestImages.class, TestImages.AUTHORITY);
        activity.navigationView.getMenu().performIdentifierAction(R.id.item_products, 0);
        // The list has loaded its rows once the first product's name is found.
        Wait.until(() -> row("Blue T-shirt") != null);
        activity.findViewById(R.id.addProductButton).performClick();
        Wait.until(() -> fragment("productAddFragment") != null && fragment("productAddFragment").getView() != null);
        root = fragment("productAddFragment").getView();
        // The language spinner becoming visible is taken as the sign that the form is ready.
        Wait.until(() -> root.findViewById(R.id.languages_spinner).getVisibility() == View.VISIBLE);
        assertEquals("New product", text(R.id.productIdTitle));
        assertEquals("", text(R.id.productIdValue));
        assertEquals("", text(R.id.productName));
        assertEquals("", text(R.id.price_tax_excluded));

        // no name: its message, and nothing reaches the shop
        JsonArray products = shop.data.getAsJsonArray("products");
        // Only a price is entered, so the save is refused for the name alone.
        type(R.id.price_tax_excluded, "14.50");
        menu(R.id.action_save);
        assertEquals("The product name cannot be empty", ShadowToast.getTextOfLatestToast());
        // The data began with five products, and the count is unchanged.
        assertEquals(5, products.size());

        type(R.id.productName, "Travel Mug");
        type(R.id.quantity, "12");
        root.findViewById(R.id.imageAdd).performClick();
        // Picks the chooser entry that leads to the library, which is answered next with a
        // TestImages Uri.
        choose("Choose from library");
        answer(new Intent().setData(TestImages.write("mug", 40, 30, false)));
        LinearLayout images = root.findViewById(R.id.imageList);
        // The form shows the picked image before saving, so the save includes it.
        Wait.until(() -> images.getChildCount() == 1);
        menu(R.id.action_save);

        // created with its values and its image; the form now shows that product
        Wait.until(() -> products.size() == 6 && products.get(5).getAsJsonObject().has("images"));
        JsonObject created = products.get(5).getAsJsonObject();
        assertEquals("Travel Mug", created.get("name").getAsString());
        // The price is kept as the text typed, 14.50, not as a number.
        assertEquals("14.50", created.get("price").getAsString());
        assertEquals("12", created.get("quantity").getAsString());
        assertEquals(1, created.getAsJsonArray("images").size());
        // After the save, the form takes the new product's id, 6, and its title changes from New
        // product.
        Wait.until(() -> "6".equals(text(R.id.productIdValue)));
        assertEquals("Product ID:", text(R.id.productIdTitle));

        // the products list shows it after a refresh
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The list does not update on its own; the refresh loads the sixth row.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        RecyclerView list = activity.findViewById(R.id.list);
        Wait.until(() -> list.getAdapter().getItemCount() == 6);
        // A RecyclerView binds views only near the visible positions, so position 5 is scrolled to
        // before its text is searched.
        list.scrollToPosition(5);
        Wait.until(() -> row("Travel Mug") != null);
    }

    /**
     * Returns the first view in the list whose text matches the name, or null while the list is
     * not in the layout.
     */
    private View row(String name) {
        RecyclerView list = activity.findViewById(R.id.list);
        ArrayList<View> found = new ArrayList<>();
        if (list != null) {
            list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        }
        return found.isEmpty() ? null : found.get(0);
    }
}
