package com.tordabex.abandoned_carts.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.connection.ApiResponse;
import com.tordabex.dashboard.ShopDataFragment;
import com.tordabex.utils.ErrorNotifier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Carts that customers filled and left without ordering.
 */
public class AbandonedCartFragment extends ShopDataFragment {

    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public AbandonedCartFragment() {
        super(R.string.title_abandoned_carts, R.id.item_abandoned_carts, "get_abandoned_carts");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_plain_list, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.plain_list);
        emptyView = (TextView) rootView.findViewById(R.id.plain_list_empty);
        listView.setEmptyView(emptyView);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    protected void onLoaded(ApiResponse response) {
        if (response.hasError()) {
            emptyView.setText(ErrorNotifier.getInstance().getMessage(response.errorCode));
            return;
        }
        emptyView.setText(R.string.no_abandoned_carts);
        JSONArray carts = response.data.optJSONArray("carts");
        for (int i = 0; carts != null && i < carts.length(); i++) {
            JSONObject cart = carts.optJSONObject(i);
            adapter.add(getString(R.string.abandoned_cart_row, cart.optString("customer"), cart.optString("date_add"),
                    cart.optInt("products_count"), cart.optString("total")));
        }
    }
}
