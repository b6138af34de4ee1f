package com.tordabex.products.edit.product;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.google.gson.JsonObject;
import com.tordabex.OnePaneActivity;
import com.tordabex.Wait;
import com.tordabex.in_app_billing.BillingClient;
import com.tordabex.preferences.PreferenceController;
import com.tordabex.products.ProductModel;
import com.tordabex.products.SortableLabel;
import com.tordabex.products.details.ProductDetailsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import billingstore.BillingStore;
import stubshop.StubShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6: the OpenCart editor, opened with the details screen's edit button once the paid features
 * are bought, against the stub shop.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductEditJobTest {

    private StubShop shop;
    private OnePaneActivity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        shop = new StubShop().start(0);
        PreferenceController.getInstance().setShopUrl(shop.getUrl());
        BillingStore.setPaid(true);
        BillingStore.buy(BillingClient.getSecondarySku());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        BillingStore.setPaid(false);
        shop.stop();
    }

    @Test
    public void editProductJob() {
        openEditor(1, "Blue T-shirt");
        assertEquals("TS-BLUE", text(R.id.model));
        assertEquals("4006381333931", text(R.id.ean));
        assertEquals("19.9", text(R.id.price_tax_excluded));

        // each language keeps its own name
        type(R.id.productName, "Blue Shirt");
        select(R.id.languages_spinner, 1);
        assertEquals("Blue T-shirt", text(R.id.productName));
        type(R.id.productName, "Blaues Hemd");
        select(R.id.languages_spinner, 0);
        assertEquals("Blue Shirt", text(R.id.productName));

        type(R.id.price_tax_excluded, "21.50");
        type(R.id.quantity, "30");
        type(R.id.location, "Aisle 4");
        root.findViewById(R.id.enable_product).performClick();
        root.findViewById(R.id.shipping_no).performClick();
        select(R.id.manufacturer, "Globex");
        select(R.id.tax_class, "Downloadable Products");
        select(R.id.out_of_stock_status, "Pre-Order");

        root.findViewById(R.id.date).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(2026, 6, 15);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-07-15", text(R.id.date));

        root.findViewById(R.id.add_special).performClick();
        ViewGroup special = (ViewGroup) ((ViewGroup) root.findViewById(R.id.conteiner_special)).getChildAt(0);
        ((EditText) special.findViewById(R.id.special_price)).setText("17.00");

        // the scanner's code lands in the field its button names
        root.findViewById(R.id.scan_upc).performClick();
        answer(new Intent().putExtra("barcode", "012345678912"));
        assertEquals("012345678912", text(R.id.upc));

        menu(R.id.action_save);
        JsonObject saved = product(1);
        Wait.until(() -> "21.50".equals(saved.get("price").getAsString()));
        assertEquals("Blaues Hemd", saved.getAsJsonObject("names").get("2").getAsString());
        assertEquals("Blue Shirt", saved.get("name").getAsString());
        assertEquals("30", saved.get("quantity").getAsString());
        assertEquals("012345678912", saved.get("upc").getAsString());
        assertEquals("0", saved.get("status").getAsString());
        assertEquals("0", saved.get("shipping").getAsString());
        assertEquals("2", saved.get("manufacturer_id").getAsString());
        assertEquals("10", saved.get("tax_class_id").getAsString());
        assertEquals("8", saved.get("stock_status_id").getAsString());
        assertEquals("2026-7-15", saved.get("date_available").getAsString());
        assertEquals("17.00", saved.getAsJsonArray("product_special").get(0).getAsJsonObject().get("price").getAsString());

        // refresh reloads what the shop keeps
        type(R.id.location, "changed");
        menu(R.id.refresh_list);
        Wait.until(() -> "Aisle 4".equals(text(R.id.location)));
        assertEquals("Blue Shirt", text(R.id.productName));
        assertEquals("Globex", ((SortableLabel) ((Spinner) root.findViewById(R.id.manufacturer)).getSelectedItem()).getLabel());
        assertEquals("2026-07-15", text(R.id.date));
        assertEquals(1, ((ViewGroup) root.findViewById(R.id.conteiner_special)).getChildCount());
    }

    @Test
    public void imagesAreCompressedUploadedAndDeleted() throws Exception {
        shop.data.getAsJsonObject("product_edit").addProperty("max_file_upload_in_bytes", 500000);
        openEditor(2, "Red Mug");

        // a main image from the library, over the shop's limit: confirmed, compressed, shown
        root.findViewById(R.id.imageMainAdd).performClick();
        choose("Choose from library");
        answer(new Intent().setData(TestImages.write("big", 600, 400, true)));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LinearLayout mainImages = root.findViewById(R.id.imageMainList);
        Wait.until(() -> mainImages.getChildCount() == 1 && mainImages.getChildAt(0).getTag() != null);

        // a photo for the other images: the camera writes it where the app asked
        root.findViewById(R.id.imageAdd).performClick();
        choose("Take a photo");
        Intent capture = shadowOf(activity).peekNextStartedActivityForResult().intent;
        TestImages.writeTo(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 400, 250, false);
        answer(null);
        LinearLayout images = root.findViewById(R.id.imageList);
        Wait.until(() -> images.getChildCount() == 1);
        // the thumbnail is decoded at a power-of-two sample size that keeps both halves above 100 dp
        assertEquals(200, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) images.getChildAt(0)).getDrawable()).getBitmap().getWidth());

        menu(R.id.action_save);
        JsonObject saved = product(2);
        Wait.until(() -> !saved.get("image").getAsString().equals("p2.png") && saved.has("images"));
        byte[] mainImage = shop.images.get(saved.get("image").getAsString());
        assertTrue(mainImage.length <= 500000);
        assertEquals((byte) 0xFF, mainImage[0]);
        assertEquals(1, saved.getAsJsonArray("images").size());

        // after a reload the server's image is removed and the save sends it as deleted
        menu(R.id.refresh_list);
        Wait.until(() -> images.getChildCount() == 1 && images.getChildAt(0).getId() == 1);
        images.getChildAt(0).performClick();
        choose("Delete");
        menu(R.id.action_save);
        Wait.until(() -> saved.getAsJsonArray("images").size() == 0);
    }

    @Test
    public void anEmptyNameIsNotSaved() {
        openEditor(3, "Green Cap");
        type(R.id.price_tax_excluded, "99");
        type(R.id.productName, "");
        menu(R.id.action_save);
        assertEquals("The product name cannot be empty", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.00", product(3).get("price").getAsString());
    }

    /** The product's details screen, opened the way its list row opens it, and its edit button. */
    private void openEditor(int productId, String name) {
        activity = Robolectric.buildActivity(OnePaneActivity.class).setup().get();
        Robolectric.setupContentProvider(TestImages.class, TestImages.AUTHORITY);
        Robolectric.setupContentProvider(TestImages.class, MediaStore.AUTHORITY);
        ProductDetailsFragment details = new ProductDetailsFragment();
        ProductModel product = new ProductModel();
        product.setProduct_id(productId);
        details.setProductModel(product);
        activity.showFragment("productDetailsFragment", details);
        Wait.until(() -> details.getView() != null
                && name.equals(((TextView) details.getView().findViewById(R.id.product_name)).getText().toString()));
        details.getView().findViewById(R.id.action_edit).performClick();
        Wait.until(() -> fragment("productEditFragment") != null && fragment("productEditFragment").getView() != null);
        root = fragment("productEditFragment").getView();
        Wait.until(() -> name.equals(text(R.id.productName)));
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private JsonObject product(int id) {
        for (com.google.gson.JsonElement product : shop.data.getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("product_id").getAsInt() == id) {
                return product.getAsJsonObject();
            }
        }
        throw new AssertionError("no product " + id);
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private void select(int id, int position) {
        ((Spinner) root.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void select(int id, String label) {
        Spinner spinner = root.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((SortableLabel) spinner.getItemAtPosition(i)).getLabel().equals(label)) {
                select(id, i);
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    private void menu(int itemId) {
        ((Toolbar) root.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item with the given title in the popup menu just shown. */
    private void choose(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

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
    private void answer(Intent result) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pictures the run provides as content uris, the way a gallery or the media store hands them
     * out: each is a file, named by the data column.
     */
    public static class TestImages extends ContentProvider {
        public static final String AUTHORITY = "com.tordabex.test.images";

        public static Uri write(String name, int width, int height, boolean noisy) throws IOException {
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + name);
            writeTo(uri, width, height, noisy);
            return uri;
        }

        /** A PNG of one colour, or of noise: as large a file as a photo. */
        static void writeTo(Uri uri, int width, int height, boolean noisy) throws IOException {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Random random = new Random(width);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bitmap.setPixel(x, y, 0xFF000000 | (noisy ? random.nextInt(0xFFFFFF) : 0x3366CC));
                }
            }
            try (FileOutputStream out = new FileOutputStream(file(uri))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        private static File file(Uri uri) {
            return new File(System.getProperty("java.io.tmpdir"), "editor-test-" + uri.getLastPathSegment() + ".png");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{file(uri).getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, "photo" + System.nanoTime());
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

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
