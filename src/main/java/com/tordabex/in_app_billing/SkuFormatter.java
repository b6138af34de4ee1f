package com.tordabex.in_app_billing;

/**
 * Text of store items for the screen.
 */
public final class SkuFormatter {

    private SkuFormatter() {
    }

    /** The item's title without the app's name, which the store appends in parentheses. */
    public static String formatTitle(BillingItem sku) {
        String title = sku.getTitle();
        if (title == null) {
            return "";
        }
        int appNameStart = title.lastIndexOf(" (");
        return (appNameStart > 0 && title.endsWith(")")) ? title.substring(0, appNameStart) : title;
    }
}
