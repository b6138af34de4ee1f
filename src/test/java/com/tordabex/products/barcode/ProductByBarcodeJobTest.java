/*
 * Runs the barcode path end to end. With camera permission granted, requestCameraPermission starts
 * the scanner for a result, and scan types a code into the scanner activity, hands its result back
 * to the main activity and reads the product name that the results fragment shows. The first test
 * checks found, missing, version-dependent and offline answers. The second checks that the
 * permission request comes first and that the scanner opens only once the grant is reported.
 */
package com.tordabex.products.barcode;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.OnePaneActivity;
import com.tordabex.TestShop;
import com.tordabex.Wait;
import com.tordabex.activity.barcode.SimpleBarcodeScannerActivity;
import com.tordabex.util.CameraPermissionHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Camera permission, scanner, search by barcode, the product shown. */
@RunWith(RobolectricTestRunner.class)
public class ProductByBarcodeJobTest {

    @Rule
    public final TestShop shop = new TestShop();

    private OnePaneActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(OnePaneActivity.class).setup().get();
    }

    @Test
    public void scanShowsTheProductFoundByItsCode() throws Exception {
        // With the permission already granted, each scan's request starts the scanner directly.
        shadowOf(MainApp.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        // The ISBN below is found at 1.7.0 and not found at 1.6.2, so the version is set before
        // each of those scans.
        MainApp.getInstance().getCurrentShop().version = "1.7.0";

        assertEquals("Blue T-shirt", scan("4006381333931"));
        // A code with no product still fills the name view, with the not-found text.
        assertEquals("Not found", scan("0000000000000"));
        // an ISBN counts from shop version 1.7 on
        assertEquals("Notebook A5", scan("9781861972712"));
        MainApp.getInstance().getCurrentShop().version = "1.6.2";
        assertEquals("Not found", scan("9781861972712"));

        // With the shop stopped, the search fails and the name view shows the connection message.
        shop.stop();
        assertEquals("No connection", scan("4006381333931"));
        // Started again so that the shop runs for the rest of the test.
        shop.start(0);
    }

    @Test
    public void grantingThePermissionOpensTheScanner() {
        ShadowActivity shadow = shadowOf(activity);
        // No permission is granted yet, so this only records a permission request.
        activity.requestCameraPermission();
        assertEquals(CameraPermissionHelper.PERMISSION_REQUEST_CODE, shadow.getLastRequestedPermission().requestCode);
        // the system's permission request, no scanner yet
        assertEquals(CameraPermissionHelper.PERMISSION_REQUEST_CODE, shadow.getNextStartedActivityForResult().requestCode);
        // The scanner has not been started yet.
        assertEquals(null, shadow.getNextStartedActivityForResult());

        shadowOf(MainApp.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        // Reports the grant the way the system would after its dialog.
        activity.onRequestPermissionsResult(CameraPermissionHelper.PERMISSION_REQUEST_CODE, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(SimpleBarcodeScannerActivity.class.getName(),
                shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Scans the code with the scanner stand-in and answers the name that the screen shows. */
    private String scan(String code) {
        // Depends on the camera permission the caller granted; without it, a permission request is
        // recorded in place of the scanner intent.
        activity.requestCameraPermission();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The scanner is built from the very intent the activity started, so that intent's extras
        // reach it.
        ActivityController<SimpleBarcodeScannerActivity> scanner =
                Robolectric.buildActivity(SimpleBarcodeScannerActivity.class, started.intent).setup();
        ViewGroup content = scanner.get().findViewById(android.R.id.content);
        // The scanner's views are found by position: the first child is the code field and the
        // second is the button that submits it.
        LinearLayout layout = (LinearLayout) content.getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(code);
        layout.getChildAt(1).performClick();
        // Passes the scanner's result code and intent back as the answer to the intent that
        // started it.
        shadowOf(activity).receiveResult(started.intent, shadowOf(scanner.get()).getResultCode(),
                shadowOf(scanner.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // A one-element array is used because the lambda cannot assign a local.
        final TextView[] name = new TextView[1];
        Wait.until(() -> {
            android.support.v4.app.Fragment fragment = activity.getCurrentFragment();
            name[0] = fragment instanceof ProductsSearchedByBarcodeFragment && fragment.getView() != null
                    ? (TextView) fragment.getView().findViewById(R.id.product_name) : null;
            // Waiting for non-empty text covers found, not-found and error answers alike.
            return name[0] != null && name[0].getText().length() > 0;
        });
        // Also checks that the screen shows the code just typed, so a name left from an earlier
        // scan is not taken as this one's.
        assertEquals(code, ((TextView) activity.getCurrentFragment().getView().findViewById(R.id.product_barcode)).getText().toString());
        return name[0].getText().toString();
    }
}
