/*
 * Loads one product's info for the details screen on a background thread, using the current shop
 * and the first request given to execute. onPreExecute blanks the screen and clears the shared
 * image list. onPostExecute either resets the view, with a toast on an API error, or fills the
 * name, info rows and images and then starts the description load. A cancelled task hides progress
 * and resets the view instead.
 */
package com.tordabex.products.details;

import android.os.AsyncTask;

import com.tordabex.MainApp;
import com.tordabex.connection.ApiConnection;
import com.tordabex.connection.ApiRequest;
import com.tordabex.connection.ApiResponse;
import com.tordabex.utils.ErrorNotifier;

class LoadProductTask extends AsyncTask<ApiRequest, Void, ApiResponse> {
    final ProductDetailsPresenter presenter;

    LoadProductTask(ProductDetailsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected ApiResponse doInBackground(ApiRequest... params) {
        ApiConnection connection = new ApiConnection();
        connection.setShop(MainApp.getInstance().getCurrentShop());

        connection.setRequest(params[0]);
        return connection.execute();
    }

    @Override
    protected void onCancelled() {
        presenter.fragment.hideProgress();
        presenter.fragment.resetView();
    }

    @Override
    protected void onPreExecute() {
        presenter.view.showTitle(String.valueOf(presenter.product.getProduct_id()));

        presenter.view.clearInfoRows();
        presenter.view.clearDescriptions();
        presenter.view.hideImages();
        presenter.view.hideGeneralCard();
        presenter.view.showProgress();


        // Empties the list the pager adapter was built on so loadImages can refill it. This call
        // also creates the list on first use, and loadImages reads it straight from the field.
        presenter.getProductImages().clear();
    }

    @Override
    protected void onPostExecute(final ApiResponse result) {
        presenter.fragment.hideProgress();

        if (result == null) {
            presenter.fragment.resetView();
            return;
        }

        if (result.hasError()) {
            presenter.fragment.showToast(ErrorNotifier.getInstance().getMessage(result.errorCode));
            presenter.fragment.resetView();
        } else {
            if (result.data == null) {
                presenter.fragment.resetView();
                return;
            }
            presenter.view.showName(result.data.optString("name"));

            presenter.view.hideProgress();
            presenter.view.showImages();
            presenter.view.showGeneralCard();

            // buildInfoCards adds no row for an absent key, so the general card can appear with no
            // rows at all.
            presenter.view.showInfoRows(presenter.buildInfoCards(result.data));
            // The description request starts only here, after product info succeeded, so a failed
            // or empty info response never loads it.
            presenter.loadDescription();
            presenter.loadImages(result.data);
        }
    }
}
