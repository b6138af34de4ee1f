/*
 * View contract the presenter drives. It covers progress and save-button state, the main image and
 * thumbnail containers, toasts and errors, and the camera and picker actions behind permission
 * requests. getActivity and getWindowToken supply the context for content resolving, fetching and
 * hiding the keyboard.
 */
package com.tordabex.products.edit;

import android.app.Activity;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;

public interface ProductEditScreen {

    void setProgressVisible(boolean visible);
    void disableSaveButton();
    void setProductName(String value);
    void setProductId(long id);
    void showNewProductForm();
    void hideMainImageProgress();
    void clearMainImages();
    void setImageClickListener(ImageView imageView, boolean isMainContainer);
    void addMainImage(View view);
    void setAddImageListener(View view);
    /**
     * setMainImage carries the deleteOnUpload flag from processImage, so the upload after the
     * dialog keeps its target.
     */
    void showLargeImageDialog(Uri uri, boolean setMainImage);

    ImageView createImageView();
    void clearImages();

    /**
     * The presenter passes an ImageEntry, the same object it set as the image view's tag.
     */
    void removeImageClickListener(Object tag);
    void showUploadComplete();
    void showUploadError();
    void resetLoading();
    void showProductContainer();
    void hideProductContainer();
    void showToast(int stringValueId);
    void showToast(String message);
    Activity getActivity();
    IBinder getWindowToken();
    void enableSaveButton();
    void addImageThumbnail(ImageView imageView);
    void addFieldListeners();
    void showSaveFailed();
    void showProgress();
    void hideProgress();
    void showProgressBar();
    void hideProgressBar();
    void showMainImageAdd();
    void hideMainImageAdd();
    String getProductName();
    void showNetworkError();
    void refreshImages();
    void hideImageProgress();
    void showImageProgress();
    void showMainImageProgress();
    void finishEdit();
    void hideMainImageList();
    void showImageMainList();
    void removeProductNameWatcher();
    void requestCameraPermissionAndCapture(boolean addMultiImage);
    void requestStoragePermissionAndPick(boolean addMultiImage);
}
