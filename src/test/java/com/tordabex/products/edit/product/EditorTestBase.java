/*
 * End-to-end tests for the product editor share this base. Each run buys the paid features from
 * the stub billing store and grants camera and storage permissions in setUp, and tearDown takes
 * the purchases away again. A subclass opens the editor and stores the activity and the editor's
 * view, and the helpers then fill fields, pick spinner entries, press toolbar items and popup-menu
 * entries, and answer the activities the screen starts. After each step the helpers idle the main
 * looper so that posted callbacks run before the test reads the form. TestImages serves generated
 * PNG files through content uris, standing in for a gallery and the media store.
 */
package com.tordabex.products.edit.product;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.google.gson.JsonObject;
import com.tordabex.OnePaneActivity;
import com.tordabex.TestShop;
import com.tordabex.in_app_billing.BillingClient;
import com.tordabex.products.SortableLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import billingstore.BillingStore;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the editor job tests share: the stub shop, the paid features bought, the permissions
 * granted, and ways to work the editor's fields, toolbar, popup menus and the activities it
 * starts. TestImages provides the pictures.
 */
public abstract class EditorTestBase {

    /**
     * A fresh stub shop for every test; product() and the subclasses read and change its data as
     * the server's stored state.
     */
    @Rule
    public final TestShop shop = new TestShop();

    /**
     * Both fields are empty until a subclass opens the editor; every view helper below reads root,
     * so none of them can be called before that.
     */
    protected OnePaneActivity activity;
    protected View root;

    @Before
    public void setUp() {
        // Paid must be switched on before buying, because the store answers an unpaid buy with an
        // error and records nothing.
        BillingStore.setPaid(true);
        BillingStore.buy(BillingClient.getSecondarySku());
        // The permissions are granted on the shadow application before any screen exists, so the
        // camera and gallery flows find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Switching to unpaid also clears the owned list, so no purchase carries over into the
        // next test.
        BillingStore.setPaid(false);
    }

    protected Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Does a linear scan of the shop's products array by numeric product_id. The element itself is
     * returned, not a copy, so a wait on it sees any change the stub shop later makes to that
     * entry in place.
     */
    protected JsonObject product(int id) {
        for (com.google.gson.JsonElement product : shop.data.getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("product_id").getAsInt() == id) {
                return product.getAsJsonObject();
            }
        }
        throw new AssertionError("no product " + id);
    }

    protected String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected void type(int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Selection listeners are not called inside setSelection; idling the main looper runs them, so
     * the form has reacted before the caller asserts.
     */
    protected void select(int id, int position) {
        ((Spinner) root.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches the label of each SortableLabel entry rather than a position, so a test stays right
     * when the entries are sorted differently, for example in another language.
     */
    protected void select(int id, String label) {
        Spinner spinner = root.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((SortableLabel) spinner.getItemAtPosition(i)).getLabel().equals(label)) {
                select(id, i);
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /**
     * Invokes the toolbar item as if tapped, then idles the looper so the resulting work has been
     * started before returning.
     */
    protected void menu(int itemId) {
        ((Toolbar) root.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item with the given title in the popup menu just shown. */
    protected void choose(String title) {
        // The first idle lets the popup that the previous click posted actually appear, so it is
        // the latest popup window.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                // Matching uses the item's toString, and the row view comes from the adapter so
                // the click carries a real view and position.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Does a depth-first search through the popup's view tree and returns the first ListView
     * found, or null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Answers the activity the screen started last (scanner, gallery or camera) with RESULT_OK. */
    protected void answer(Intent result) {
        // This takes the pending start off the queue, so each started activity can be answered
        // once; the result goes back with the intent that started it.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pictures the run provides as content uris, the way a gallery or the media store hands them
     * out: each is a file, named by the data column.
     */
    public static class TestImages extends ContentProvider {
        /**
         * The tests register this provider both under this authority and under the media store's,
         * so one provider answers for both kinds of uri.
         */
        public static final String AUTHORITY = "com.tordabex.test.images";

        /**
         * Writes the picture first and then returns a uri that query and openFile resolve back to
         * that same file.
         */
        public static Uri write(String name, int width, int height, boolean noisy) throws IOException {
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + name);
            writeTo(uri, width, height, noisy);
            return uri;
        }

        /** A PNG of one colour, or of noise: as large a file as a photo. */
        static void writeTo(Uri uri, int width, int height, boolean noisy) throws IOException {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The generator is seeded with the width, so noisy pictures of the same width come out
            // identical on every run.
            Random random = new Random(width);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // The alpha bits are always set to opaque. Noise makes every pixel differ, so
                    // PNG cannot shrink it much: 600 × 400 pixels hold 720,000 bytes of colour.
                    bitmap.setPixel(x, y, 0xFF000000 | (noisy ? random.nextInt(0xFFFFFF) : 0x3366CC));
                }
            }
            // The file path comes from the uri alone, so a later query or openFile for the same
            // uri finds this picture.
            try (FileOutputStream out = new FileOutputStream(file(uri))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        /**
         * Only the last path segment is used, so uris under either authority with the same last
         * segment share one file in the temp directory.
         */
        private static File file(Uri uri) {
            return new File(System.getProperty("java.io.tmpdir"), "editor-test-" + uri.getLastPathSegment() + ".png");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One row with a single DATA column that holds the file path, which is how a media
            // store cursor gives a file's location.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{file(uri).getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file read-only, whatever mode the caller asks for.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Hands out a new uri under the one given, with a last segment that nanoTime makes
            // distinct; no file exists for it until something writes there.
            return Uri.withAppendedPath(uri, "photo" + System.nanoTime());
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Nothing is removed or changed; the provider reports zero rows affected.
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
