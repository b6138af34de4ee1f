package com.tordabex.products.edit;

import android.app.Activity;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;

/**
 * Screen contract that ProductEditPresenterBase drives.
 */
public interface ProductEditScreen {

    void setProgressVisible(boolean visible);
    void resetForm(boolean showLoading);
    void disableButtons();
    void setFieldValue(String value);
    void showProduct(long id);
    void showNewProductForm();
    void showImageLoading();
    void hideImageLoading();
    void setImageUploaded(ImageView imageView, boolean imageUploaded);
    void showImageView(View view);
    void showImageReady(View view);
    /**
     * Receives only images over the upload limit; smaller ones are uploaded without it.
     */
    void uploadImage(Uri uri, boolean deleteOnUpload);

    ImageView createImageView();
    void clearImages();

    void removeImage(Object imageView);
    void showUploadComplete();
    void showUploadError();
    void resetLoading();
    void clearLoadingState();
    void showToast(int stringValueId);
    /**
     * Activity used for the keyboard, resources, loaders and the content resolver.
     */
    Activity getActivity2();
    IBinder getWindowToken();
    void enableButtons();
    void showError(String error);
    void showImage(ImageView imageView);
    void dismissLoading();
    void showDiscardConfirm();
    void showSaveFailed();
    void showProgress();
    void hideProgress();
    void showImageBlock();
    /**
     * An empty result blocks save.
     */
    String getProductName();
    void showNetworkError();
    void refreshImages();
    void hideImageDialog();
    void finishEdit();
    void hideSpinner();
}
