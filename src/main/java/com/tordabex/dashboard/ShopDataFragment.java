package com.tordabex.dashboard;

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

/**
 * A screen that shows what one call to the shop answers (the dashboard, customers, a customer,
 * abandoned carts): each time it shows, its title (one pane) and its drawer item; once made, the call.
 */
public abstract class ShopDataFragment extends Fragment {

    private final int titleId;
    private final int navigationItemId;
    private final String callFunction;

    /** The rows of a screen shown as a plain list (inflateList), and the text shown while it has none. */
    protected ArrayAdapter<String> adapter;
    protected TextView emptyView;

    /** navigationItemId 0: the screen checks no drawer item. */
    protected ShopDataFragment(int titleId, int navigationItemId, String callFunction) {
        this.titleId = titleId;
        this.navigationItemId = navigationItemId;
        this.callFunction = callFunction;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onShown();
        load();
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
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(titleId);
        }
        if (navigationItemId != 0) {
            ((ParentActivity) getActivity()).navigationView.setCheckedItem(navigationItemId);
        }
    }

    /** The plain list layout, its rows from adapter; the list is R.id.plain_list. */
    protected View inflateList(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_plain_list, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.plain_list);
        emptyView = (TextView) rootView.findViewById(R.id.plain_list_empty);
        listView.setEmptyView(emptyView);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Empties the plain list for an answer. A failed call shows its error and answers false; else
     * the list's empty text is emptyTextId and the rows may be added.
     */
    protected boolean startList(ApiResponse response, int emptyTextId) {
        adapter.clear();
        if (response.hasError()) {
            emptyView.setText(ErrorNotifier.getInstance().getMessage(response.errorCode));
            return false;
        }
        emptyView.setText(emptyTextId);
        return true;
    }

    /** Makes the call again; onLoaded gets its answer. */
    protected void load() {
        ApiRequest request = new ApiRequest();
        request.addParam("call_function", callFunction);
        addParams(request);
        new LoadTask().execute(request);
    }

    /** The call's parameters besides call_function. */
    protected void addParams(ApiRequest request) {
    }

    /** The shop's answer, while the screen is still there. */
    protected abstract void onLoaded(ApiResponse response);

    private class LoadTask extends AsyncTask<ApiRequest, Void, ApiResponse> {
        @Override
        protected ApiResponse doInBackground(ApiRequest... requests) {
            ApiConnection connection = new ApiConnection();
            connection.setShop(MainApp.getInstance().getCurrentShop());
            connection.setRequest(requests[0]);
            return connection.execute();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            if (getActivity() != null) {
                onLoaded(response);
            }
        }
    }
}
