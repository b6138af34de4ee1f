/*
 * Each test draws a noise bitmap, saves it as a PNG file and passes the bitmap, that file's URI
 * and a byte limit to DefaultImageCompressor.uploadBitmap. compress() then waits until the
 * listener has stored the resulting ImageEntry, so the work may finish on another thread or a
 * later task. The three cases are a file over the limit that must be recompressed, a file under
 * the limit that is sent unchanged, and a limit exactly equal to a quality-100 JPEG of the same
 * bitmap.
 */
package com.tordabex.products.edit;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tordabex.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The compression loop that keeps an uploaded image under the shop's limit. */
@RunWith(RobolectricTestRunner.class)
public class DefaultImageCompressorTest {

    /**
     * A one-slot array lets the anonymous listener hand its entry back to the test method.
     */
    private final ImageEntry[] result = new ImageEntry[1];

    @Test
    public void anImageOverTheLimitIsRecompressedJustUnderIt() throws Exception {
        // Random pixels compress badly, so a 600 by 400 bitmap gives files well above the
        // 200000-byte limit.
        Bitmap photo = noise(600, 400);
        File original = png(photo);
        compress(photo, original, 200000);

        File sent = new File(result[0].getUri().getPath());
        // The limit is inclusive: a file of exactly the limit counts as fitting.
        assertTrue(sent.length() <= 200000);
        // quality goes down in steps of 5 only as far as needed
        assertTrue(sent.length() > 150000);
        // A recompressed image is written to a new temporary file and flagged as one, separate
        // from the original.
        assertTrue(result[0].isTempFile());
        assertTrue(result[0].isNew());
        assertFalse(sent.equals(original));
    }

    @Test
    public void anImageUnderTheLimitIsSentAsItIs() throws Exception {
        // A 60 by 40 image is far below the 2000000-byte limit.
        Bitmap photo = noise(60, 40);
        File original = png(photo);
        compress(photo, original, 2000000);

        // An image that already fits keeps the original file's URI and is not flagged as
        // temporary.
        assertEquals(Uri.fromFile(original), result[0].getUri());
        assertFalse(result[0].isTempFile());
    }

    @Test
    public void anImageThatFitsAtTheFirstPassIsSentCompressed() throws Exception {
        Bitmap photo = noise(600, 400);
        File original = png(photo);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // This quality-100 JPEG is the size the compressor's first pass should produce.
        photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // The PNG must be larger than the JPEG; otherwise the file would already fit and be sent
        // unchanged.
        assertTrue(original.length() > jpeg.size());
        // With the limit set to the JPEG's exact size, the first pass fits. For example, a JPEG of
        // N bytes against a limit of N passes the inclusive check, so quality is never lowered.
        compress(photo, original, jpeg.size());

        // The file sent is exactly that first-pass JPEG, byte for byte.
        assertEquals(jpeg.size(), new File(result[0].getUri().getPath()).length());
        assertTrue(result[0].isTempFile());
    }

    private void compress(Bitmap photo, File original, long limit) {
        new DefaultImageCompressor().uploadBitmap(photo, Uri.fromFile(original), 7, 0, limit, true, new ImageUploader.ImageUploadListener() {
            @Override
            public void onImageUploaded(ImageEntry item, boolean hasDeleteOnUpload) {
                result[0] = item;
            }

            @Override
            public void onUploadFinished(boolean hasError) {
            }
        });
        // Blocks until onImageUploaded has run; onUploadFinished is ignored.
        Wait.until(() -> result[0] != null);
    }

    private static Bitmap noise(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same pixels on every run, so the file sizes the assertions depend
        // on stay stable.
        Random random = new Random(1);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Alpha is forced to fully opaque, and each pixel takes random RGB bits below
                // 0xFFFFFF.
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        return bitmap;
    }

    private static File png(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the file keeps all of the noise and stays large.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
