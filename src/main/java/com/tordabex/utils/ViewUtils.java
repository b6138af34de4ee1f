package com.tordabex.utils;

/**
 * View and file helpers shared by the screens.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Puts the icon on the button, faded when the button stands for a disabled action.
     */
    public static void setIcon(android.content.Context context, boolean enabled, android.widget.ImageButton button,
            int iconRes) {
        android.graphics.drawable.Drawable icon = android.support.v4.content.ContextCompat.getDrawable(context, iconRes).mutate();
        icon.setAlpha(enabled ? 255 : 80);
        button.setImageDrawable(icon);
    }

    /**
     * Enables or disables the button and shows its icon to match.
     */
    public static void setButtonEnabled(android.content.Context context, boolean enabled,
            android.widget.ImageButton button, int iconRes) {
        button.setEnabled(enabled);
        setIcon(context, enabled, button, iconRes);
    }

    /**
     * Device pixels for a size in density-independent pixels, rounded.
     */
    public static int dpToPx(int dp, android.content.res.Resources resources) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }

    /**
     * Path of the file behind a file or content uri (a content uri is asked for its data column);
     * the uri's own path when the provider names none.
     */
    public static String getFilePath(android.net.Uri uri) {
        if (!"file".equals(uri.getScheme())) {
            android.database.Cursor cursor = com.tordabex.MainApp.getInstance().getContentResolver().query(uri,
                    new String[]{android.provider.MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    /**
     * Extension of the file behind the uri, without the dot ("jpg"); empty when it has none.
     */
    public static String getExtension(android.net.Uri uri) {
        String name = new java.io.File(getFilePath(uri)).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Called when an image load ends: e is null when the image was shown.
     */
    public interface ImageCallback<T> {
        void onCompleted(Exception e, T result);
    }

    /**
     * Loads the image at url into imageView: the bytes are fetched and decoded on a background
     * thread, then shown on the main thread. The progress view (may be null) hides when the load
     * ends, and the callback (may be null) hears how it ended.
     */
    public static void loadImage(android.content.Context context, final String url, final android.view.View progress,
            final android.widget.ImageView imageView, final ImageCallback<android.widget.ImageView> callback) {
        final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(() -> {
            android.graphics.Bitmap bitmap = null;
            Exception error = null;
            try {
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                try (java.io.InputStream in = connection.getInputStream()) {
                    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    bitmap = android.graphics.BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
                } finally {
                    connection.disconnect();
                }
                if (bitmap == null) {
                    error = new java.io.IOException("not an image: " + url);
                }
            } catch (Exception e) {
                error = e;
            }
            final android.graphics.Bitmap image = bitmap;
            final Exception failure = error;
            mainHandler.post(() -> {
                if (progress != null) {
                    progress.setVisibility(android.view.View.GONE);
                }
                if (image != null) {
                    imageView.setImageBitmap(image);
                }
                if (callback != null) {
                    callback.onCompleted(failure, imageView);
                }
            });
        }).start();
    }
}
