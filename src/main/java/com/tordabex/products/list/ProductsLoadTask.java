/*
 * Runs one product search request off the main thread and hands the result back to
 * ProductsPresenter, reading and changing its page, products, cancelQuietly and view fields
 * directly. onPreExecute prepares the list, clearing it on page 1 or appending a null loading row
 * on later pages; doInBackground runs a synchronous ApiConnection for the current shop;
 * onPostExecute removes the loading row and sends the response down an empty, error or data path.
 */
package com.tordabex.products.list;

import android.os.AsyncTask;

import com.tordabex.MainApp;
import com.tordabex.connection.ApiConnection;
import com.tordabex.connection.ApiRequest;
import com.tordabex.connection.ApiResponse;
import com.tordabex.utils.ErrorNotifier;

class ProductsLoadTask extends AsyncTask<ApiRequest, Void, ApiResponse> {

    final ProductsPresenter presenter;

    ProductsLoadTask(ProductsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected ApiResponse doInBackground(ApiRequest... requests) {
        ApiConnection connection = new ApiConnection();
        connection.setShop(MainApp.getInstance().getCurrentShop());

        // Only the first request passed to execute is used.
        connection.setRequest(requests[0]);
        connection.setSynchronous(true);
        return connection.execute();
    }

    @Override
    protected void onCancelled() {
        // cancelQuietly lets the presenter cancel without the empty view; the flag is cleared
        // after one quiet cancel.
        if (!presenter.cancelQuietly) {
            presenter.callback.hideProgress();
            presenter.callback.showEmptyView();
        } else {
            presenter.cancelQuietly = false;
        }
    }

    @Override
    protected void onPreExecute() {
        presenter.listView.showProgress();
        // loadData increments page before executing, so page 1 here means the first page of a new
        // search.
        if (presenter.page == 1) {
            presenter.listView.clearList();
        }
        presenter.listView.showList();

        // On later pages a null placeholder is appended as the loading row. onPostExecute removes
        // it.
        if (presenter.products.size() > 0 && presenter.page > 1) {
            presenter.products.add(null);
            presenter.listView.onItemAppended();
        }
    }

    @Override
    protected void onPostExecute(ApiResponse result) {
        presenter.listView.hideProgress();
        // The tail is removed only when it is the null placeholder, whatever the page brought.
        if (presenter.products.size() > 0 && presenter.page > 1) {
            if (presenter.products.get(presenter.products.size() - 1) == null) {
                presenter.products.remove(presenter.products.size() - 1);
                presenter.listView.onLastItemRemoved();
            }
        }
        if (result == null)
            presenter.callback.showEmptyView();
        else {
            if (result.hasError()) {
                // Errors are shown as the ErrorNotifier message for the response's error code,
                // followed by the empty view.
                presenter.listView.showMessage(ErrorNotifier.getInstance().getMessage(result.errorCode));
                presenter.listView.showEmptyView();
            } else if (result.data == null) {
                presenter.callback.showEmptyView();
            } else {
                // Results are dropped if the task was cancelled, the fragment is detached or the
                // view is inactive.
                if (!isCancelled() && ((ProductsFragment)presenter.listView).getActivity() != null && presenter.listView.isActive()) {
                    presenter.callback.showList();
                    // The count is handled before the rows, so the count and type texts are
                    // updated before the rows are added.
                    presenter.handleProductsCount(result.data);
                    presenter.handleProducts(result.data);
                }
            }
        }
    }
}
