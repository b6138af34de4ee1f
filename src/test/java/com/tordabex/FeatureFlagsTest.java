/*
 * Checks FeatureFlags under Robolectric by writing connector answers into the current Shop and
 * driving a store purchase through BillingClient; feature ids are asked through enabled,
 * available, supported and permitted checks.
 */
package com.tordabex;

import com.tordabex.connection.Shop;
import com.tordabex.in_app_billing.BillingClient;
import com.tordabex.in_app_billing.BillingResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import billingstore.BillingStore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The feature gate's branches: purchases from the store, permissions and support from the connector. */
@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsTest {

    private final FeatureFlags flags = FeatureFlags.getInstance();

    @After
    public void tearDown() {
        // Resets the store's paid state so a purchase in one test does not carry into the next.
        BillingStore.setPaid(false);
    }

    @Test
    public void aSoldFeatureIsOnOnlyOnceTheStoreReportsItsPurchase() throws Exception {
        connector("1.7.0", "opencart", "products,orders");
        assertFalse(flags.isEnabled(5009));
        assertTrue(flags.isEnabled(5003));

        // Marking the store paid alone does not make 5010 available; the purchase flow below must
        // run first.
        BillingStore.setPaid(true);
        assertFalse(flags.isFeatureAvailable(5010));

        BillingClient client = new BillingClient(MainApp.getInstance());
        List<BillingResult> results = new ArrayList<>();
        client.startSetup(result -> results.add(result));
        client.launchPurchaseFlow(null, BillingClient.getPrimarySku(), "inapp", 1,
                (result, purchase) -> results.add(result), "");
        // Index 0 holds the setup result, index 1 the purchase result.
        assertTrue(results.get(1).isSuccess());
        assertTrue(flags.isEnabled(5009) && flags.isFeatureAvailable(5010) && flags.isEnabled(5004));
        // A client accepts setup only once; a second call throws IllegalStateException.
        try {
            client.startSetup(result -> results.add(result));
            fail("a second setup");
        } catch (IllegalStateException expected) {
            // the callers go straight to the purchase
        }
    }

    @Test
    public void permissionsAndSupportComeFromTheConnector() throws Exception {
        // Before this test applies any connector answer, 5003 is neither supported nor permitted.
        assertFalse(flags.isSupported(5003) || flags.hasPermission(5003));

        connector("1.7.0", "opencart", "products");
        // With permissions of only products, 5003 is supported yet neither permitted nor enabled.
        assertFalse(flags.hasPermission(5003) || flags.isEnabled(5003));
        assertTrue(flags.isSupported(5003) && flags.isSupported(5010));
        assertFalse(flags.isSupported(5012));

        // Switching to prestashop 1.4.2 makes 5012 available while 5010 loses support.
        connector("1.4.2", "prestashop", "products, orders");
        assertTrue(flags.isEnabled(5003) && flags.isFeatureAvailable(5012));
        assertFalse(flags.isSupported(5010) || flags.isFeatureAvailable(5011));

        // An id the gate does not know is off on all three checks.
        assertFalse(flags.isEnabled(9999) || flags.isSupported(9999) || flags.hasPermission(9999));
    }

    /**
     * Applies a connector answer of version, platform and comma-separated permissions to the app's
     * current shop.
     */
    private static void connector(String version, String platform, String permissions) throws Exception {
        Shop shop = MainApp.getInstance().getCurrentShop();
        shop.apply(new JSONObject().put("version", version).put("platform", platform).put("permissions", permissions));
    }
}
