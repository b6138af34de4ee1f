/*
 * Passes its title, drawer item and the request name get_abandoned_carts to ShopDataFragment, then
 * turns each cart of the answer's carts array into one formatted text row of the list that
 * inflateList made.
 */
package com.tordabex.abandoned_carts.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.connection.ApiResponse;
import com.tordabex.dashboard.ShopDataFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Carts that customers filled and left without ordering.
 */
public class AbandonedCartFragment extends ShopDataFragment {

    public AbandonedCartFragment() {
        super(R.string.title_abandoned_carts, R.id.item_abandoned_carts, "get_abandoned_carts");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateList(inflater, container);
    }

    @Override
    protected void onLoaded(ApiResponse response) {
        // When startList returns false the method stops before reading the data, so no rows are
        // added.
        if (!startList(response, R.string.no_abandoned_carts)) {
            return;
        }
        JSONArray carts = response.data.optJSONArray("carts");
        // A missing carts array gives no rows rather than an error; a cart's missing fields show
        // as optString's empty text or optInt's 0.
        for (int i = 0; carts != null && i < carts.length(); i++) {
            JSONObject cart = carts.optJSONObject(i);
            adapter.add(getString(R.string.abandoned_cart_row, cart.optString("customer"), cart.optString("date_add"),
                    cart.optInt("products_count"), cart.optString("total")));
        }
    }
}
