/*
 * Sends product and order calls to the current shop's API. Each method fills an ApiRequest with a
 * "call_function" name and its parameters, configures an ApiConnection with the activity and the
 * current shop, and executes it, returning the response's data or the whole ApiResponse. A single
 * instance is created on the first getInstance call and shared afterwards. Only searchProduct
 * checks for connection failure and turns the result into a model. The other methods hand back
 * what execute returns.
 */
package com.tordabex;

import android.app.Activity;

import com.google.gson.Gson;

import com.tordabex.connection.ApiConnection;
import com.tordabex.connection.ApiRequest;
import com.tordabex.connection.ApiResponse;
import com.tordabex.products.ProductModel;
import com.tordabex.products.edit.ImageEntry;
import com.tordabex.utils.JsonParser;

import com.tordabex.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductService {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ProductService instance;

    private ProductService() {
    }

    public static ProductService getInstance() {
        if (instance == null) {
            instance = new ProductService();
        }
        return instance;
    }

    /**
     * The product JSON is sent as one string parameter by POST, with a progress indicator. The
     * response data is returned as is.
     */
    public JSONObject updateProduct(Activity context, JSONObject product) {

        ApiRequest request = new ApiRequest();
        request.addParam("call_function", "update_product");

        request.addParam("product", product.toString());

        ApiConnection connection = new ApiConnection();
        connection.setActivity(context);
        connection.setShop(MainApp.getInstance().getCurrentShop());
        connection.setRequest(request);
        connection.setShowProgress(true);
        connection.setMethod("POST");

        ApiResponse response = connection.execute();

        return response.data;
    }

    public ProductModel searchProduct(Activity context, String text) {
        ProductModel result;

        ApiRequest request = new ApiRequest();
        request.addParam("call_function", "search_products");
        // At most 25 matches are requested, and only the first is used below.
        request.addParam("show", String.valueOf(25));

        if (!text.isEmpty()) {
            request.addParam("val", text);
            // Search fields are sent only for non-empty text. A shop version comparing at or above
            // "1.7" also searches isbn, and older ones search ean13 and upc only. With empty text,
            // neither val nor params is sent.
            if (JsonParser.compareVersions(MainApp.getInstance().getCurrentShop().getVersion(), "1.7") >= 0) {
                request.addParam("params", "ean13|upc|isbn");
            } else {
                request.addParam("params", "ean13|upc");
            }
        }
        // Any thumbnail setting other than 1 asks the server to leave thumbnails out.
        if (1 != MainApp.getInstance().getCurrentShop().showThumbnails) {
            request.addParam("without_thumbnails", "1");
        }

        ApiConnection connection = new ApiConnection();
        connection.setActivity(context);
        connection.setShop(MainApp.getInstance().getCurrentShop());
        connection.setRequest(request);
        connection.setShowProgress(true);

        ApiResponse response = connection.execute();

        // On connection failure, a placeholder built from the text and named "No connection" is
        // returned, and no response info is applied.
        if (response.isConnectionFailed()) {
            result = new ProductModel(text);
            result.setName("No connection");
            return result;
        }

        // Response info is applied only after a connection succeeded.
        MainApp.getInstance().applyResponseInfo(response.responseInfo);

        JSONObject object = response.data;
        JSONArray jsonArray = null;
        try {
            if (object.has("products")) {
                jsonArray = object.getJSONArray("products");
            }
        } catch (JSONException e) {
            Logger.error(e);
        }

        // The result starts as a "Not found" placeholder. It stays so when "products" is absent,
        // empty or unreadable.
        result = new ProductModel(text);
        result.setName("Not found");
        if (jsonArray != null && jsonArray.length() > 0) {
            Gson gsonParser = new Gson();
            JSONObject main_object;
            try {
                // The first product's JSON is parsed by Gson into a ProductModel. Its barcode is
                // then set to the searched text, whatever the server returned.
                main_object = jsonArray.getJSONObject(0);
                String result_string = main_object.toString();

                result = gsonParser.fromJson(result_string, ProductModel.class);
                result.setBarcode(text);
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
        return result;
    }


    /**
     * No method is set here, unlike the update and add calls, so the connection's default is used.
     */
    public JSONObject getProductToEdit(Activity context, long productId) {
        ApiRequest request = new ApiRequest();
        request.addParam("call_function", "get_product_to_edit");
        request.addParam("product_id", String.valueOf(productId));

        ApiConnection connection = new ApiConnection();
        connection.setActivity(context);
        connection.setShop(MainApp.getInstance().getCurrentShop());
        connection.setRequest(request);
        connection.setShowProgress(true);

        ApiResponse response = connection.execute();
        return response.data;
    }

    public JSONObject getNewProductData(Activity context) {
        ApiRequest request = new ApiRequest();
        request.addParam("call_function", "get_data_for_new_product");

        ApiConnection connection = new ApiConnection();
        connection.setActivity(context);
        connection.setShop(MainApp.getInstance().getCurrentShop());
        connection.setRequest(request);
        connection.setShowProgress(true);
        ApiResponse response = connection.execute();
        return response.data;
    }

    public JSONObject addProduct(Activity context, JSONObject product) {
        ApiRequest request = new ApiRequest();
        request.addParam("call_function", "add_product");
        request.addParam("product", product.toString());

        ApiConnection connection = new ApiConnection();
        connection.setActivity(context);
        connection.setShop(MainApp.getInstance().getCurrentShop());
        connection.setRequest(request);
        connection.setShowProgress(true);
        connection.setMethod("POST");
        // Adding a product is the only call here that is sent with the long timeout.
        connection.enableLongTimeout();
        ApiResponse response = connection.execute();
        return response.data;
    }

    /**
     * Sends the file as a multipart "image" part alongside the product JSON, without a progress
     * indicator. The response is discarded.
     */
    public void uploadProductImage(Activity context, long productId, ImageEntry imageEntry, File file) {
        JSONObject product = new JSONObject();

        ApiConnection connection = new ApiConnection();
        connection.setActivity(context);
        connection.setShop(MainApp.getInstance().getCurrentShop());

        ApiRequest request = new ApiRequest();
        request.addParam("call_function", "update_product");
        try {

            product.put("product_id", productId);
            // Only a new image entry is marked as the main image. Otherwise the JSON carries just
            // the product id.
            if (imageEntry.isNew()) {
                product.put("main_image", 1);
            }

            Map<String, File> params = new HashMap<>();
            params.put("image", file);
            // If building the JSON throws, the error is logged and the request is still sent with
            // whatever was put so far.
            connection.setMethod("MULTIPART");
            connection.setFiles(params);


        } catch (JSONException e) {
            Logger.error(e);
        }

        // If the JSON string cannot be added for lack of memory, the error is logged and nothing
        // is sent.
        try {
            request.addParam("product", product.toString());
        } catch (OutOfMemoryError e) {
            Logger.error(e);
            return;
        }

        connection.setRequest(request);
        connection.setShowProgress(false);
        connection.execute();
    }

    public ApiResponse updateTrackNumber(String orderID, String trackNumber, Activity context, boolean isMail) {
        ApiRequest request = new ApiRequest();

        request.addParam("call_function", "set_order_action");
        request.addParam("action", "update_track_number");
        request.addParam("order_id", orderID);
        request.addParam("tracking_number", trackNumber);

        // is_mail is sent only when true. Otherwise the parameter is left out rather than sent as
        // 0.
        if (isMail) {
            request.addParam("is_mail", "1");
        }

        // The activity is passed to the constructor here, not set through setActivity.
        ApiConnection connection = new ApiConnection(context);
        connection.setShop(MainApp.getInstance().getCurrentShop());
        connection.setRequest(request);
        connection.setShowProgress(true);

        return connection.execute();
    }

    public ApiResponse changeOrderStatus(String order_id, String new_status, Activity context) {
        ApiRequest request = new ApiRequest();

        request.addParam("call_function", "set_order_action");
        request.addParam("order_id", order_id);
        request.addParam("new_status", new_status);
        request.addParam("action", "change_status");
        // The customer is never notified, and the status comment is always empty.
        request.addParam("notify_customer", "0");
        request.addParam("change_order_status_comment", "");

        ApiConnection connection = new ApiConnection();
        connection.setActivity(context);
        connection.setShop(MainApp.getInstance().getCurrentShop());
        connection.setRequest(request);
        connection.setShowProgress(true);

        return connection.execute();
    }

}
