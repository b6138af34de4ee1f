package com.tordabex.utils;

/**
 * View and file helpers shared by the screens.
 */
public final class ViewUtils {

    private ViewUtils() {
    }
}
