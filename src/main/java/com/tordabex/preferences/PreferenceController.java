/*
 * Reads and writes app settings in a private shared-preferences file named "settings". The class
 * gives typed getters with defaults and setters that write through apply, which saves in the
 * background. A list's sort option is stored under three keys that share the list name as prefix.
 */
package com.tordabex.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordabex.MainApp;
import com.tordabex.sorting.SortOption;

/**
 * The app's settings, kept in shared preferences: the shop connector's address among them.
 */
public class PreferenceController {

    /** The connector on this machine, until the user points the setting elsewhere. */
    public static final String DEFAULT_SHOP_URL = "http://localhost:8765/connector";
    /**
     * The preference key under which the shop URL is stored.
     */
    public static final String SHOP_URL = "shop_url";

    private final SharedPreferences preferences;

    public PreferenceController(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static PreferenceController getInstance() {
        // Each call builds a new controller over the application context; all of them read the
        // same "settings" file.
        return new PreferenceController(MainApp.getInstance());
    }

    public String getShopUrl() {
        // An unset URL returns DEFAULT_SHOP_URL.
        return preferences.getString(SHOP_URL, DEFAULT_SHOP_URL);
    }

    public void setShopUrl(String url) {
        preferences.edit().putString(SHOP_URL, url).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /** The sort option saved for a list under name, or null when none was saved. */
    public SortOption getSortOption(String name) {
        // The stored key alone decides whether a sort option exists. For name "orders" the keys
        // are "orders_sort_key", "orders_sort_label" and "orders_sort_ascending".
        String key = preferences.getString(name + "_sort_key", null);
        if (key == null) {
            return null;
        }
        // A missing label becomes an empty label, and a missing direction counts as ascending.
        SortOption option = new SortOption(preferences.getString(name + "_sort_label", ""), key);
        option.setAscending(preferences.getBoolean(name + "_sort_ascending", true));
        return option;
    }

    public void putSortOption(String name, SortOption option) {
        // All three keys go through one editor and one apply, so they are saved together.
        preferences.edit()
                .putString(name + "_sort_key", option.getKey())
                .putString(name + "_sort_label", option.getLabel())
                .putBoolean(name + "_sort_ascending", option.isAscending())
                .apply();
    }
}
