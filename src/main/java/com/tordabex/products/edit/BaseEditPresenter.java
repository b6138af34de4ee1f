/*
 * Drives a product edit screen: loadProduct fetches either an existing product or the data for a
 * new one through a background API task, and saveProduct posts the product as JSON through
 * another. Images run alongside: a picked uri is read into a bitmap and handed to the image
 * processor, whose callbacks add thumbnail views and record added images on the product, while
 * removals record deleted server ids or drop added entries. Saving a new product holds back the
 * upload of added images until the server returns an id, since the upload call takes the product
 * id. Subclasses supply the reactions to loaded data, image count and language choice.
 */
package com.tordabex.products.edit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.connection.ApiConnection;
import com.tordabex.connection.ApiRequest;
import com.tordabex.connection.ApiResponse;
import com.tordabex.products.edit.model.Product;
import com.tordabex.products.edit.model.ProductEditData;
import com.tordabex.ui.base.BasePresenter;
import com.tordabex.ui.base.BaseView;
import com.tordabex.utils.ErrorNotifier;
import com.tordabex.utils.FileUtils;
import com.tordabex.utils.KeyboardUtils;
import com.tordabex.utils.ViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import com.tordabex.utils.Logger;

import org.json.JSONException;

public abstract class BaseEditPresenter extends BasePresenter implements ImageUploader.ImageUploadListener, ImageFileHandler.ImageFileListener {

    /**
     * Cast from the BaseView given to the constructor; a view that does not implement
     * ProductEditView makes construction throw ClassCastException.
     */
    ProductEditView view;
    protected Product product;
    protected ProductEditData productModel;
    private ImageUploader imageProcessor;
    /**
     * Uri of the image waiting to be uploaded; uploadCurrentImage does nothing while it is null.
     */
    private Uri imageUri;
    private ImageFileHandler imageSubmitter;
    /**
     * Counters of queued and finished file uploads; this class only ever increments them, from the
     * uploader callbacks.
     */
    protected int startedUploadCount = 0;
    protected int finishedUploadCount = 0;

    protected Product.ProductChangeListener changeListener = new ProductDirtyListener(this);

    public BaseEditPresenter(BaseView view) {
        super(view);

        this.view = (ProductEditView) view;

        imageProcessor = new DefaultImageCompressor();
        imageSubmitter = new ImageFileManager();

    }

    public abstract void onProductDataChanged();

    public abstract void onImageCountChanged(int imageCount);

    public abstract void onLanguageSelected(int position);

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public void loadProduct() {

        // Save stays disabled while the load runs; the load task itself never enables it.
        view.setSaveEnabled(false);

        ApiRequest request = new ApiRequest();

        // An id above zero means an existing product; zero or a negative id asks the server for
        // the data needed to create one.
        if(product.getId() > 0) {
            request.addParam("call_function", "get_product_to_edit");
            request.addParam("product_id", String.valueOf(product.getId()));
        } else {
            request.addParam("call_function", "get_data_for_new_product");
        }

        // The task reads its product from productModel rather than from the presenter's product
        // field, and reports back through onProductDataChanged.
        ProductLoadTask loadTask = new ProductLoadTask(view, productModel,changeListener, this);
        // Kept in the inherited loadTask field, so the base presenter can reach the running load.
        super.loadTask = loadTask;
        loadTask.execute(request);
    }

    /**
     * This class only reads it, in save; while it stays false every save goes straight to
     * saveProduct.
     */
    protected boolean pendingSave = false;


    public void save() {

        // The keyboard is hidden before either branch, so it is also gone when the confirmation
        // appears.
        KeyboardUtils.hideKeyboard(view.getActivity(), view.getWindowToken());

        // With a pending save and a shop id of -1, saving waits for the user's confirmation.
        if(pendingSave && MainApp.getInstance().getCurrentShop().id == -1) {
            view.showSaveConfirmation();
        } else {
            saveProduct();
        }
    }

    /**
     * Callback from ProductSaveTask with the id string the server returned; saveProduct supplies
     * it as a lambda.
     */
    interface ProductIdListener {
        void onProductIdReceived(String productId);
    }


    public void saveProduct() {

        // A blank name or quantity stops the save before any request is built, and save is
        // re-enabled so the user can correct and retry.
        if(isProductIncomplete(product)){
            view.setSaveEnabled(true);
            return;
        }

        ApiRequest request = new ApiRequest();

        request.addParam("call_function", product.getId() > 0 ? "update_product" : "add_product");
        request.addParam("product", product.parseToJson().toString());

        AsyncTask<ApiRequest, Void, ApiResponse> saveTask =
                new ProductSaveTask(view, (String productId) -> {
                    product.setId(Integer.valueOf(productId));
                    uploadAddedImages();
                });

        //an existing product uploads its added images right away,
        //a new one only after the save has returned its id
        if(product.getId() > 0) {
            uploadAddedImages();
        }

        saveTask.execute(request);

    }

