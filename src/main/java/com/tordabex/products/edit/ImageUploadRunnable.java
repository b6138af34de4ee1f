package com.tordabex.products.edit;

import android.app.Activity;

/**
 * Runs ImageFileManager.uploadImageFile for one entry on a worker thread. The listener is called
 * on that thread, not the main thread.
 */
class ImageUploadRunnable implements Runnable {
    final ImageFileManager outer;
    final Activity activity;
    final long productId;
    final ImageEntry image;
    final ImageFileHandler.ImageFileListener imageFileListener;
    ImageUploadRunnable(ImageFileManager imageFileManager,
                               Activity activity, long productId, ImageEntry item, ImageFileHandler.ImageFileListener imageFileListener) {
        this.outer = imageFileManager;
        this.activity = activity;
        this.productId = productId;
        this.image = item;
        this.imageFileListener = imageFileListener;
    }

    @Override
    public void run() {
        ImageFileManager.uploadImageFile(activity, productId, image, imageFileListener);
    }
}
