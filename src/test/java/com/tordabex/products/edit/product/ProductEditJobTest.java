/*
 * Robolectric tests drive the product editor as a user would, on top of EditorTestBase's paid
 * setup and stub shop. openEditor builds the activity and registers the image provider, then shows
 * the details screen and presses its edit button, waiting until the editor shows the product's
 * name. Each test then fills fields, spinners, dialogs and image pickers through the base helpers
 * and saves or refreshes from the toolbar. It polls the stub shop's stored product with Wait.until
 * until the asynchronous save lands. One test drives the presenter directly, calling its error
 * callbacks after destroy.
 */
package com.tordabex.products.edit.product;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.google.gson.JsonObject;
import com.tordabex.OnePaneActivity;
import com.tordabex.Wait;
import com.tordabex.products.ProductModel;
import com.tordabex.products.SortableLabel;
import com.tordabex.products.details.ProductDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The OpenCart editor, opened with the details screen's edit button once the paid features
 * are bought, against the stub shop.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductEditJobTest extends EditorTestBase {

    @Test
    public void editProductJob() {
        // Product 1 is loaded from the stub shop; these first asserts check that its stored fields
        // reach the form before anything is changed.
        openEditor(1, "Blue T-shirt");
        assertEquals("TS-BLUE", text(R.id.model));
        assertEquals("4006381333931", text(R.id.ean));
        assertEquals("19.9", text(R.id.price_tax_excluded));
        assertEquals("Acme", selected(R.id.manufacturer));
        assertEquals("Taxable Goods", selected(R.id.tax_class));

        // each language keeps its own name
        type(R.id.productName, "Blue Shirt");
        // Position 1 of the language spinner is the second language; saved names show this
        // language under key "2" in the product's names object.
        select(R.id.languages_spinner, 1);
        assertEquals("Blue T-shirt", text(R.id.productName));
        type(R.id.productName, "Blaues Hemd");
        select(R.id.languages_spinner, 0);
        assertEquals("Blue Shirt", text(R.id.productName));

        type(R.id.price_tax_excluded, "21.50");
        type(R.id.quantity, "30");
        type(R.id.location, "Aisle 4");
        // Clicking this turns the enabled product off, which the save then sends as status "0".
        root.findViewById(R.id.enable_product).performClick();
        root.findViewById(R.id.shipping_no).performClick();
        select(R.id.manufacturer, "Globex");
        select(R.id.tax_class, "Downloadable Products");
        select(R.id.out_of_stock_status, "Pre-Order");

        root.findViewById(R.id.date).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 6 is July; the field shows a zero-padded
        // month while the saved value has no padding.
        datePicker.updateDate(2026, 6, 15);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-07-15", text(R.id.date));

        root.findViewById(R.id.add_special).performClick();
        // The new special-price row is the first child of the special container; its price field
        // is filled directly, without the type helper, because that helper looks ids up from root.
        ViewGroup special = (ViewGroup) ((ViewGroup) root.findViewById(R.id.conteiner_special)).getChildAt(0);
        ((EditText) special.findViewById(R.id.special_price)).setText("17.00");

        // the scanner's code lands in the field its button names
        root.findViewById(R.id.scan_upc).performClick();
        // The barcode goes back in the result's "barcode" extra, answering the scanner started by
        // the button just clicked.
        answer(new Intent().putExtra("barcode", "012345678912"));
        assertEquals("012345678912", text(R.id.upc));

        menu(R.id.action_save);
        JsonObject saved = product(1);
        // Saving is asynchronous, so the test polls the stored product until the new price appears
        // before checking the other fields.
        Wait.until(() -> "21.50".equals(saved.get("price").getAsString()));
        assertEquals("Blaues Hemd", saved.getAsJsonObject("names").get("2").getAsString());
        assertEquals("Blue Shirt", saved.get("name").getAsString());
        assertEquals("30", saved.get("quantity").getAsString());
        assertEquals("012345678912", saved.get("upc").getAsString());
        assertEquals("0", saved.get("status").getAsString());
        assertEquals("0", saved.get("shipping").getAsString());
        // The spinner labels chosen above reach the server as ids: manufacturer "2", tax class
        // "10" and stock status "8".
        assertEquals("2", saved.get("manufacturer_id").getAsString());
        assertEquals("10", saved.get("tax_class_id").getAsString());
        assertEquals("8", saved.get("stock_status_id").getAsString());
        assertEquals("2026-7-15", saved.get("date_available").getAsString());
        assertEquals("17.00", saved.getAsJsonArray("product_special").get(0).getAsJsonObject().get("price").getAsString());

        // refresh reloads what the shop keeps
        type(R.id.location, "changed");
        menu(R.id.refresh_list);
        // Location was changed after the save, so seeing the saved "Aisle 4" again shows that the
        // form was reloaded from the shop and that the unsaved edit was dropped.
        Wait.until(() -> "Aisle 4".equals(text(R.id.location)));
        assertEquals("Blue Shirt", text(R.id.productName));
        assertEquals("Globex", selected(R.id.manufacturer));
        assertEquals("2026-07-15", text(R.id.date));
        // A single special row after the reload shows that the saved special comes back once and
        // is not added a second time.
        assertEquals(1, ((ViewGroup) root.findViewById(R.id.conteiner_special)).getChildCount());
    }

    @Test
    public void imagesAreCompressedUploadedAndDeleted() throws Exception {
        // The shop's upload limit is lowered before opening so the noisy 600 × 400 picture exceeds
        // it and the editor must ask before compressing.
        shop.data.getAsJsonObject("product_edit").addProperty("max_file_upload_in_bytes", 500000);
        openEditor(2, "Red Mug");
        // no manufacturer and no tax class: "None", kept at 0 by the save below
        assertEquals("None", selected(R.id.manufacturer));
        assertEquals("None", selected(R.id.tax_class));

        // a main image from the library, over the shop's limit: confirmed, compressed, shown
        root.findViewById(R.id.imageMainAdd).performClick();
        choose("Choose from library");
        answer(new Intent().setData(TestImages.write("big", 600, 400, true)));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LinearLayout mainImages = root.findViewById(R.id.imageMainList);
        // The main image counts as shown once its view is present and has a tag.
        Wait.until(() -> mainImages.getChildCount() == 1 && mainImages.getChildAt(0).getTag() != null);

        // a photo for the other images: the camera writes it where the app asked
        root.findViewById(R.id.imageAdd).performClick();
        choose("Take a photo");
        // peek leaves the camera start queued, so answer() below can still consume it; the
        // intent's EXTRA_OUTPUT is where the app expects the photo.
        Intent capture = shadowOf(activity).peekNextStartedActivityForResult().intent;
        TestImages.writeTo(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 400, 250, false);
        // The camera result carries no data; the photo is already in the file that the output uri
        // maps to.
        answer(null);
        LinearLayout images = root.findViewById(R.id.imageList);
        Wait.until(() -> images.getChildCount() == 1);
        // the thumbnail is decoded at a power-of-two sample size that keeps both halves above 100 dp
        assertEquals(200, ((BitmapDrawable) ((ImageView) images.getChildAt(0)).getDrawable()).getBitmap().getWidth());

        menu(R.id.action_save);
        JsonObject saved = product(2);
        // The wait ends only when the main image name differs from the original p2.png and an
        // images array has arrived, so both uploads have finished.
        Wait.until(() -> !saved.get("image").getAsString().equals("p2.png") && saved.has("images"));
        byte[] mainImage = shop.images.get(saved.get("image").getAsString());
        assertTrue(mainImage.length <= 500000);
        // A PNG file begins with byte 0x89, so a first byte of 0xFF shows the stored upload was
        // re-encoded and is not the file picked.
        assertEquals((byte) 0xFF, mainImage[0]);
        assertEquals(1, saved.getAsJsonArray("images").size());
        assertEquals("0", saved.get("manufacturer_id").getAsString());
        assertEquals("0", saved.get("tax_class_id").getAsString());

        // after a reload the server's image is removed and the save sends it as deleted
        menu(R.id.refresh_list);
        // After the refresh the one image row has id 1 and comes from the server, unlike the photo
        // that was just added locally.
        Wait.until(() -> images.getChildCount() == 1 && images.getChildAt(0).getId() == 1);
        images.getChildAt(0).performClick();
        choose("Delete");
        menu(R.id.action_save);
        // An empty images array after the second save shows that the removed server image was sent
        // as deleted.
        Wait.until(() -> saved.getAsJsonArray("images").size() == 0);
    }

    @Test
    public void anEmptyNameIsNotSaved() {
        openEditor(3, "Green Cap");
        type(R.id.price_tax_excluded, "99");
        // With an empty name the save is refused, so the typed price of 99 must not reach the shop
        // either.
        type(R.id.productName, "");
        menu(R.id.action_save);
        assertEquals("The product name cannot be empty", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // The idle lets any posted work run before the check; the stored price still being 12.00
        // proves nothing was sent.
        assertEquals("12.00", product(3).get("price").getAsString());
    }

    @Test
    public void aShopWithoutStockStatusesSaves() {
        // a shop may send no stock statuses: the form loads, switches language and saves
        shop.data.getAsJsonObject("product_edit").remove("stock_statuses");
        openEditor(3, "Green Cap");
        select(R.id.languages_spinner, 1);
        type(R.id.quantity, "5");
        menu(R.id.action_save);
        Wait.until(() -> "5".equals(product(3).get("quantity").getAsString()));
    }

    @Test
    public void theStockStatusSavedIsTheOneShown() {
        // in German the statuses sort in another order than in English
        shop.data.getAsJsonObject("product_edit").getAsJsonObject("stock_statuses").getAsJsonObject("2").addProperty("5", "Zurzeit nicht lieferbar");
        openEditor(5, "Canvas Bag");
        select(R.id.languages_spinner, 1);
        // Product 5's stored status is shown under its German label.
        assertEquals("Vorbestellung", selected(R.id.out_of_stock_status));
        select(R.id.out_of_stock_status, "Zurzeit nicht lieferbar");
        menu(R.id.action_save);
        // Status 5 being stored proves the save maps the label shown back to its id and does not
        // use the spinner position, which differs between languages.
        Wait.until(() -> "5".equals(product(5).get("stock_status_id").getAsString()));
        // after a refresh the status stays, and another language shows its own names
        type(R.id.location, "changed");
        menu(R.id.refresh_list);
        // The changed location going away marks that the reload has finished before the status is
        // checked.
        Wait.until(() -> !"changed".equals(text(R.id.location)));
        assertEquals("Zurzeit nicht lieferbar", selected(R.id.out_of_stock_status));
        select(R.id.languages_spinner, 0);
        // Switching back to the first language shows status 5 under its English label, so the
        // selection follows the id across languages.
        assertEquals("Out Of Stock", selected(R.id.out_of_stock_status));
    }

    @Test
    public void thePlaceholderIsNotShownBesideAMainImage() throws InterruptedException {
        // The placeholder is set to an image that really exists in the shop, so it could load if
        // the editor asked for it.
        shop.data.getAsJsonObject("product_edit").addProperty("image_placeholder", shop.imageUrl("p2.png"));
        openEditor(3, "Green Cap");
        ImageView mainImage = (ImageView) ((ViewGroup) root.findViewById(R.id.imageMainList)).getChildAt(0);
        Wait.until(() -> mainImage.getDrawable() != null);
        // the placeholder would be asked for just after the main image: give it time to land
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The add-image button must not have received the placeholder's bitmap while a main image
        // is present.
        assertFalse(((ImageView) root.findViewById(R.id.imageMainAdd)).getDrawable() instanceof BitmapDrawable);
    }

    private String selected(int spinnerId) {
        return ((SortableLabel) ((Spinner) root.findViewById(spinnerId)).getSelectedItem()).getLabel();
    }

    /** The product's details screen, opened the way its list row opens it, and its edit button. */
    private void openEditor(int productId, String name) {
        // Each call builds a fresh activity and registers TestImages under its own authority and
        // the media store's, so gallery and camera uris both resolve to the test files.
        activity = Robolectric.buildActivity(OnePaneActivity.class).setup().get();
        Robolectric.setupContentProvider(TestImages.class, TestImages.AUTHORITY);
        Robolectric.setupContentProvider(TestImages.class, MediaStore.AUTHORITY);
        ProductDetailsFragment details = new ProductDetailsFragment();
        ProductModel product = new ProductModel();
        product.setProduct_id(productId);
        // The details screen receives only the product id and loads everything else from the shop,
        // as when a list row opens it.
        details.setProductModel(product);
        activity.showFragment("productDetailsFragment", details);
        // The edit button is pressed only after the details show the expected name, so the editor
        // opens with the product loaded.
        Wait.until(() -> details.getView() != null
                && name.equals(((TextView) details.getView().findViewById(R.id.product_name)).getText().toString()));
        details.getView().findViewById(R.id.action_edit).performClick();
        // The editor fragment and its view are found by tag; root is set only once the view
        // exists, and the final wait makes sure the product fields are filled.
        Wait.until(() -> fragment("productEditFragment") != null && fragment("productEditFragment").getView() != null);
        root = fragment("productEditFragment").getView();
        Wait.until(() -> name.equals(text(R.id.productName)));
    }

    @Test
    public void errorsAfterTheScreenIsGoneAreDropped() {
        // The test passes as long as these error callbacks, arriving after destroy on a presenter
        // built with no collaborators, return without throwing.
        ProductEditPresenter presenter = new ProductEditPresenter(null, null, null, null, null, null);
        presenter.destroy();
        presenter.onProductError();
        presenter.onProductSaveError();
    }
}
