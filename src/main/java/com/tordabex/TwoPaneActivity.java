package com.tordabex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.abandoned_carts.list.AbandonedCartFragment;
import com.tordabex.customer.details.CustomerDetailsFragment;
import com.tordabex.customers.list.CustomersFragment;
import com.tordabex.dashboard.DashboardFragment;
import com.tordabex.notifications.events.ShopEvent;
import com.tordabex.orders.details.OrderDetailsFragment;
import com.tordabex.orders.list.OrdersFragment;
import com.tordabex.products.detail.ProductTabsFragment;
import com.tordabex.products.details.ProductDetailsFragment;
import com.tordabex.products.edit.combinations.ProductCombinationsFragment;
import com.tordabex.products.edit.combinations.generate.GenerateProductCombinationsFragment;
import com.tordabex.products.edit.presta.ProductEditFragmentPresta;
import com.tordabex.products.edit.product.ProductEditFragment;
import com.tordabex.products.list.ProductsFragment;
import com.tordabex.ui.base.AssistantBaseFragment;
import com.tordabex.utils.ColorUtils;

/**
 * Tablet host: the section buttons, the chosen section's list in the list pane and what is opened
 * from it in the detail pane. Wide screens start it instead of OnePaneActivity.
 */
public class TwoPaneActivity extends ParentActivity {

    /** Detail pane: the details of a product (a ProductModel) chosen in the list. */
    public static final int PRODUCT_DETAILS = 7;
    /** Detail pane: the details of an order (its id, an Integer). */
    public static final int ORDER_DETAILS = 1;
    /** Detail pane: the details of a customer (its id, an Integer). */
    public static final int CUSTOMER_DETAILS = 5;
    /** Detail pane: the editor of a product (a ProductModel). */
    public static final int EDIT_PRODUCT = 8;
    /** Detail pane: the new-product form. */
    public static final int NEW_PRODUCT = 9;
    /** Detail pane: a product's combinations (a ProductObjectForCombinations). */
    public static final int COMBINATIONS = 666;
    /** Detail pane: the combinations generator (a CombinationPresenterParcelableObject). */
    public static final int COMBINATIONS_GENERATOR = 888;

    private static final int[] SECTION_BUTTONS = {R.id.md_dashboard, R.id.md_orders, R.id.md_customers,
            R.id.md_products, R.id.md_abandoned_carts};

