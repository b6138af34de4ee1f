/*
 * Shrinks a picked or captured image toward a byte limit before upload. uploadBitmap starts a
 * background task for the work. The task checks the file behind the URI and returns it unchanged
 * when it is under the limit. Otherwise it re-encodes the bitmap as JPEG at falling quality and
 * writes the bytes to a temp file. The resulting entry, or null on failure, is passed to the
 * listener on the main thread.
 */
package com.tordabex.products.edit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.tordabex.utils.ViewUtils;

import com.tordabex.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DefaultImageCompressor implements ImageUploader {
    @Override
    public void uploadBitmap(
            Bitmap bitmap,
            Uri imageUri,
            long productId, int position,
            long maxFileSize,
            boolean isMultiAdd,
            ImageUploader.ImageUploadListener callback) {
        new CompressTask(imageUri, productId, position, maxFileSize, isMultiAdd, callback).execute(bitmap);
    }

    /**
     * An AsyncTask runs only once, so this task is single-use; uri is replaced by the temp-file
     * URI once recompression succeeds.
     */
    private static class CompressTask extends AsyncTask<Bitmap, Void, ImageEntry> {
        private int index;
        private long maxBytes = 0;
        private ImageUploader.ImageUploadListener callback;
        private Uri uri;
        private boolean replaceOriginal = false;
        private long productId;

        private CompressTask(
                Uri uri,
                long productId,
                int index,
                long maxFileSize,
                boolean isMultiAdd,
                ImageUploader.ImageUploadListener callback) {
            this.uri = uri;
            this.productId = productId;
            this.index = index;
            this.maxBytes = maxFileSize;
            this.replaceOriginal = isMultiAdd;
            this.callback = callback;
        }

        @Override
        protected ImageEntry doInBackground(Bitmap... params) {
            // A missing bitmap yields null, which onPostExecute passes on to the callback; a
            // cancelled AsyncTask skips onPostExecute altogether.
            if (params == null || params[0] == null || isCancelled()) {
                return null;
            }
            return compressBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(ImageEntry imgEntry) {
            callback.onImageUploaded(imgEntry, replaceOriginal);
        }

        private ImageEntry compressBitmap(Bitmap bitmap) {
            File f = new File(ViewUtils.getFilePath(uri));
            if (!f.exists()) {
                Logger.error("Image not exists");
                return null;
            }

            // Files smaller than the limit keep their own URI. With a limit of 0 this test is
            // never true, because file lengths are not negative.
            if (f.length() < maxBytes) {
                return new ImageEntry(replaceOriginal, index, uri);
            }

            int photoQuality = 100;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            File newFile;
            // пытаемся уменьшить вес картинки до maxBytes
            do {
                try {
                    out.flush();
                } catch (IOException e) {
                    Logger.error(e);
                }
                // reset empties the buffer so each pass measures only the current encoding;
                // without it, sizes would add up across passes.
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, photoQuality, out);
                // Qualities run 100, 95, … 15; after the pass at 15 the value drops to 10 and the
                // loop ends, so at most 18 passes run and the last output may still be over the
                // limit. Example: with a limit of 500000, a pass at 85 giving 480000 bytes ends
                // the loop.
                photoQuality -= 5;
            } while ((maxBytes > 0)
                    && (photoQuality > 10)
                    && (out.size() > maxBytes));

            // With a limit the original is over it (checked above), so the recompressed data is
            // kept in a temp file, even when the first pass at quality 100 already fits.
            if (maxBytes > 0) {
                try {
                    newFile = File.createTempFile("img_" + productId + "_"
                            , "." + ViewUtils.getExtension(uri));
                    uri = Uri.fromFile(newFile);
                    try (FileOutputStream fos = new FileOutputStream(newFile)) {
                        fos.write(out.toByteArray());
                    }
                } catch (IOException e) {
                    Logger.error(e);
                    return null;
                }
            }

            // The flag is true only when a limit was set, that is when uri now points at the temp
            // file. With a limit of 0 the original URI comes back and the single quality-100 pass
            // is discarded.
            return new ImageEntry(replaceOriginal, index, uri, maxBytes > 0);
        }
    }
}
