package com.tordabex.in_app_billing;

import android.app.Activity;
import android.content.Context;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;

import billingstore.BillingStore;

/**
 * The app's side of in-app billing: sets up the store connection, reads what the store offers and
 * what was bought, and runs a purchase. The store behind it is billingstore.BillingStore.
 */
public class BillingClient {

    private static final String PRO_SKU = "pro_version";
    private static final String MANAGE_SKU = "manage_products";

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface BillingListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    private final Context context;
    private boolean setupDone;

    public BillingClient(Context context) {
        this.context = context;
    }

    public static String getPrimarySku() {
        return PRO_SKU;
    }

    public static String getSecondarySku() {
        return MANAGE_SKU;
    }

    /** Whether the paid features are bought: the store reports a purchase of either item. */
    public static boolean isUnlocked() {
        Inventory inventory = new BillingClient(MainApp.getInstance()).queryInventory();
        return inventory.hasPurchase(PRO_SKU) || inventory.hasPurchase(MANAGE_SKU);
    }

    /**
     * Connects to the store once; a second call throws IllegalStateException.
     */
    public void startSetup(OnSetupFinishedListener listener) {
        if (setupDone) {
            throw new IllegalStateException("Billing helper is already set up.");
        }
        setupDone = true;
        listener.onSetupFinished(new BillingResult(BillingStore.RESULT_OK, "Setup successful."));
    }

    /** Reads the offered items and the purchases from the store. */
    public Inventory queryInventory() {
        Inventory inventory = new Inventory();
        for (String sku : new String[]{PRO_SKU, MANAGE_SKU}) {
            BillingStore.Item item = BillingStore.getItem(sku);
            if (item != null) {
                inventory.addBillingItem(new BillingItem(item.sku, item.type, item.title, item.description, item.price));
            }
        }
        for (String sku : BillingStore.getPurchases()) {
            inventory.addPurchase(new Purchase(sku));
        }
        return inventory;
    }

    /**
     * Buys the item in the store and reports the end to the listener. Once the store reports the
     * purchase, the paid features are on.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   BillingListener listener, String extraData) throws BillingException {
        if (!setupDone) {
            throw new BillingException("Billing helper is not set up.");
        }
        int response = BillingStore.buy(sku);
        if (response != BillingStore.RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(response, context.getString(
                    R.string.msg_purchase_not_completed)), null);
            return;
        }
        listener.onPurchaseFinished(new BillingResult(response, "Purchase successful."), new Purchase(sku));
    }
}
