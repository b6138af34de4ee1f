package com.tordabex.utils;

import android.net.Uri;

import java.io.File;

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
}
