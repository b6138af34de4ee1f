/*
 * Uploads image entries by starting a new thread per entry. Each thread runs ImageUploadRunnable,
 * which calls uploadImageFile to send the file through ProductService and then notify the
 * listener.
 */
package com.tordabex.products.edit;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.tordabex.ProductService;
import com.tordabex.utils.ViewUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

public class ImageFileManager implements ImageFileHandler {

    static void uploadImageFile(Activity activity, long productId, ImageEntry item, ImageFileListener listener) {
        File file = new File(ViewUtils.getFilePath(item.getUri()));
        ProductService.getInstance().uploadProductImage(activity, productId, item, file);
        listener.onImageFileUploaded(item, file);
    }

    private static class ThreadExecutor implements Executor {
        public void execute(@NonNull Runnable r) {
            new Thread(r).start();
        }
    }

    @Override
    public void uploadImagesAsync(Activity activity, long productId,
                                  List<ImageEntry> imageItems,
                                  ImageFileListener listener) {
        Executor executor = new ThreadExecutor();

        for (final ImageEntry item : imageItems) {
            executor.execute(new ImageUploadRunnable(this, activity, productId, item, listener));
            // Queued is reported on the calling thread, possibly before the worker runs. Uploaded
            // is reported later on the worker thread.
            listener.onImageUploadQueued(item);
        }

        // The caller's list is emptied right after queuing. Each runnable holds its own entry, so
        // the uploads still proceed.
        imageItems.clear();
    }
}
