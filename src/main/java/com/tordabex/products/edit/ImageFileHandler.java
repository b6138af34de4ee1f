/*
 * Contract for uploading a batch of image entries for one product in the background. Each entry is
 * reported once when queued and again when its file is uploaded.
 */
package com.tordabex.products.edit;

import android.app.Activity;

import java.io.File;
import java.util.List;

public interface ImageFileHandler {
    interface ImageFileListener {
        void onImageUploadQueued(ImageEntry item);
        void onImageFileUploaded(ImageEntry item, File file);
    }

    void uploadImagesAsync(Activity activity, long productId,
                           List<ImageEntry> images,
                           ImageFileListener imageFileListener);
}
