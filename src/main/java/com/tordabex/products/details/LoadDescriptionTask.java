/*
 * Fetches the product description on a background thread and hands it to ProductDetailsPresenter
 * for display. Before the request it shows progress and empties the description container.
 * Afterwards it hides progress and, when the response carried data, passes that JSON to
 * showDescriptions. The connection uses the current shop from MainApp and only the first request
 * given to execute.
 */
package com.tordabex.products.details;

import android.os.AsyncTask;

import com.tordabex.MainApp;
import com.tordabex.connection.ApiConnection;
import com.tordabex.connection.ApiRequest;
import com.tordabex.connection.ApiResponse;

import org.json.JSONObject;

class LoadDescriptionTask extends AsyncTask<ApiRequest, Void, JSONObject> {
    final ProductDetailsPresenter presenter;

    LoadDescriptionTask(ProductDetailsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected JSONObject doInBackground(ApiRequest... params) {
        ApiConnection connection = new ApiConnection();
        connection.setShop(MainApp.getInstance().getCurrentShop());

        connection.setRequest(params[0]);

        ApiResponse response = connection.execute();
        return response.data;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        presenter.fragment.showProgress();
        presenter.view.clearDescriptions();
    }

    @Override
    protected void onPostExecute(final JSONObject result) {
        presenter.fragment.hideProgress();

        // A null result leaves the cleared description container empty and shows no error.
        if (result == null) {
            return;
        }

        presenter.showDescriptions(result);
    }
}
