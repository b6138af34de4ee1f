package com.tordabex.utils;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers for picked and captured images.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Size in bytes of the file behind the uri; 0 when there is no such file.
     */
    public static long getFileSize(Uri uri) {
        return new File(ViewUtils.getFilePath(uri)).length();
    }

    /**
     * Closes a stream that has been read; the content resolver may have given none.
     */
    public static void close(InputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            Logger.error(e);
        }
    }
}
