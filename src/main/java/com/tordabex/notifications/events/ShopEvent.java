package com.tordabex.notifications.events;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Something that happened in a shop: a new order, a changed order, a new customer. Posted inside
 * the app as a local broadcast; the activity in front hands it to ParentActivity.onShopEvent.
 */
public class ShopEvent {

    public static final String ACTION = "com.tordabex.SHOP_EVENT";

    /** The connection (shop) the event belongs to. */
    public final int shopId;
    /** "new_order", "order_changed" or "new_customer". */
    public final String type;
    /** The order or customer the event is about. */
    public final int id;

    public ShopEvent(int shopId, String type, int id) {
        this.shopId = shopId;
        this.type = type;
        this.id = id;
    }

    public static ShopEvent fromIntent(Intent intent) {
        return new ShopEvent(intent.getIntExtra("shop_id", 0), intent.getStringExtra("type"), intent.getIntExtra("id", 0));
    }

    /** Delivers the event to the screens that are open. */
    public void post(Context context) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("shop_id", shopId);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