    private void uploadAddedImages() {
        // No added images means no upload call; otherwise every added entry goes to the file
        // handler under the current product id, with this presenter as listener.
        if(product.getAddedImages().isEmpty()) {
            return;
        }

        imageSubmitter.uploadImagesAsync(view.getActivity(), product.getId(), product.getAddedImages(), this);
    }

    public void uploadCurrentImage() {
        uploadPendingImage(false);
    }

    /**
     * The newImage flag passes unchanged to uploadImage; uploadCurrentImage always passes false.
     */
    private void uploadPendingImage(boolean newImage) {

        if(imageUri == null)
            return;

        uploadImage(imageUri, newImage);
    }


    public void removeImageView(View selectedImage) {

        // Views built by createImageView get no id, so getId returns View.NO_ID (-1) and they take
        // the added-image branch; a view with an id of zero or more stands for a server image, and
        // that id is recorded for deletion.
        if(selectedImage.getId() > -1) { //remove server image
            product.addDeletedImage(String.valueOf(selectedImage.getId()));
        } else { //remove added image
            ImageEntry entry = (ImageEntry) selectedImage.getTag();
            if(entry != null) {
                // The added entry is matched by image id rather than by reference, and only the
                // first match is removed.
                for(ImageEntry addedImage : product.getAddedImages()) {
                    if(addedImage.getImageId() == entry.getImageId()) {
                        product.removeAddedImage(addedImage);
                        break;
                    }
                }
            }
        }

        selectedImage.setVisibility(View.GONE);
        view.setSaveEnabled(true);
    }

    public void uploadImage(Uri uri) {
        uploadImage(uri, false);
    }

    public void uploadImage(Uri imageUri, boolean newImage) {

        try {

            // The full-size bitmap is decoded here on the calling thread; a missing or unreadable
            // uri ends in the catch below.
            Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(MainApp.getInstance().getContentResolver(), imageUri);

            // The processor gets the product id, the number of images already added and the upload
            // size limit, and reports back through this class's listener methods.
            imageProcessor.uploadBitmap(imageBitmap, imageUri, product.getId(), product.getAddedImages().size(), productModel.getMaxFileUploadInBytes(),  newImage, this);

        } catch (IOException e) {
            Logger.error(e);
            view.showImageError();
        }
    }


    @Override
    public void onUploadFinished(boolean success) {

        // Only a failed upload is reported; a successful one produces no message here.
        if(!success) {
            view.showUploadError();
        }
    }

    @Override
    public void onImageUploaded(ImageEntry imageEntry, boolean hasDeleteOnUpload) {

        // No entry means the image could not be read or written: the error is reported and
        // nothing is added.
        if(imageEntry == null) {
            view.showImageError();
            return;
        }

        // The entry is kept as the view's tag, which removeImageView reads later to find the added
        // image to drop.
        ImageView newImage = createImageView();

        // A sampled decode sized for the thumbnail is used; if the uri cannot be opened the bitmap
        // is null and the view stays blank.
        newImage.setImageBitmap(decodeSampledBitmap(imageEntry.getUri()));
        newImage.setTag(imageEntry);

        view.addImageView(newImage);

        view.setImageClickListener(newImage);

        product.addAddedImage(imageEntry);
    }

    @Override
    public void onImageUploadQueued(ImageEntry imageEntry) {
        startedUploadCount++;
        view.showUploadProgress();
        view.setUploadCount(startedUploadCount);
    }

    @Override
    public void onImageFileUploaded(ImageEntry imageEntry, File file) {
        finishedUploadCount++;
        // The counter is raised on the calling thread; the view update is posted to the main
        // thread through runOnUiThread.
        view.getActivity().runOnUiThread(new UploadProgressRunnable(this));
    }

    private ImageView createImageView() {
        final int width = ViewUtils.dpToPx(100, view.getActivity().getResources());
        final int margin = ViewUtils.dpToPx(4, view.getActivity().getResources());

        ImageView newImage = new ImageView(view.getActivity().getApplication());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(margin, 0, margin, 0);
        newImage.setLayoutParams(params);

        // setBackground exists only from API 16; older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newImage.setBackground(ContextCompat.getDrawable(view.getActivity().getApplication(), R.drawable.image_border));
        } else {
            newImage.setBackgroundDrawable(ContextCompat.getDrawable(view.getActivity().getApplication(), R.drawable.image_border));
        }

