/*
 * Runs the phone layout, where one container shows one screen at a time beside a drawer of
 * top-level sections, and a list of fragment tags serves as the back stack. Screens appear through
 * showFragment. It resets the toolbar, clears the stack for top-level tags and locks the drawer
 * for deeper ones, then finds or creates the fragment by tag, hides the listed tags and shows the
 * chosen one. onBackPressed pops the tag stack and re-shows the tag beneath it. The stack is saved
 * under "fragments" and read back in onCreate. Shop events, barcode scan results and launch
 * intents that name the orders or customers list are routed to the matching fragments.
 */
package com.tordabex;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.abandoned_carts.list.AbandonedCartFragment;
import com.tordabex.customer.details.CustomerDetailsFragment;
import com.tordabex.customers.list.CustomersFragment;
import com.tordabex.dashboard.DashboardFragment;
import com.tordabex.notifications.events.ShopEvent;
import com.tordabex.orders.details.OrderDetailsFragment;
import com.tordabex.orders.list.OrdersFragment;
import com.tordabex.preferences.PreferenceController;
import com.tordabex.products.barcode.ProductsSearchedByBarcodeFragment;
import com.tordabex.products.edit.imageselect.ProductCombinationEditFragment;
import com.tordabex.products.edit.combinations.generate.GenerateProductCombinationsFragment;
import com.tordabex.products.edit.combinations.ProductCombinationsFragment;
import com.tordabex.products.list.ProductsFragment;
import com.tordabex.util.CameraPermissionHelper;
import com.tordabex.utils.ColorUtils;

import java.util.ArrayList;

public class OnePaneActivity extends ParentActivity {

    /**
     * Time in milliseconds of the last back press on a root screen. It is zero until then, so the
     * first press only warns.
     */
    private long lastBackPressTime;

    Runnable pendingAction;
    /**
     * Tags in the order they were shown, with the current screen last. Showing a top-level tag
     * resets it to that single entry.
     */
    public ArrayList<String> fragmentStack = new ArrayList<>();
    FragmentManager fragmentManager;
    public PreferenceController preferenceController;
    public ActionBarDrawerToggle drawerToggle;
    public Toolbar toolbar;
    /**
     * Set through setPendingOrderedMode and consumed by the next showFragment call, whatever tag
     * that call shows.
     */
    boolean pendingOrderedMode = false;

    @Override
    void onShopEvent(ShopEvent shopEvent) {
        // Events for any shop other than the current one are dropped.
        if(shopEvent.shopId != MainApp.getInstance().getCurrentShop().getId())
            return;
        switch (shopEvent.type) {
            // Order changes reach the details and list fragments whenever they exist, even while
            // hidden.
            case "order_changed":
                if (getSupportFragmentManager().findFragmentByTag("OrderDetailsFragment") != null)
                {
                    ((OrderDetailsFragment)getSupportFragmentManager().findFragmentByTag("OrderDetailsFragment")).onShopEvent(shopEvent);
                }
                if (getSupportFragmentManager().findFragmentByTag("ordersFragment") != null) {
                    final OrdersFragment ordersFragment = (OrdersFragment) getSupportFragmentManager().findFragmentByTag("ordersFragment");
                    ordersFragment.onShopEvent(shopEvent);
                }
                break;
            case "new_customer":
                // A new customer or order reaches the list only when that list is the screen on
                // top of the stack.
                if(fragmentStack.get(fragmentStack.size() - 1).equals("customersFragment"))
                {
                    ((CustomersFragment)getSupportFragmentManager().findFragmentByTag("customersFragment")).onShopEvent(shopEvent);
                }
                break;
            case "new_order":
                if(fragmentStack.get(fragmentStack.size() - 1).equals("ordersFragment"))
                {
                    ((OrdersFragment)getSupportFragmentManager().findFragmentByTag("ordersFragment")).onShopEvent(shopEvent);
                }
                break;
        }
    }

