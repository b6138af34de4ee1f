/*
 * Checks ProductEditFragmentPresta and the Product model directly, without the stub shop or a
 * loaded product. The first test sets a version on the current shop and checks which stock rows
 * showStockRows hides with and without combinations. The second parses a product from JSON, edits
 * it and checks what parseToJson writes. The third clicks and types in a freshly shown editor and
 * reads the presenter's product back as JSON.
 */
package com.tordabex.products.edit.presta;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.OnePaneActivity;
import com.tordabex.Wait;
import com.tordabex.products.edit.model.Product;
import com.tordabex.products.edit.presta.model.SpecificPrice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules the PrestaShop editor rests on: which stock rows a shop version shows, and the saved JSON. */
@RunWith(RobolectricTestRunner.class)
public class PrestaProductEditRulesTest {

    @Test
    public void stockRowsFollowTheShopVersion() {
        OnePaneActivity activity = Robolectric.buildActivity(OnePaneActivity.class).setup().get();
        ProductEditFragmentPresta editor = new ProductEditFragmentPresta();
        // The editor is shown on its own, with no product loaded from a shop.
        activity.showFragment("productEditFragment", editor);
        Wait.until(() -> editor.getView() != null);

        // between 1.6 and 1.7 a product with combinations hides four rows, out-of-stock behaviour among them
        MainApp.getInstance().getCurrentShop().version = "1.6.1.2";
        // False means the product has combinations, so stock rows are hidden.
        editor.showStockRows(false);
        assertEquals(View.GONE, visibility(editor, R.id.productQuantityRow));
        assertEquals(View.GONE, visibility(editor, R.id.behaviorWhenOutOfStockRaw));
        editor.showStockRows(true);
        // True shows the behaviour row again.
        assertEquals(View.VISIBLE, visibility(editor, R.id.behaviorWhenOutOfStockRaw));

        // 1.6 itself: three rows, the behaviour stays
        MainApp.getInstance().getCurrentShop().version = "1.6";
        editor.showStockRows(false);
        assertEquals(View.GONE, visibility(editor, R.id.availabilityDateRow));
        // At exactly 1.6 the availability date row is hidden but the behaviour row stays, unlike
        // at 1.6.1.2.
        assertEquals(View.VISIBLE, visibility(editor, R.id.behaviorWhenOutOfStockRaw));

        // from 1.7 on: the whole quantities block
        MainApp.getInstance().getCurrentShop().version = "1.7.6";
        editor.showStockRows(false);
        // From 1.7 on, the whole quantities container is hidden, not single rows.
        assertEquals(View.GONE, visibility(editor, R.id.productQuantityContainer));
        editor.showStockRows(true);
        assertEquals(View.VISIBLE, visibility(editor, R.id.productQuantityContainer));
    }

    @Test
    public void savedJsonKeepsEachLanguageAndWhatWasDeleted() throws Exception {
        Product product = new Product();
        // Two languages: the first has a name and a link_rewrite, and the second has only a name.
        // There is one specific price with id 4 and a two-entry priority list.
        product.parse(new JSONObject("{\"product_id\": 7, \"has_combinations\": 1, \"available_date\": \"2026-07-01\","
                + "\"descriptions\": [{\"language_id\": \"1\", \"name\": \"Cap\", \"link_rewrite\": \"cap\"},"
                + " {\"language_id\": \"2\", \"name\": \"Kappe\"}],"
                + "\"specific_price_priority\": [\"id_customer\", \"id_shop\"],"
                + "\"specific_prices\": [{\"id_specific_price\": \"4\", \"price\": \"-1.000000\", \"reduction\": \"1\","
                + " \"reduction_type\": \"amount\", \"from\": \"2026-06-01\", \"to\": \"\", \"from_quantity\": \"1\"}]}"));
        // Selects language 2, so setName changes only that language's name.
        product.setLanguageId("2");
        product.setName("Mütze");
        // Removes the only parsed price, the one with id 4.
        product.deleteSpecificPrice(product.getSpecificPrices().get(0));
        SpecificPrice added = new SpecificPrice();
        added.setDiscount("5");
        // A price added in the app has no id yet.
        product.addSpecificPrice(added);
        // Turned simple, even though the parsed product had has_combinations 1.
        product.setWithCombinations(false);
        product.addDeletedImage("12");

        JSONObject json = product.parseToJson();
        JSONArray descriptions = json.getJSONArray("descriptions");
        assertEquals("Cap", descriptions.getJSONObject(0).getString("name"));
        // Language 1 is written back untouched, its link_rewrite included.
        assertEquals("cap", descriptions.getJSONObject(0).getString("link_rewrite"));
        assertEquals("Mütze", descriptions.getJSONObject(1).getString("name"));
        assertEquals("2026-07-01", json.getString("available_date"));
        // A product switched to simple is written as "standard".
        assertEquals("standard", json.getString("product_type"));
        // The deleted price's id goes into deleted_specific_prices, not into specific_prices.
        assertEquals("[\"4\"]", json.getJSONArray("deleted_specific_prices").toString());
        assertEquals(1, json.getJSONArray("specific_prices").length());
        // The added price is sent with an empty id.
        assertEquals("", json.getJSONArray("specific_prices").getJSONObject(0).getString("id_specific_price"));
        // The priority list keeps its parsed order.
        assertEquals("[\"id_customer\",\"id_shop\"]", json.getJSONArray("specific_price_priority").toString());
        // Deleted image ids are sent so the shop can remove them.
        assertEquals("[\"12\"]", json.getJSONArray("deleted_images").toString());
    }

    @Test
    public void theFormKeepsTheProductInStep() throws Exception {
        OnePaneActivity activity = Robolectric.buildActivity(OnePaneActivity.class).setup().get();
        ProductEditFragmentPresta editor = new ProductEditFragmentPresta();
        activity.showFragment("productEditFragment", editor);
        // Waits for the view, since the clicks below need the form's widgets.
        Wait.until(() -> editor.getView() != null);

        // combinations, then simple again; apply to all; a cost price typed from its point
        editor.getView().findViewById(R.id.radioProductWithCombination).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching back to simple with no product loaded gives no question to answer, since the
        // test goes straight on.
        editor.getView().findViewById(R.id.radioSimpleProduct).performClick();
        // Turns apply to all on; it is written as 1.
        editor.getView().findViewById(R.id.appllyToAllProducts).performClick();
        ((TextView) editor.getView().findViewById(R.id.CostPrice)).setText(".");
        ((TextView) editor.getView().findViewById(R.id.CostPrice)).setText(".5");

        // The presenter's product already holds the form's values, without a save.
        JSONObject json = editor.presenter.getProduct().parseToJson();
        assertEquals("standard", json.getString("product_type"));
        assertEquals(1, json.getInt("apply_to_all"));
        // A cost price typed as "." and then ".5" is kept as 0.5, written with six decimals:
        // "0.500000".
        assertEquals("0.500000", json.getString("wholesale_price"));
    }

    private static int visibility(ProductEditFragmentPresta editor, int id) {
        // Looks only inside the editor's view.
        return editor.getView().findViewById(id).getVisibility();
    }
}
