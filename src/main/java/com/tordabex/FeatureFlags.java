package com.tordabex;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.connection.Shop;
import com.tordabex.in_app_billing.BillingClient;
import com.tordabex.utils.JsonParser;

import java.util.Arrays;

/**
 * Answers whether a feature may be used, from real state only: a sold feature is on only when the
 * store reports its purchase; permissions and support come from what the shop's connector reports
 * (the current shop's permissions and version). An unknown feature is off.
 *
 * Features: 5003 tracking numbers, 5004 ordered products grouped by product, 5009 product editing,
 * 5010 adding products and the extended product fields, 5011 ordered products by order status,
 * 5012 product combinations.
 */
public class FeatureFlags {

    private static final FeatureFlags INSTANCE = new FeatureFlags();

    private FeatureFlags() {
    }

    public static FeatureFlags getInstance() {
        return INSTANCE;
    }

    /** Features the app sells. */
    private static boolean isSold(int feature) {
        return feature == 5004 || feature == 5009 || feature == 5010;
    }

    /** The connector permission a feature needs, null for an unknown feature. */
    private static String permissionOf(int feature) {
        switch (feature) {
            case 5003:
            case 5011:
                return "orders";
            case 5004:
            case 5009:
            case 5010:
            case 5012:
                return "products";
            default:
                return null;
        }
    }

    /** The lowest connector version that has a feature. */
    private static String minimumVersionOf(int feature) {
        switch (feature) {
            case 5010:
            case 5011:
                return "1.5.0";
            default:
                return "1.0.0";
        }
    }

    /** The connector grants the feature's permission. */
    public boolean hasPermission(int feature) {
        String permission = permissionOf(feature);
        Shop shop = MainApp.getInstance().getCurrentShop();
        return permission != null && shop.permissions != null
                && Arrays.asList(shop.permissions.split("\\s*,\\s*")).contains(permission);
    }

    /** The connector's shop can do the feature: a known feature, a new enough connector and, for combinations, PrestaShop. */
    public boolean isSupported(int feature) {
        Shop shop = MainApp.getInstance().getCurrentShop();
        if (permissionOf(feature) == null || shop.version == null || shop.version.isEmpty()) {
            return false;
        }
        if (feature == 5012 && !shop.isPrestaShop()) {
            return false;
        }
        return JsonParser.compareVersions(shop.version, minimumVersionOf(feature)) >= 0;
    }

    /** The user may use the feature: permitted by the connector and, when sold, bought. */
    public boolean isEnabled(int feature) {
        return hasPermission(feature) && (!isSold(feature) || BillingClient.isUnlocked());
    }

    /** Enabled for the user and supported by the shop. */
    public boolean isFeatureAvailable(int feature) {
        return isEnabled(feature) && isSupported(feature);
    }

    /**
     * Tells the user what keeps the feature off: the purchase, the connector's permission or its
     * support, in that order.
     */
    public void requestFeature(Activity activity, Context context, int feature) {
        int message;
        if (isSold(feature) && !BillingClient.isUnlocked()) {
            message = R.string.msg_feature_not_purchased;
        } else if (!hasPermission(feature)) {
            message = R.string.msg_feature_no_permission;
        } else {
            message = R.string.msg_feature_not_supported;
        }
        showDialog(activity, context, message);
    }

    public void requestPermission(Activity activity, Context context, int feature) {
        showDialog(activity, context, R.string.msg_feature_no_permission);
    }

    public void showFeatureUnavailable(Activity activity, Context context, int feature) {
        showDialog(activity, context, R.string.msg_feature_not_supported);
    }

    private static void showDialog(Activity activity, Context context, int message) {
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.feature_unavailable_title)
                .setMessage(context.getString(message))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
