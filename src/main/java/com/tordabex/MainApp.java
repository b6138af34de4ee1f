package com.tordabex;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.tordabex.connection.Shop;
import com.tordabex.preferences.PreferenceController;

import org.json.JSONObject;

/**
 * The application: holds the current shop connection and the app-wide state of the screens.
 */
public class MainApp extends Application {

    private static MainApp instance;

    private Shop currentShop;
    private final Tracker tracker = new Tracker();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MainApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** The one shop connection, made from the settings on first use. */
    public Shop getCurrentShop() {
        if (currentShop == null) {
            PreferenceController preferences = new PreferenceController(this);
            Shop shop = new Shop();
            shop.id = preferences.getInt("shop_id", 1);
            shop.url = preferences.getShopUrl();
            currentShop = shop;
        }
        return currentShop;
    }

    public Tracker getTracker() {
        return tracker;
    }

    /** Takes what the connector reported about the shop in an answer. */
    public void applyResponseInfo(JSONObject responseInfo) {
        if (responseInfo != null) {
            getCurrentShop().apply(responseInfo);
        }
    }
}
