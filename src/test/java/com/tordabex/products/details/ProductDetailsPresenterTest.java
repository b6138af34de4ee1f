/*
 * Each test turns a JSON object into info rows with the presenter's buildInfoCards, and rows()
 * flattens every row to a "title=value" string so a whole result can be checked in one assertion.
 * The first test checks which key wins when the connector sends more than one for the same row,
 * how status codes become words, and that null gives no rows. The second builds a ProductModel
 * with Gson, writes it to an Android Parcel and reads it back through CREATOR. The Robolectric
 * runner supplies Parcel and the fragment the presenter is built on.
 */
package com.tordabex.products.details;

import android.os.Parcel;

import com.google.gson.Gson;
import com.tordabex.InfoItem;
import com.tordabex.products.ProductModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The info rows' rules: which of the connector's keys wins; a product through a parcel. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsPresenterTest {

    /**
     * The fragment is never shown, so buildInfoCards is expected to work without any view.
     */
    private final ProductDetailsPresenter presenter = new ProductDetailsPresenter(new ProductDetailsFragment());

    @Test
    public void laterKeysWinAndCodesBecomeWords() throws Exception {
        // One object carries both keys for three rows: shop_name then store_group_name,
        // stock_label then stock_title, and active, forsale and status_code for the status.
        List<String> rows = rows("{shop_name: 'Shop A', store_group_name: 'Group B', active: '1', forsale: '1',"
                + " status_code: '2', stock_label: 'Label', stock_title: 'Title', type_id: 'simple', product_type: 'virtual'}");
        // The shop row comes first, and the later store_group_name replaces shop_name.
        assertEquals("Shop:=Group B", rows.get(0));
        // status_code '2' gives Disabled even though active and forsale are both '1'.
        assertTrue(rows.contains("Status:=Disabled"));
        assertTrue(rows.contains("Stock status:=Title"));
        // Unlike the other pairs, type_id and product_type are not merged: each gives its own Type
        // row.
        assertTrue(rows.contains("Type:=simple") && rows.contains("Type:=virtual"));

        // Code '1' reads as Enabled, and forsale '0' does not change that.
        assertEquals("[Status:=Enabled]", rows("{forsale: '0', active: '1', status_code: '1'}").toString());
        assertEquals("[Status:=Disabled]", rows("{active: '0'}").toString());
        // A code with no word is shown as it is, so '7' gives "Status:=7".
        assertEquals("[Status:=7]", rows("{status_code: '7'}").toString());
        // status_title replaces the Enabled that active '1' would give.
        assertEquals("[Status:=Hidden]", rows("{active: '1', status_title: 'Hidden'}").toString());
        // With both present, status_label wins over status_title.
        assertEquals("[Status:=Label]", rows("{status_title: 'Hidden', status_label: 'Label'}").toString());
        // Null input gives an empty list rather than an exception.
        assertTrue(presenter.buildInfoCards(null).isEmpty());
    }

    @Test
    public void aProductKeepsItsOptionsThroughAParcel() {
        // The options come in as a list of one-key objects, here one entry mapping Size to M.
        ProductModel product = new Gson().fromJson("{\"product_id\": 1, \"product_options\": [{\"Size\": \"M\"}]}", ProductModel.class);
        Parcel parcel = Parcel.obtain();
        product.writeToParcel(parcel, 0);
        // Reading starts from the current position, so it must be set back to 0 after writing or
        // createFromParcel reads past the data.
        parcel.setDataPosition(0);
        // The options list read back must be equal to the one written.
        assertEquals(product.getProduct_options(), ProductModel.CREATOR.createFromParcel(parcel).getProduct_options());
    }

    private List<String> rows(String json) throws Exception {
        List<String> rows = new ArrayList<>();
        for (InfoItem item : presenter.buildInfoCards(new JSONObject(json))) {
            // Titles already end in a colon, so a row reads like "Status:=Enabled".
            rows.add(item.getTitle() + "=" + item.getValue());
        }
        return rows;
    }
}
