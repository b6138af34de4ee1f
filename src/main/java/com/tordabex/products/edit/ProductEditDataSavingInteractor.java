/*
 * Saves product JSON off the main thread; each saveProduct call starts a new task, and no earlier
 * one is cancelled. The insert flag chooses between adding and updating, and the callback gets
 * onProductSavingStarted before the work and onProductSaved with the service's JSON after it.
 */
package com.tordabex.products.edit;

import android.app.Activity;
import android.os.AsyncTask;

import com.tordabex.ProductService;
import com.tordabex.utils.Logger;

import org.json.JSONObject;

public class ProductEditDataSavingInteractor implements ProductSaver {

    @Override
    public void saveProduct(Activity activity, JSONObject productData, boolean insert, ProductSaver.ProductSaveListener callback)
    {
        // productData reaches doInBackground as params[0] through execute.
        new SaveProductMainDataTask(activity, insert, callback).execute(productData);
    }

    private static class SaveProductMainDataTask extends AsyncTask<JSONObject, Void, JSONObject> {

        private Activity activity;
        private boolean isAddingProduct;
        private ProductSaver.ProductSaveListener callback;

        private SaveProductMainDataTask(Activity activity, boolean isAddingProduct, ProductSaver.ProductSaveListener callback) {
            this.activity = activity;
            this.isAddingProduct = isAddingProduct;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            callback.onProductSavingStarted();
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params)
        {
            // isAddingProduct true calls addProduct, false calls updateProduct, each with the same
            // JSON.
            if (isAddingProduct)
                return ProductService.getInstance().addProduct(activity, params[0]);
            else
                return ProductService.getInstance().updateProduct(activity, params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Logger.log("ProductEditFragmentDataSavingInteractor - SaveProductMainDataTask - result: " + result);
            // Called on the main thread with the service's response passed on unchanged.
            callback.onProductSaved(result);
        }
    }
}
