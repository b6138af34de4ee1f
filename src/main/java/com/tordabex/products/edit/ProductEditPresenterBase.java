/*
 * Base presenter for the product edit screen. It fetches the product through ProductLoader and
 * tracks uploaded images in imageItems and removed server images in deletedIds. It also enables or
 * disables save on the ProductEditScreen as state changes. Single images go through ImageUploader,
 * whose callback adds a thumbnail or the main image, and batch file uploads go through
 * ImageFileHandler. save checks the name and then calls the subclass's doSave. Once destroy clears
 * view, the fetch, load-error, save and save-error callbacks return early.
 */
package com.tordabex.products.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.utils.ViewUtils;
import com.tordabex.products.ProductModel;

import com.tordabex.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public abstract class ProductEditPresenterBase implements ProductEditPresenter,
        ProductLoader.ProductLoadListener, ImageUploader.ImageUploadListener, ProductSaver.ProductSaveListener, ImageFileHandler.ImageFileListener {

    /**
     * Cleared by destroy. The fetch and save callbacks check it for null.
     */
    protected ProductEditScreen view;

    /**
     * May be null. loadProduct then fetches id -1, and openProduct shows the new-product form.
     */
    protected ProductModel product;

    private ProductLoader productLoader;

    private ImageUploader imageUploader;

    protected ProductSaver productSaver;

    protected ImageFileHandler imageFileHandler;

    protected boolean modified = false;

    /**
     * Entries are added after each successful single upload. The next upload's sortOrder is this
     * list's size, and uploadImages passes the list itself, which ImageFileManager clears.
     */
    protected List<ImageEntry> imageItems = new ArrayList<>();

    /**
     * View ids of removed server images. joinDeletedIds turns them into a comma-separated string.
     */
    protected List<Integer> deletedIds = new ArrayList<>();
    public ProductEditPresenterBase(ProductEditScreen view, ProductModel product,
                                    ProductLoader productLoader,
                                    ImageUploader imageUploader,
                                    ProductSaver productSaver,
                                    ImageFileHandler imageFileHandler) {
        this.view = view;
        this.product = product;
        this.productLoader = productLoader;
        this.imageUploader = imageUploader;
        this.productSaver = productSaver;
        this.imageFileHandler = imageFileHandler;
    }

    /**
     * Stays 0 until a fetch response sets it from max_file_upload_in_bytes. While it is 0,
     * isTooLarge treats any file larger than 0 bytes as too large.
     */
    protected long maxUploadBytes = 0;

    /**
     * Set by setPendingUri, used by onCameraImage and onMainCameraImage, and cleared by
     * resetPendingUri.
     */
    private Uri pendingUri;

    /**
     * Called by save only after the product name check passes.
     */
    protected abstract void doSave();

    /**
     * Removes every new entry from imageItems and keeps the existing ones. For an entry with a temp
     * file, that local file is deleted first. A failed path lookup or delete is reported, and
     * the entry is removed anyway.
     */
    private void removeDeletedImages() {
        for (Iterator<ImageEntry> iterator = imageItems.iterator(); iterator.hasNext(); ) {
            ImageEntry item = iterator.next();
            if (item.isNew()) {
                if (item.isTempFile()) {
                    try {
                        File file = new File(ViewUtils.getFilePath(item.getUri()));
                        file.delete();
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }
                }
                iterator.remove();
            }
        }
    }

    @Override
    public void save() {
        com.tordabex.utils.KeyboardUtils.hideKeyboard(view.getActivity(), view.getWindowToken());

        // An empty name stops here with a toast, and doSave is not called.
        if (view.getProductName().isEmpty()) {
            view.showToast(R.string.product_name_cannot_be_empty);
            return;
        }

        doSave();
    }

    @Override
    public void setProgressVisible(boolean progressVisible) {
        view.setProgressVisible(progressVisible);
    }

    @Override
    public void resetPendingUri(boolean showLoading) {
        // While this is null, onCameraImage and onMainCameraImage upload nothing.
        pendingUri = null;
        // showLoading goes straight to the view's progress visibility.
        view.setProgressVisible(showLoading);
    }

    /**
     * Joins deletedIds with commas and no spaces: [12, 7, 30] gives "12,7,30", and an empty list
     * gives an empty string.
     */
    protected String joinDeletedIds() {
        StringBuilder joinedIds = new StringBuilder("");
        boolean first = true;
        for (Integer id : deletedIds) {
            if (!first) {
                joinedIds.append(",");
            }
            joinedIds.append(String.valueOf(id));
            first = false;
        }

        return joinedIds.toString();
    }

    @Override
    public void onCameraImage() {
        // Uploads the pending camera image for the plain list; onMainCameraImage passes true (the
        // main image). Save is enabled even when no uri is pending.
        uploadPendingImage(false);
        view.enableSaveButton();
    }

    @Override
    public void destroy() {
        // The fetch, load-error, save and save-error callbacks check for this null and return.
        this.view = null;
    }

    @Override
    public void onMainCameraImage() {
        uploadPendingImage(true);
        view.enableSaveButton();
    }

    /**
     * Shows the product id or the new-product form first, then starts a fetch each time the screen
     * resumes.
     */
    @Override
    public void onResume() {
        openProduct();
        loadProduct();
    }

    /**
     * Discards local images and removed ids, disables save, then refetches. Unlike onResume, it
     * does not call openProduct.
     */
    @Override
    public void reload() {
        com.tordabex.utils.KeyboardUtils.hideKeyboard(view.getActivity(), view.getWindowToken());

        view.showProgress();
        view.clearImages();
        view.disableSaveButton();
        imageItems.clear();
        deletedIds.clear();
        loadProduct();
    }

    /**
     * A missing product fetches with id -1. Results come back through this presenter's
     * ProductLoadListener callbacks.
     */
    public void loadProduct() {
        if (this.product != null) {
            productLoader.fetchProduct(view.getActivity(), product.getProduct_id(), this);
        } else {
            productLoader.fetchProduct(view.getActivity(), -1, this);
        }
    }
    @Override
    public void onFormChanged() {
        view.enableSaveButton();
    }

    /**
     * Does nothing for an empty list. Otherwise imageItems itself goes to the handler, which
     * empties it after queuing, and this presenter receives the queued and uploaded callbacks.
     * product must be non-null here.
     */
    protected void uploadImages() {
        if (imageItems.isEmpty()) {
            return;
        }
        imageFileHandler.uploadImagesAsync(view.getActivity(), product.getProduct_id(), imageItems, this);
    }

    protected void openProduct() {
        // No product, or an id of zero or less, counts as a new product.
        if (product != null && product.getProduct_id() > 0) {
            view.setProductId(product.getProduct_id());
        } else {
            view.showNewProductForm();
        }
    }

    /**
     * Marks the form modified, removes the image the same way removeImageView does, then shows the
     * main-image add control and refreshes the images.
     */
    @Override
    public void onRemoveClick(View imageView) {
        modified = true;
        removeImageView(imageView);
        view.showMainImageAdd();
        view.refreshImages();
    }

    private int calculateSampleSize(BitmapFactory.Options options) {
        // requiredSize scales 100 by xdpi over the default density. For example, xdpi 320 gives
        // round(320*100/160) = 200.
        int requiredSize = Math.round(view.getActivity().getResources().getDisplayMetrics().xdpi * 100 / DisplayMetrics.DENSITY_DEFAULT);
        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSize = 1;
        if (height > requiredSize || width > requiredSize) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles while both half-dimensions exceed requiredSize. A 1600x1200 image with
            // requiredSize 200 halves to 800x600; the loop moves 1 to 2 to 4 and stops at 200 >
            // 200, so the image decodes at 400x300.
            while ((halfHeight / sampleSize) > requiredSize && (halfWidth / sampleSize) > requiredSize) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * Decodes in two passes: bounds only to choose inSampleSize, then the real bitmap. Returns
     * null if either stream fails to open.
     */
    private Bitmap decodeSampledBitmap(Uri imageUri) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        InputStream imageStream = null;
        try {
            imageStream = view.getActivity().getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            Logger.error(e);
            return null;
        }

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(imageStream, null, options);
        com.tordabex.utils.FileUtils.close(imageStream);

        options.inSampleSize = calculateSampleSize(options);
        options.inJustDecodeBounds = false;

        // The stream is reopened because the bounds pass already consumed the first one.
        try {
            imageStream = view.getActivity().getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            Logger.error(e);
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
        com.tordabex.utils.FileUtils.close(imageStream);
        return bitmap;
    }

    @Override
    public void onImageSelected(Uri imageUri) {
        // Passes false, so a successful upload lands in the thumbnail list.
        processImage(imageUri, false);
    }

    @Override
    public void onImagePicked(Uri imageUri) {
        // Passes true, so a successful upload replaces the main image.
        processImage(imageUri, true);
    }

    private void processImage(Uri imageUri, boolean deleteOnUpload) {
        // Too-large images go to the dialog with the same flag instead of being uploaded.
        if (isTooLarge(imageUri)) {
            view.showLargeImageDialog(imageUri, deleteOnUpload);
        } else {
            uploadImage(imageUri, deleteOnUpload);
        }
    }

    protected boolean isTooLarge(Uri imageUri) {
        // A file exactly at the limit is allowed. Only a larger size counts as too large.
        return com.tordabex.utils.FileUtils.getFileSize(imageUri) > maxUploadBytes;
    }

    private void uploadPendingImage(boolean deleteOnUpload) {
        // pendingUri is not cleared here, so a repeated call uploads the same uri again.
        Uri imageUri = pendingUri;
        if (imageUri == null) {
            return;
        }
        uploadImage(imageUri, deleteOnUpload);
    }

    @Override
    public void uploadImage(Uri uri, boolean deleteOnUpload) {
        try {
            // Loads the full bitmap, then uploads it with sortOrder equal to the current
            // imageItems count; the third image gets 2. An IOException is logged and leaves save
            // unchanged. product must be non-null.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(MainApp.getInstance().getContentResolver(), uri);
            imageUploader.uploadBitmap(bitmap, uri, product.getProduct_id(), imageItems.size(),
                    maxUploadBytes, deleteOnUpload, this);
            view.enableSaveButton();
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    @Override
    public void setPendingUri(Uri pendingUri) {
        this.pendingUri = pendingUri;
    }

    @Override
    public void onProductLoadingStarted() {
        view.showProgress();
        view.hideProductContainer();
    }

    @Override
    public void onProductSavingStarted() {
        // Save stays off while the request runs, so one tap sends one save.
        view.showProgress();
        view.disableSaveButton();
    }

    @Override
    public void onProductError() {
        // view is null after destroy, so errors that arrive late are dropped.
        if (view == null) {
            return;
        }
        view.showProgress();
        view.resetLoading();
        view.showSaveFailed();
        view.enableSaveButton();
        view.hideProgressBar();
    }

    @Override
    public void onImageUploaded(ImageEntry item, boolean hasDeleteOnUpload) {
        // The progress for the target is hidden first, even when the upload failed. A null entry
        // then only shows a toast and adds nothing to imageItems.
        if (hasDeleteOnUpload) {
            view.hideMainImageProgress();
        } else {
            view.hideImageProgress();
        }
        if (item == null) {
            view.showToast(R.string.something_went_wrong);
            return;
        }
        ImageView imageView = view.createImageView();
        // The view gets a downsampled decode of the entry's uri and is tagged with the entry, so
        // removeImageView and removeImageClickListener can find it.
        Bitmap bitmap = decodeSampledBitmap(item.getUri());

        imageView.setImageBitmap(bitmap);
        imageView.setTag(item);

        // A main image first clears any previous main images. A list image is appended as a
        // thumbnail.
        if (hasDeleteOnUpload) {
            view.clearMainImages();
            view.setImageClickListener(imageView, true);
            view.addMainImage(imageView);
        } else {
            view.setAddImageListener(imageView);
            view.addImageThumbnail(imageView);
        }

        imageItems.add(item);
    }

    @Override
    public void onImageUploadQueued(ImageEntry item) {
        // Runs on the thread that called uploadImagesAsync. The entry is passed as the tag
        // identifying its view.
        view.removeImageClickListener(item);
    }

    @Override
    public void onImageFileUploaded(ImageEntry item, File file) {
        // Only a temp file is deleted. A null file is ignored.
        if (file != null) {
            if (item.isTempFile()) {
                try {
                    if (file.delete()) {
                        com.tordabex.utils.Logger.log("File was deleted - " + file.getPath());
                    }
                } catch (Exception ex) {
                    Logger.error(ex);
                }
            }
        }
    }

    @Override
    public void onUploadFinished(boolean hasError) {
        // On success, save is disabled, the edit finishes, and new entries are dropped from
        // imageItems along with their temp files. On error, only a message is shown and all state
        // stays.
        if (!hasError) {
            view.disableSaveButton();
            view.showUploadComplete();
            view.finishEdit();

            removeDeletedImages();
        } else {
            view.showUploadError();
        }
    }

    @Override
    public void removeImageView(View imageView) {
        // A view id of zero or more is taken as a server image id and recorded for deletion. Any
        // other view is matched by tag against imageItems by image id, and the first match is
        // removed.
        if (imageView.getId() > -1) {
            deletedIds.add(imageView.getId());
        } else {
            ImageEntry outerItem = (ImageEntry)imageView.getTag();
            if (outerItem != null) {
                Iterator<ImageEntry> iterator = imageItems.iterator();
                while (iterator.hasNext()) {
                    ImageEntry item = iterator.next();
                    if (item.getImageId() == outerItem.getImageId()) {
                        imageItems.remove(item);
                        // Breaking right after removing from the list stops the iterator before it
                        // can touch the modified list.
                        break;
                    }
                }
            }
        }
        // The view is hidden, not detached, so it keeps its place in the container.
        imageView.setVisibility(View.GONE);
        view.enableSaveButton();
    }

    @Override
    public void onProductFetched(JSONObject jsonObject) {

        if (view == null) {
            return;
        }
        view.showProductContainer();
        // A null response shows the network error with the form visible. Otherwise, a missing
        // limit key leaves maxUploadBytes at 0.
        if (jsonObject == null) {
            view.showNetworkError();
            return;
        }

        maxUploadBytes = jsonObject.optInt("max_file_upload_in_bytes");

        view.resetLoading();
        view.hideProgress();

        if (jsonObject.has("error")) {
            String error = jsonObject.optString("error");
            // This one error code shows a localized message and the save-failed state. Any other
            // error text is shown as it is.
            if ("woocommerce_version_less_3".equals(error)) {
                view.showToast(R.string.product_editing_supported_woocommerce_3);
                view.showSaveFailed();
            } else {
                view.showToast(error);
            }
        }

    }

    @Override
    public void onProductSaved(JSONObject jsonData) {
        if (view == null) {
            return;
        }
        view.showProductContainer();
        view.hideProgress();
        // A null response ends with save enabled again and no message.
        if (jsonData == null) {
            view.enableSaveButton();
            return;
        }

        String error;

        // A response with both keys shows only the success toast. After success, or with neither
        // key, save stays disabled from onProductSavingStarted.
        if (jsonData.has("success")) {
            view.showToast(R.string.msg_operation_completed);

        } else if (jsonData.has("error")) {
            error = jsonData.optString("error");
            // Empty error text shows nothing, but save is still enabled again.
            if (!error.isEmpty()) {
                view.showToast(error);
            }
            view.enableSaveButton();
        }
    }
    @Override
    public void onProductSaveError() {
        // null after destroy; the error is dropped.
        if (view == null) {
            return;
        }
        view.showProgress();
        view.showSaveFailed();
        view.enableSaveButton();
    }
}