    @Override
    public void requestCameraPermission() {
        // When already granted, the scanner opens at once. Otherwise the rationale is shown if the
        // system asks for one, else the grant result comes back under PERMISSION_REQUEST_CODE.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
            {
                CameraPermissionHelper.showPermissionRationale(this);
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, CameraPermissionHelper.PERMISSION_REQUEST_CODE);
            }
        }
        else
        {
            CameraPermissionHelper.openScanner(this);
        }
    }

    /**
     * Granting the camera permission asked for under PERMISSION_REQUEST_CODE opens the scanner.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, opens nothing.
        if (requestCode == CameraPermissionHelper.PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CameraPermissionHelper.openScanner(this);
        }
    }

    /**
     * A scanned code opens the product that it finds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or missing data shows nothing. The barcode screen is not top-level, so
        // it goes on top of the current stack and back returns to the screen before it.
        if (requestCode == CameraPermissionHelper.SCAN_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            showFragment("productsSearchedByBarcodeFragment", ProductsSearchedByBarcodeFragment.newInstance(data.getStringExtra("barcode")));
        }
    }

    /**
     * The next showFragment casts its fragment to ProductsFragment when this is true, so only a
     * products screen may follow it.
     */
    public void setPendingOrderedMode(boolean orderedMode) {
        pendingOrderedMode = orderedMode;
    }

    @Override
    public  void setupNavigationDrawer()
    {
        super.setupNavigationDrawer();
        // Replaces the listener set by the parent, so drawer item taps go to
        // NavigationItemListener.
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));
    }

    @Override
    public void onBackPressed() {
        // Pops one screen. For example, with [ordersFragment, OrderDetailsFragment] the details
        // screen is hidden and removed, and showFragment("ordersFragment") clears the stack and
        // leaves [ordersFragment].
        if (fragmentStack.size() > 1) {
            // The top fragment is hidden before its tag is removed, because the tag is needed for
            // the lookup.
            fragmentManager.beginTransaction().hide(fragmentManager.findFragmentByTag(fragmentStack.get(fragmentStack.size() - 1))).commit();
            fragmentStack.remove(fragmentStack.size() - 1);
            showFragment(fragmentStack.get(fragmentStack.size() - 1), null);
            // A non-top-level tag is appended again by showFragment instead of clearing the stack.
            // For example, [orders, details, edit] becomes [orders, details, details], and this
            // removal brings it back to [orders, details].
            if(fragmentStack.size() > 1)
                fragmentStack.remove(fragmentStack.size()-1);
        } else if (fragmentStack.size() == 1) {
            // A second press within two seconds exits the app
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                System.exit(0);
                finish();
                moveTaskToBack(true);
            } else {
                // For example, a press at 10000 ms records that time. A second press at 11500 ms
                // exits because 12000 > 11500, while one at 12500 ms only warns again.
                showToast(getResources().getString(R.string.press_to_exit));
                lastBackPressTime = System.currentTimeMillis();
            }
        }

        // The soft keyboard is hidden after every back press, whether a screen was popped or only
        // the exit warning shown.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_pane);
        // Colors are reset before any screen is built, as showFragment does for each screen.
        ColorUtils.getInstance().reset();

        initToolbar();
        fragmentManager = getSupportFragmentManager();
        // The app is marked as being in one-pane mode before the drawer and fragments are set up.
        MainApp.getInstance().setTwoPaneMode(false);
        drawerLayout = (DrawerLayout) findViewById(R.id.my_drawer_layout);
        setupNavigationDrawer();
        preferenceController = PreferenceController.getInstance();
        applyPreferences();
        // The toggle needs the toolbar from initToolbar and the drawer layout found above, so it
        // is created after both.
        drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);

        // With the slide animation off, the toolbar icon does not morph while the drawer is
        // dragged.
        drawerToggle.setDrawerSlideAnimationEnabled(false);

        drawerLayout.addDrawerListener(drawerToggle);
        syncDrawerState();

        // The action is read once and cleared from the intent object, so later reads of getIntent
        // in this instance see no action.
        Intent callingIntent = getIntent();
        String action = null;
        if(callingIntent != null){
            action = callingIntent.getAction();
            callingIntent.setAction(null);
        }
        // On re-creation only the tag stack is restored here. The return skips the launch-action
        // handling and the dashboard fallback.
        if(savedInstanceState != null)
        {
            fragmentStack = savedInstanceState.getStringArrayList("fragments");
            return;
        }
        else if(savedInstanceState == null)
        {
            // Either launch action starts a fresh stack with that list as its only screen.
            if(action != null && action.equals("open_ordersFragment")){
                fragmentStack = new ArrayList<>();
                Fragment ordersFragment = new OrdersFragment();
                Bundle bundle = new Bundle();
                // A missing extra reads as 0. Only a positive id is passed to the fragment as
                // "id".
                if(callingIntent.hasExtra("open_order_id"))
                {
                    int order_id = callingIntent.getIntExtra("open_order_id", 0);
                    if(order_id > 0)
                        bundle.putInt("id", order_id);
                }
                ordersFragment.setArguments(bundle);
                showFragment("ordersFragment", ordersFragment);
                return;
            }
            else if(action != null && action.equals("open_customersFragment")){
                fragmentStack = new ArrayList<>();
                Fragment customersFragment = new CustomersFragment();
                Bundle bundle = new Bundle();
                if(callingIntent.hasExtra("open_customer_id"))
                {
                    int customer_id = callingIntent.getIntExtra("open_customer_id", 0);
                    if(customer_id > 0)
                        bundle.putInt("id", customer_id);
                }
                customersFragment.setArguments(bundle);
                showFragment("customersFragment", customersFragment);
                return;
            }
        }

        // The dashboard is shown only when the container holds no fragment yet.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            showFragment("dashboardFragment", null);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On the detail and editor screens listed here, the toolbar's home button acts as back.
        // Other screens pass it to the drawer toggle.
        if(currentFragmentTag.equals("abandonedOrderDetailFragment")
                || currentFragmentTag.equals("abandonedProductDetailFragment")
                || currentFragmentTag.equals("productDetailsFragment")
                || currentFragmentTag.equals("productEditFragment")
                || currentFragmentTag.equals("OrderDetailsFragment")
                || currentFragmentTag.equals("order_products_list_pickup")
                || currentFragmentTag.equals("CustomerDetailsFrahment")
                || currentFragmentTag.equals("productsSearchedByBarcodeFragment")
                || currentFragmentTag.equals("ProductCombinationListFragment")
                || currentFragmentTag.equals("ProductCombinationEditFragment")
                || currentFragmentTag.equals("GenerateNewProductCombinationsFragment")
                ) {
            onBackPressed();
            return true;
        } else {
            // Returns whether the drawer toggle handled the item.
            return this.drawerToggle.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When a top-level section is the only screen, it is shown again through showFragment.
        // That resets the toolbar and drawer lock, and the stack is cleared and refilled to the
        // same single tag. Deeper screens are left as they are.
        if(fragmentStack.size() == 1 )
        {
            showFragment(fragmentStack.get(0), null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the key that onCreate reads back on re-creation.
        outState.putStringArrayList("fragments", fragmentStack);
        super.onSaveInstanceState(outState);
    }

    public Fragment getCurrentFragment(){
        // Looks up the fragment under the top tag. It is null when no fragment was added under
        // that tag.
        return getSupportFragmentManager().findFragmentByTag(fragmentStack.get(fragmentStack.size() - 1));
    }

    public void showFragment(String tag, Fragment fragment) {
        ColorUtils.getInstance().reset();
        // The layout's toolbar is the action bar again, its title shown: the details screen hides
        // the title and an editor sets its own toolbar when it shows. The items that the screen
        // before put on it go once the new screen shows; a screen that uses it adds its own again.
        initToolbar();
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.runOnCommit(() -> ((Toolbar) findViewById(R.id.toolbar)).getMenu().clear());
        // Top-level sections unlock the drawer and start a new back stack
        if(tag.equals("abandonedCartFragment")
                || tag.equals("productsFragment")
                || tag.equals("productsOrderedFragment")
                || tag.equals("customersFragment")
                || tag.equals("ordersFragment")
                || tag.equals("dashboardFragment")
                ) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            fragmentStack.clear();
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        currentFragmentTag = tag;
        // A passed fragment is always added under the tag. Without one, an existing fragment with
        // the tag is reused, and a new one is created only for the tags in the switch below.
        if(fragment == null)
        {
            // Both products tags create a ProductsFragment. Ordered mode is applied below only
            // when the pending flag is set.
            fragment = fragmentManager.findFragmentByTag(tag);
            if(fragment == null)
            {
                switch(tag)
                {
                    case "dashboardFragment":
                        fragment = new DashboardFragment();
                        break;
                    case "customersFragment":
                        fragment = new CustomersFragment();
                        break;
                    case "productsFragment":
                    case "productsOrderedFragment":
                        fragment = new ProductsFragment();
                        break;
                    case "ordersFragment":
                        fragment = new OrdersFragment();
                        break;
                    case "abandonedCartFragment":
                        fragment = new AbandonedCartFragment();
                        break;
                    case "productsSearchedByBarcodeFragment":
                        fragment = new ProductsSearchedByBarcodeFragment();
                        break;
                    case "CustomerDetailsFrahment":
                        fragment = new CustomerDetailsFragment();
                        break;
                    case "ProductCombinationListFragment":
                        fragment = new ProductCombinationsFragment();
                        break;
                    case "ProductCombinationEditFragment":
                        fragment = new ProductCombinationEditFragment();
                        break;
                    case "GenerateNewProductCombinationsFragment":
                        fragment = new GenerateProductCombinationsFragment();
                        break;
                }

                transaction.add(R.id.fragment_container, fragment, tag);
            }
        }
        else
        {
            transaction.add(R.id.fragment_container, fragment, tag);
        }

        // Ordered mode is set before the fragment is shown. The flag is cleared either way, so it
        // affects only this one call.
        if(pendingOrderedMode)
        {
            ((ProductsFragment)fragment).setOrderedMode(true);
            pendingOrderedMode = false;
        }
        pendingOrderedMode = false;
        // The tag is appended after any clearing above, so a top-level tag leaves a stack of
        // exactly one entry.
        fragmentStack.add(currentFragmentTag);

        // Hide and show run in order within the same transaction, so the chosen fragment ends up
        // visible even though its tag is also hidden here.
        hideAllFragments(fragmentManager, transaction);

        transaction.show(fragment);

        // The commit is scheduled rather than run at once. The menu clearing set with runOnCommit
        // happens when it is applied.
        transaction.commit();

    }

    /**
     * Hides only fragments that exist under the tags listed. A fragment under any other tag stays
     * visible, so a new screen tag needs a line here as well as a case in showFragment.
     */
    private void hideAllFragments(FragmentManager fragmentManager, FragmentTransaction transaction){
        if(fragmentManager.findFragmentByTag("dashboardFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("dashboardFragment"));
        if(fragmentManager.findFragmentByTag("ordersFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("ordersFragment"));
        if(fragmentManager.findFragmentByTag("productsFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("productsFragment"));
        if(fragmentManager.findFragmentByTag("customersFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("customersFragment"));
        if(fragmentManager.findFragmentByTag("abandonedCartFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("abandonedCartFragment"));
        if(fragmentManager.findFragmentByTag("productsSearchedByBarcodeFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("productsSearchedByBarcodeFragment"));
        if(fragmentManager.findFragmentByTag("abandonedDetailsFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("abandonedDetailsFragment"));
        if(fragmentManager.findFragmentByTag("abandonedProductDetailFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("abandonedProductDetailFragment"));
        if(fragmentManager.findFragmentByTag("productDetailsFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("productDetailsFragment"));
        if(fragmentManager.findFragmentByTag("abandonedOrderDetailFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("abandonedOrderDetailFragment"));
        if(fragmentManager.findFragmentByTag("productEditFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("productEditFragment"));
        if(fragmentManager.findFragmentByTag("customersFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("customersFragment"));
        if(fragmentManager.findFragmentByTag("CustomerDetailsFrahment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("CustomerDetailsFrahment"));
        if(fragmentManager.findFragmentByTag("OrderDetailsFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("OrderDetailsFragment"));
        if(fragmentManager.findFragmentByTag("order_products_list_pickup") != null)
            transaction.hide(fragmentManager.findFragmentByTag("order_products_list_pickup"));
        if(fragmentManager.findFragmentByTag("ordersFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("ordersFragment"));
        if(fragmentManager.findFragmentByTag("productsOrderedFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("productsOrderedFragment"));

        if(fragmentManager.findFragmentByTag("ProductCombinationListFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("ProductCombinationListFragment"));
        if(fragmentManager.findFragmentByTag("ProductCombinationEditFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("ProductCombinationEditFragment"));
        if(fragmentManager.findFragmentByTag("GenerateNewProductCombinationsFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("GenerateNewProductCombinationsFragment"));
        if(fragmentManager.findFragmentByTag("productAddFragment") != null)
            transaction.hide(fragmentManager.findFragmentByTag("productAddFragment"));
    }

}
