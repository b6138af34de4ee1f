/*
 * Stand-in for the app store's billing service (Google Play billing, a service we cannot have):
 * it offers the app's two in-app items and answers every purchase UNPAID. Only a test's own call to
 * setPaid(true) lets a purchase go through; the store then reports that purchase. Not the real
 * store: nothing is charged or sent anywhere.
 */
package billingstore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingStore {

    public static final int RESULT_OK = 0;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    /** An item the store offers: id, type, title (with the app's name, as the store writes it), description, price. */
    public static final class Item {
        public final String sku;
        public final String type;
        public final String title;
        public final String description;
        public final String price;

        Item(String sku, String title, String description, String price) {
            this.sku = sku;
            this.type = "inapp";
            this.title = title;
            this.description = description;
            this.price = price;
        }
    }

    private static final Map<String, Item> ITEMS = new LinkedHashMap<>();
    private static final List<String> OWNED = new ArrayList<>();
    private static boolean paid;

    static {
        ITEMS.put("pro_version", new Item("pro_version", "Pro version (Shop app)",
                "All paid features", "$9.99"));
        ITEMS.put("manage_products", new Item("manage_products", "Manage products (Shop app)",
                "Edit and add products", "$4.99"));
    }

    private BillingStore() {
    }

    /** For tests only: whether purchases are paid. Setting it unpaid also forgets the purchases made. */
    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
        if (!isPaid) {
            OWNED.clear();
        }
    }

    public static synchronized Item getItem(String sku) {
        return ITEMS.get(sku);
    }

    /** The ids of the items bought. */
    public static synchronized List<String> getPurchases() {
        return new ArrayList<>(OWNED);
    }

    /** Buys an item: RESULT_OK only when paid, else RESULT_ERROR (the payment did not go through). */
    public static synchronized int buy(String sku) {
        if (!ITEMS.containsKey(sku)) {
            return RESULT_ITEM_UNAVAILABLE;
        }
        if (OWNED.contains(sku)) {
            return RESULT_ITEM_ALREADY_OWNED;
        }
        if (!paid) {
            return RESULT_ERROR;
        }
        OWNED.add(sku);
        return RESULT_OK;
    }
}