    /**
     * The section in the list pane: 0 dashboard, 1 orders, 2 customers, 3 products, 4 abandoned
     * carts, 6 products in ordered mode; -1 before the first choice.
     */
    int selectedSection = -1;
    /**
     * The host's action bar. Screens with a toolbar of their own (the editors) take the action bar
     * while shown; a new screen in a pane gives it back first.
     */
    private Toolbar toolbar;
    /** The products list's mode when another section replaced it. */
    private boolean productsOrderedMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_pane);
        ColorUtils.getInstance().reset();
        MainApp.getInstance().setTwoPaneMode(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupNavigationDrawer();
        applyPreferences();

        NavigationClickListener sectionListener = new NavigationClickListener(this);
        for (int button : SECTION_BUTTONS) {
            navigationView.getHeaderView(0).findViewById(button).setOnClickListener(sectionListener);
        }
        if (savedInstanceState == null) {
            selectSection(0);
        } else {
            selectedSection = savedInstanceState.getInt("section");
            markSection();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("section", selectedSection);
        super.onSaveInstanceState(outState);
    }

    /**
     * Whether the products list is, or was when last shown, in ordered-products mode. While shown,
     * ProductsFragment keeps currentFragmentTag on its mode.
     */
    boolean isProductsOrderedMode() {
        if (selectedSection == 3 || selectedSection == 6) {
            return "productsOrderedFragment".equals(currentFragmentTag);
        }
        return productsOrderedMode;
    }

    /** Shows the section (see selectedSection) in the list pane and empties the detail pane. */
    void selectSection(int section) {
        productsOrderedMode = isProductsOrderedMode();
        Fragment fragment = null;
        String tag = null;
        switch (section) {
            case 0:
                fragment = new DashboardFragment();
                tag = "dashboardFragment";
                break;
            case 1:
                fragment = new OrdersFragment();
                tag = "ordersFragment";
                break;
            case 2:
                fragment = new CustomersFragment();
                tag = "customersFragment";
                break;
            case 3:
            case 6:
                ProductsFragment productsFragment = new ProductsFragment();
                productsFragment.setOrderedMode(section == 6);
                fragment = productsFragment;
                tag = section == 6 ? "productsOrderedFragment" : "productsFragment";
                break;
            case 4:
                fragment = new AbandonedCartFragment();
                tag = "abandonedCartFragment";
                break;
        }
        selectedSection = section;
        currentFragmentTag = tag;
        markSection();
        setSupportActionBar(toolbar);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment detail = fragmentManager.findFragmentById(R.id.detail_pane);
        if (detail != null) {
            fragmentManager.beginTransaction().remove(detail).commit();
        }
        fragmentManager.beginTransaction().replace(R.id.list_pane, fragment, tag).commit();
    }

    private void markSection() {
        int button = selectedSection == 6 ? R.id.md_products : selectedSection < 0 ? View.NO_ID : SECTION_BUTTONS[selectedSection];
        for (int id : SECTION_BUTTONS) {
            navigationView.getHeaderView(0).findViewById(id).setSelected(id == button);
        }
    }

    /**
     * Shows a screen in the detail pane, by code: PRODUCT_DETAILS, ORDER_DETAILS, CUSTOMER_DETAILS, EDIT_PRODUCT,
     * NEW_PRODUCT, COMBINATIONS or COMBINATIONS_GENERATOR, with what the screen shows. A screen
     * chosen from the list replaces the pane; the editor, the combinations and their generator,
     * opened from the pane itself, go back to the screen beneath them.
     */
    public void showDetailFragment(int code, Object object) {
        Fragment fragment = null;
        String tag = null;
        switch (code) {
            case PRODUCT_DETAILS:
                AssistantBaseFragment details = new ProductDetailsFragment();
                details.setProductModel(object);
                fragment = details;
                tag = "productDetailsFragment";
                break;
            case CUSTOMER_DETAILS:
                fragment = new CustomerDetailsFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("id", (Integer) object);
                fragment.setArguments(arguments);
                tag = "CustomerDetailsFrahment";
                break;
            case ORDER_DETAILS:
                fragment = OrderDetailsFragment.newInstance((Integer) object);
                tag = "OrderDetailsFragment";
                break;
            case EDIT_PRODUCT:
                AssistantBaseFragment editor = MainApp.getInstance().getCurrentShop().isPrestaShop()
                        ? new ProductEditFragmentPresta() : new ProductEditFragment();
                editor.setProductModel(object);
                fragment = editor;
                tag = "productEditFragment";
                break;
            case NEW_PRODUCT:
                fragment = new ProductTabsFragment();
                tag = "productAddFragment";
                break;
            case COMBINATIONS:
                ProductCombinationsFragment combinations = new ProductCombinationsFragment();
                combinations.setProductObject(object);
                fragment = combinations;
                tag = "ProductCombinationListFragment";
                break;
            case COMBINATIONS_GENERATOR:
                GenerateProductCombinationsFragment generator = new GenerateProductCombinationsFragment();
                generator.setPresenterObject(object);
                fragment = generator;
                tag = "GenerateNewProductCombinationsFragment";
                break;
        }
        setSupportActionBar(toolbar);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (code == EDIT_PRODUCT || code == COMBINATIONS || code == COMBINATIONS_GENERATOR) {
            fragmentManager.beginTransaction().replace(R.id.detail_pane, fragment, tag).addToBackStack(tag).commit();
        } else {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction().replace(R.id.detail_pane, fragment, tag).commit();
        }
    }

    /** Events reach the list on show when it is the list the event is about, and the open order. */
    @Override
    void onShopEvent(ShopEvent shopEvent) {
        if (shopEvent.shopId != MainApp.getInstance().getCurrentShop().getId())
            return;
        Fragment list = getSupportFragmentManager().findFragmentById(R.id.list_pane);
        Fragment detail = getSupportFragmentManager().findFragmentById(R.id.detail_pane);
        if (list instanceof OrdersFragment && !shopEvent.type.equals("new_customer")) {
            ((OrdersFragment) list).onShopEvent(shopEvent);
        }
        if (list instanceof CustomersFragment && shopEvent.type.equals("new_customer")) {
            ((CustomersFragment) list).onShopEvent(shopEvent);
        }
        if (detail instanceof OrderDetailsFragment && shopEvent.type.equals("order_changed")) {
            ((OrderDetailsFragment) detail).onShopEvent(shopEvent);
        }
    }

    /** A result for a fragment in the panes (see resultFragmentTag) goes on to that fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultFragmentTag != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(resultFragmentTag);
            resultFragmentTag = null;
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
