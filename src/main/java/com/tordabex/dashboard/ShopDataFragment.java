package com.tordabex.dashboard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.tordabex.MainApp;
import com.tordabex.ParentActivity;
import com.tordabex.connection.ApiConnection;
import com.tordabex.connection.ApiRequest;
import com.tordabex.connection.ApiResponse;

/**
 * A screen that shows what one call to the shop answers (the dashboard, customers, a customer,
 * abandoned carts): each time it shows, its title (one pane) and its drawer item; once made, the call.
 */
public abstract class ShopDataFragment extends Fragment {

    private final int titleId;
    private final int navigationItemId;
    private final String callFunction;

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