        return newImage;
    }

    private Bitmap decodeSampledBitmap(Uri uri) {

        InputStream input;
        try {
            input = view.getActivity().getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {

            Logger.error(e);

            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);
        FileUtils.close(input);

        options.inSampleSize = calculateSampleSize(options);

        options.inJustDecodeBounds = false;

        // The stream is reopened because the first decode consumed it and it was closed.
        try {
            input = view.getActivity().getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {

            Logger.error(e);

            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        FileUtils.close(input);
        return bitmap;
    }

    // doubles the sample size while both halved sides stay larger than about 100dp
    private int calculateSampleSize(BitmapFactory.Options options) {

        Resources resources = view.getActivity().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float xdpi = metrics.xdpi;
        // Example: with xdpi 320, wantedSize is round(100*320/160) = 200 px; a 1600x1200 image
        // gives halves 800 and 600, the loop doubles to 2 (800 and 600 > 200), then to 4 (400 and
        // 300 > 200), stops at 200 and 150, and returns 4, so the thumbnail decodes at 400x300.
        int wantedSize = Math.round((100 * xdpi) / DisplayMetrics.DENSITY_DEFAULT);

        int imageHeight = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // An image within wantedSize on both sides keeps a sample size of 1.
        if (imageHeight > wantedSize || width > wantedSize) {

            int halfHeight = imageHeight / 2;
            int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > wantedSize
                    && (halfWidth / inSampleSize) > wantedSize) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * All view calls happen in onPreExecute and onPostExecute on the main thread; only the network
     * call runs in the background.
     */
    protected static class ProductLoadTask extends AsyncTask<ApiRequest, Void, ApiResponse>  {

        public Product product;
        private Product.ProductChangeListener changeListener;
        private ProductEditView view;
        private ProductEditData productModel;
        private BaseEditPresenter presenter;

        public ProductLoadTask(ProductEditView view, ProductEditData productModel, Product.ProductChangeListener changeListener, BaseEditPresenter presenter) {

            this.view = view;
            this.productModel = productModel;
            this.product = productModel.getProduct();
            this.changeListener = changeListener;
            this.presenter = presenter;
        }

        @Override
        protected void onPreExecute() {
            view.showProgress();
        }

        @Override
        protected ApiResponse doInBackground(ApiRequest... params) {
            ApiConnection connection = new ApiConnection();
            connection.setShop(MainApp.getInstance().getCurrentShop());
            connection.setRequest(params[0]);

            return connection.execute();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            view.hideProgress();

            // The listener is cleared before any parsing and set again only after
            // onProductDataChanged, so the load runs with no listener attached; on every failure
            // path it stays cleared.
            product.setChangeListener(null);

            // The early returns leave the form disabled and skip the product id title.
            if(response == null) {
                view.setMainContainerVisible(true);
                view.setFormEnabled(false);
                return;
            }

            if(response.hasError()) {
                view.showToast(ErrorNotifier.getInstance().getMessage(response.errorCode));
                view.setMainContainerVisible(true);
                view.setFormEnabled(false);
                Logger.error("Product details" + response.message);
                return;
            }

            if(response.data == null) {
                view.setMainContainerVisible(true);
                view.setFormEnabled(false);
                return;
            }

            String message = null;

            try {
                // A string under key "0" carries a server status message instead of product data;
                // a JSON error here is logged and treated as no message.
                if(response.data.has("0")) {
                    message = response.data.getString("0");
                }
            } catch (JSONException e) {
                Logger.error(e);
            }

            if(message != null && message.equals("product_not_assigned_to_shop")){
                view.showError(view.getActivity().getString(R.string.msg_error_product_not_assigned));
                view.setFormEnabled(false);
                view.setMainContainerVisible(true);
            }
            else {
                productModel.parseData(response.data);
                presenter.onProductDataChanged();
                product.setChangeListener(changeListener);
                view.setFormEnabled(true);
            }

            // Reached both for the not-assigned message and after a successful parse.
            view.showProductIdTitle();

        }
    }

    protected static class ProductSaveTask extends AsyncTask<ApiRequest, Void, ApiResponse> {
        private ProductEditView view;
        private ProductIdListener idListener;

        public ProductSaveTask(ProductEditView view,
                               ProductIdListener idListener)
        {

            this.view = view;
            this.idListener = idListener;
        }

        @Override
        protected void onPreExecute() {
            view.showProgress();
            view.setSaveEnabled(false);
        }

        @Override
        protected ApiResponse doInBackground(ApiRequest... params) {
            ApiConnection connection = new ApiConnection();
            connection.setShop(MainApp.getInstance().getCurrentShop());
            connection.setRequest(params[0]);
            // Unlike the load task, this request is sent as POST.
            connection.setPost();
            connection.setMethod("POST");
            return connection.execute();
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            view.hideProgress();

            // A missing response or body shows a generic error and leaves save disabled, as
            // onPreExecute set it.
            if(result == null || result.data == null) {
                view.showToast(view.getActivity().getResources().getString(R.string.err_operation_error));
                return;
            }

            // optBoolean gives false when "success" is absent or not a boolean.
            if (result.data.optBoolean("success")) {
                view.showToast(MainApp.getInstance().getResources().getString(R.string.msg_operation_completed));

                if(result != null && result.data.has("product_id")) {
                    idListener.onProductIdReceived(result.data.optString("product_id"));
                    view.showProductIdTitle();
                }
            } else if (result.data.has("error")) {
                // An empty error string shows no toast, but save is still re-enabled; a reply with
                // neither success nor error leaves save disabled.
                String message = result.data.optString("error");
                if (!message.isEmpty()) {
                    view.showToast(message);
                }
                view.setSaveEnabled(true);
            }
        }
    }

    private boolean isProductIncomplete(Product product) {
        // A product counts as incomplete when its name or quantity string is empty; no other field
        // is checked.
        return (product.getName().isEmpty() || product.getQuantity().isEmpty());
    }
}
