package com.tordabex.abandoned_carts.list;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.ParentActivity;
import com.tordabex.connection.ApiConnection;
import com.tordabex.connection.ApiRequest;
import com.tordabex.connection.ApiResponse;
import com.tordabex.utils.ErrorNotifier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Carts that customers filled and left without ordering.
 */
public class AbandonedCartFragment extends Fragment {

    private ArrayAdapter<String> adapter;
    private TextView emptyView;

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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onShown();
        new LoadTask().execute();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onShown();
        }
    }

    private void onShown() {
        if (!MainApp.getInstance().isTwoPane()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_abandoned_carts);
        }
        ((ParentActivity) getActivity()).navigationView.setCheckedItem(R.id.item_abandoned_carts);
    }

    private class LoadTask extends AsyncTask<Void, Void, ApiResponse> {
        @Override
        protected ApiResponse doInBackground(Void... voids) {
            ApiRequest request = new ApiRequest();
            request.addParam("call_function", "get_abandoned_carts");
            ApiConnection connection = new ApiConnection();
            connection.setShop(MainApp.getInstance().getCurrentShop());
            connection.setRequest(request);
            return connection.execute();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            if (getActivity() == null) {
                return;
            }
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
}
