package com.tordabex.utils;

import android.text.Html;

import com.tordabex.connection.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reading helpers for the connector's answers.
 */
public final class JsonParser {

    private JsonParser() {
    }

    /**
     * Compares dotted version numbers part by part: -1 when first is older, 0 when equal, 1 when
     * newer. A missing or non-numeric part counts as 0.
     */
    public static int compareVersions(String first, String second) {
        String[] a = (first == null ? "" : first).split("\\.");
        String[] b = (second == null ? "" : second).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toIntOrZero(a[i]) : 0;
            int y = i < b.length ? toIntOrZero(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toIntOrZero(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The list that an answer carries, or null when the call failed or the answer holds none. */
    public static JSONArray parseArray(ApiResponse response) {
        if (response == null || response.hasError() || response.data == null) {
            return null;
        }
        Iterator<String> keys = response.data.keys();
        while (keys.hasNext()) {
            JSONArray array = response.data.optJSONArray(keys.next());
            if (array != null) {
                return array;
            }
        }
        return null;
    }

    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /** Turns the HTML entities that the connector sends back into characters. */
    public static CharSequence decode(String text) {
        return Html.fromHtml(text == null ? "" : text);
    }

    public static int toInt(String value) {
        return Integer.parseInt(value.trim());
    }
}
