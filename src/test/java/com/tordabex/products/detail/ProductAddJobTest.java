package com.tordabex.products.detail;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tordabex.OnePaneActivity;
import com.tordabex.Wait;
import com.tordabex.in_app_billing.BillingClient;
import com.tordabex.preferences.PreferenceController;
import com.tordabex.products.edit.product.ProductEditJobTest.TestImages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import billingstore.BillingStore;
import stubshop.StubShop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J7: the list's add button, once bought, opens the new-product form; saving creates the product. */
@RunWith(RobolectricTestRunner.class)
public class ProductAddJobTest {

    private StubShop shop;
    private OnePaneActivity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        shop = new StubShop().start(0);
        PreferenceController.getInstance().setShopUrl(shop.getUrl());
        BillingStore.setPaid(true);
        BillingStore.buy(BillingClient.getPrimarySku());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        BillingStore.setPaid(false);
        shop.stop();
    }

    @Test
    public void addProductJob() throws Exception {
        activity = Robolectric.buildActivity(OnePaneActivity.class).setup().get();
        Robolectric.setupContentProvider(TestImages.class, TestImages.AUTHORITY);
        activity.navigationView.getMenu().performIdentifierAction(R.id.item_products, 0);
        Wait.until(() -> row("Blue T-shirt") != null);
        activity.findViewById(R.id.addProductButton).performClick();
        Wait.until(() -> fragment("productAddFragment") != null && fragment("productAddFragment").getView() != null);
        root = fragment("productAddFragment").getView();
        Wait.until(() -> root.findViewById(R.id.languages_spinner).getVisibility() == View.VISIBLE);
        assertEquals("New product", text(R.id.productIdTitle));
        assertEquals("", text(R.id.productIdValue));
        assertEquals("", text(R.id.productName));
        assertEquals("", text(R.id.price_tax_excluded));

        // no name: its message, and nothing reaches the shop
        JsonArray products = shop.data.getAsJsonArray("products");
        type(R.id.price_tax_excluded, "14.50");
        menu(R.id.action_save);
        assertEquals("The product name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(5, products.size());

        type(R.id.productName, "Travel Mug");
        type(R.id.quantity, "12");
        root.findViewById(R.id.imageAdd).performClick();
        choose("Choose from library");
        answer(new Intent().setData(TestImages.write("mug", 40, 30, false)));
        LinearLayout images = root.findViewById(R.id.imageList);
        Wait.until(() -> images.getChildCount() == 1);
        menu(R.id.action_save);

        // created with its values and its image; the form now shows that product
        Wait.until(() -> products.size() == 6 && products.get(5).getAsJsonObject().has("images"));
        JsonObject created = products.get(5).getAsJsonObject();
        assertEquals("Travel Mug", created.get("name").getAsString());
        assertEquals("14.50", created.get("price").getAsString());
        assertEquals("12", created.get("quantity").getAsString());
        assertEquals(1, created.getAsJsonArray("images").size());
        Wait.until(() -> "6".equals(text(R.id.productIdValue)));
        assertEquals("Product ID:", text(R.id.productIdTitle));

        // the products list shows it after a refresh
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        RecyclerView list = activity.findViewById(R.id.list);
        Wait.until(() -> list.getAdapter().getItemCount() == 6);
        list.scrollToPosition(5);
        Wait.until(() -> row("Travel Mug") != null);
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private View row(String name) {
        RecyclerView list = activity.findViewById(R.id.list);
        ArrayList<View> found = new ArrayList<>();
        if (list != null) {
            list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private void menu(int itemId) {
        ((Toolbar) root.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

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

    private void answer(Intent result) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
