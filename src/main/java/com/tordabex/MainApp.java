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
    private boolean twoPane;
    private String ordersFilter;
    private boolean ordersFilterChanged;
    private com.tordabex.in_app_billing.Inventory inventory;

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

    /** Whether the screens run in the tablet host (list and detail pane side by side). */
    public boolean isTwoPane() {
        return twoPane;
    }

    public void setTwoPaneMode(boolean twoPane) {
        this.twoPane = twoPane;
    }

    /** What the orders list is limited to (set by the screen that opens it), null for all orders. */
    public String getOrdersFilter() {
        return ordersFilter;
    }

    public void setOrdersFilter(String ordersFilter) {
        this.ordersFilter = ordersFilter;
    }

    /** Whether the orders filter changed since the orders list last loaded. */
    public boolean isOrdersFilterChanged() {
        return ordersFilterChanged;
    }

    public void setOrdersFilterChanged(boolean ordersFilterChanged) {
        this.ordersFilterChanged = ordersFilterChanged;
    }

    /** What the billing store offers and what was bought, read from the store on first use. */
    public com.tordabex.in_app_billing.Inventory getInventory() {
        if (inventory == null) {
            inventory = new com.tordabex.in_app_billing.BillingClient(this).queryInventory();
        }
        return inventory;
    }

    /** A purchase asks for the PIN first when one is set in the settings. */
    public boolean isPinRequired() {
        return !new PreferenceController(this).getString("purchase_pin", "").isEmpty();
    }

    /** Takes what the connector reported about the shop in an answer. */
    public void applyResponseInfo(JSONObject responseInfo) {
        if (responseInfo != null) {
            getCurrentShop().apply(responseInfo);
        }
    }
}
