/*
 * Loads product data for the edit screen off the main thread and keeps at most one load running,
 * because each fetchProduct cancels the previous task. Each task reports its start on the main
 * thread, fetches an existing product or new-product data in the background, then passes the JSON
 * result to the callback.
 */
package com.tordabex.products.edit;

import android.app.Activity;
import android.os.AsyncTask;

import com.tordabex.ProductService;

import com.tordabex.utils.Logger;

import org.json.JSONObject;

public class ProductEditDataLoadingInteractor implements ProductLoader {

    private AsyncTask<Void, Void, JSONObject> task;

    @Override
    public void fetchProduct(Activity activity, long productId, ProductLoader.ProductLoadListener callback) {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a superseded load
        // never calls onProductFetched.
        if (task != null)
            task.cancel(true);

        task = new GetProductTask(activity, productId, callback);
        task.execute();
    }

    private static class GetProductTask extends AsyncTask<Void, Void, JSONObject> {

        private Activity activity;
        private long productId;
        private ProductLoadListener callback;

        private GetProductTask(Activity activity, long productId, ProductLoadListener callback) {
            this.activity = activity;
            this.productId = productId;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            callback.onProductLoadingStarted();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // A positive id loads that product; an id of 0 or below requests the data for a new
            // product.
            if (productId > 0L)
                return ProductService.getInstance().getProductToEdit(activity, productId);
            else
                return ProductService.getInstance().getNewProductData(activity);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Logger.log("ProductEditFragmentDataLoadingInteractor - GetProductTask - result: " + result);
            // Runs on the main thread, so the callback can update views; the result is passed on
            // unchanged.
            callback.onProductFetched(result);
        }
    }
}
