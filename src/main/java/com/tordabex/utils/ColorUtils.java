package com.tordabex.utils;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * Colours for statuses: the ones the shop sends, parsed once and kept until reset.
 */
public class ColorUtils {

    private static final ColorUtils INSTANCE = new ColorUtils();

    private final Map<String, Integer> parsed = new HashMap<>();

    public static ColorUtils getInstance() {
        return INSTANCE;
    }

    public void reset() {
        parsed.clear();
    }

    /** The colour written as "#rrggbb" (the "#" may be left out), else the fallback. */
    public static int parseColor(String color, int fallback) {
        if (color == null || color.trim().isEmpty()) {
            return fallback;
        }
        String key = color.trim().startsWith("#") ? color.trim() : "#" + color.trim();
        Integer known = INSTANCE.parsed.get(key);
        if (known != null) {
            return known;
        }
        try {
            int value = Color.parseColor(key);
            INSTANCE.parsed.put(key, value);
            return value;
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
