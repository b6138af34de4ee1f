/*
 * Shows the product list screen, a RecyclerView whose ProductAdapter reads the very list that
 * ProductsPresenter fills, and lets the user switch between all products and ordered products,
 * group ordered rows by product or by order, filter, sort and search. The presenter drives this
 * fragment through the ProductViewCallbacks methods and the public show/hide helpers, toggling
 * menu items, the count panel and the add-product button, and notifying the adapter as rows are
 * appended or removed. Menu fields are only set once onCreateOptionsMenu has run, so the menu
 * helpers depend on it having run first. Opening the add-product screen is gated by feature 5010,
 * and the billing members carry a chosen SKU through setup and purchase to onPurchaseSuccess,
 * which opens that screen.
 */
package com.tordabex.products.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.OnePaneActivity;
import com.tordabex.ParentActivity;
import com.tordabex.TwoPaneActivity;
import com.tordabex.FeatureFlags;
import com.tordabex.base.list.BaseFragment;
import com.tordabex.util.SkuUtils;
import com.tordabex.in_app_billing.BillingClient;
import com.tordabex.in_app_billing.BillingItem;
import com.tordabex.in_app_billing.Inventory;
import com.tordabex.in_app_billing.SkuFormatter;
import com.tordabex.products.ProductModel;
import com.tordabex.products.detail.ProductTabsFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProductsFragment extends BaseFragment implements ProductViewCallbacks {
    private TextView countView;
    private TextView typeView;

    private MenuItem groupByProductItem;
    private SwitchCompat orderedSwitch;
    /**
     * Ordered mode asked for through setOrderedMode; onCreateOptionsMenu pushes it back into the
     * presenter each time the menu is rebuilt, so it outlives the switch view.
     */
    boolean orderedMode;
    /**
     * Assigned at the end of onCreateOptionsMenu; setGroupByProductChecked dereferences it, so it
     * must not be called before the menu exists.
     */
    Menu optionsMenu;

    private BillingClient billingClient;
    /**
     * SKU chosen for purchase; queryBilling does nothing while it is null, and launchPurchase
     * reads its SKU and item type.
     */
    BillingItem selectedItem;
    /**
     * One listener per fragment, handed to every purchase flow that launchPurchase starts.
     */
    private BillingClient.BillingListener billingListener = new PurchaseFinishedListener(this);

    private FloatingActionButton fab;
    private View addProductButton;

    private ProductAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        billingClient = new BillingClient(getActivity().getApplicationContext());

        // rootView, connectionNameView and layoutManager are not declared here but inherited, and
        // they are assigned before super.onCreateView runs.
        rootView = inflater.inflate(R.layout.fragment_products_list, container, false);

        typeView = (TextView) rootView.findViewById(R.id.type_products);
        connectionNameView = (TextView) rootView.findViewById(R.id.connection_name);
        countView = (TextView) rootView.findViewById(R.id.count);

        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        addProductButton = rootView.findViewById(R.id.addProductButton);
        // Visible by default; setOrderedVisible hides it while ordered mode is on.
        addProductButton.setVisibility(View.VISIBLE);
        addProductButton.setOnClickListener(new BuyButtonClickListener(this));

        layoutManager = new LinearLayoutManager(getActivity());

        super.onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        // The presenter is created here, not in onCreateView, so the RecyclerView set up by the
        // base class already exists when the adapter below is attached.
        presenter = new ProductsPresenter(this);

        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the presenter's own list object (created on demand by getProducts), so
        // rows the presenter adds, removes or clears appear once the adapter is notified.
        adapter = new ProductAdapter(getActivity(), ((ProductsPresenter)presenter).getProducts(), false);
        recyclerView.setAdapter(adapter);

        presenter.start();

        super.onViewCreated(view, savedInstanceState);

        // The count panel starts hidden; applyOrderedMode shows it only in ordered mode.
        hideCountView();

        // In two-pane layout the title is left alone; one-pane layout sets the products title.
        if (!MainApp.getInstance().isTwoPane()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getApplicationContext().getResources().getString(R.string.title_products));
        }

        ((ParentActivity)getActivity()).navigationView.setCheckedItem(R.id.item_products);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Items go into the toolbar's menu rather than the one passed in, and it is cleared first
        // so rebuilding does not stack duplicate items.
        Menu topMenu = toolbar.getMenu();
        topMenu.clear();
        menuInflater.inflate(R.menu.top_menu, topMenu);

        groupByProductItem = topMenu.findItem(R.id.action_group_by_product);

        MenuItem groupByItem = topMenu.findItem(R.id.group_by_product);
        if (groupByItem != null) {
            // The two group-by choices get click listeners directly; onOptionsItemSelected handles
            // the same ids as well.
            groupByItem.setOnMenuItemClickListener(new GroupByProductMenuListener(this));
        }
        groupByItem = topMenu.findItem(R.id.group_by_order);
        if (groupByItem != null) {
            groupByItem.setOnMenuItemClickListener(new GroupByOrderMenuListener(this));
        }

        filterItem = topMenu.findItem(R.id.action_filter);
        // Filter and group-by only make sense for ordered products; applyOrderedMode toggles them
        // later through the show/hide helpers.
        filterItem.setVisible(((ProductsPresenter)presenter).isOrdered());
        groupByProductItem.setVisible(((ProductsPresenter)presenter).isOrdered());

        MenuItem showOrderItem = topMenu.findItem(R.id.action_ordered_products);
        if (showOrderItem != null) {
            showOrderItem.setVisible(true);
            // A fresh switch is inflated each time the menu is built. Its state is set before the
            // listener is attached, so restoring it does not fire OrderedSwitchListener.
            orderedSwitch = (SwitchCompat) View.inflate(getActivity(), R.layout.switch_button, null).findViewById(R.id.switchForActionBar);
            orderedSwitch.setChecked(((ProductsPresenter)presenter).isOrdered());
            showOrderItem.setActionView(orderedSwitch);
            orderedSwitch.setOnCheckedChangeListener(new OrderedSwitchListener(this));
        }

        // Sorting and search are always offered on this screen, while barcode scanning is hidden
        // below.
        topMenu.findItem(R.id.action_sorting).setVisible(true);
        MenuItem item = topMenu.findItem(R.id.action_search);
        if (item != null) {
            item.setVisible(true);
            SearchView searchView = (SearchView) item.getActionView();
            if (searchView != null) {
                // Reaches the SearchView's inner text field through the appcompat id to set the
                // hint and a 15sp text size; either lookup may yield null, in which case nothing
                // is changed.
                AutoCompleteTextView textView = (AutoCompleteTextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
                if (textView != null) {
                    textView.setHint(getResources().getString(R.string.hnt_product_search_value));
                    textView.setTextSize(15);
                }
            }
        }
        item = topMenu.findItem(R.id.action_scan_barcode);
        if (item != null) {
            item.setVisible(false);
        }
        // Kept so setGroupByProductChecked can reach the group-by items outside this method.
        optionsMenu = topMenu;
        super.onCreateOptionsMenu(topMenu, menuInflater);

        // restore ordered and group-by modes
        ((ProductsPresenter)presenter).setOrdered(orderedMode);
        // The line above writes orderedMode back into the presenter, which calls setOrderedChecked
        // on the new switch; since the listener is already attached, a value differing from the
        // presenter's previous flag notifies OrderedSwitchListener. The group-by checkmarks are
        // then synced from the presenter.
        setGroupByProductChecked(((ProductsPresenter)presenter).isGroupByProduct());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_group_by_product only hosts the group-by choices and is consumed with no action;
        // action_ordered_products is also consumed through the final return after notifying the
        // presenter.
        switch (item.getItemId()) {
            case R.id.action_refresh:
                presenter.refresh();
                return true;
            case R.id.action_group_by_product:
                break;
            case R.id.group_by_product:
                ((ProductsPresenter)presenter).setGroupByProduct(true);
                return true;
            case R.id.group_by_order:
                ((ProductsPresenter)presenter).setGroupByProduct(false);
                return true;
            case R.id.action_filter:
                presenter.openFilter();
                return true;
            case R.id.action_sorting:
                presenter.openSorting();
                return true;
            case R.id.action_ordered_products:
                ((ProductsPresenter)presenter).onOrderedProductsSelected();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs each time the fragment becomes visible again, re-marking the drawer item and
        // initializing the presenter if that has not happened yet.
        if (!hidden) {
            ((ParentActivity) getActivity()).navigationView.setCheckedItem(R.id.item_products);

            if (!presenter.isInitialized()) {
                presenter.initialize();
            }

            // Two-pane layout restores the highlighted row; one-pane layout restores the title
            // instead.
            if (MainApp.getInstance().isTwoPane()) {
                adapter.restoreSelection();
            }
            else {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getApplicationContext().getResources().getString(R.string.title_products));
            }

            // ParentActivity.currentFragmentTag is a shared static that records which variant is
            // on screen; with the ordered switch on, the filter is applied again as well.
            if(this.orderedSwitch != null && this.orderedSwitch.isChecked()){
                ParentActivity.currentFragmentTag = "productsOrderedFragment";
                presenter.applyFilter();
            }
            else{
                ParentActivity.currentFragmentTag = "productsFragment";
            }

            // Without a current shop there is no status filter to check.
            if (MainApp.getInstance().getCurrentShop() == null) {
                return;
            }
            // A status filter of "-1" is the value that makes the presenter's loadData refuse
            // ordered requests; the warning appears here only when the ordered switch is on.
            if (MainApp.getInstance().getCurrentShop().statusFilter.equals("-1") ){
                if(this.orderedSwitch != null && this.orderedSwitch.isChecked()) {
                    showWarning(MainApp.getInstance().getString(R.string.choose_some_criteria_in_filter));
                }
            }
        }
    }

    @Override
    public void onItemAppended() {
        // Reports the last index, so it must follow an append to the end of the list, as
        // ProductsLoadTask does with its null loading row.
        adapter.notifyItemInserted(((ProductsPresenter)presenter).getProducts().size() - 1);
    }

    @Override
    public void restoreSelection() {
        // Skipped before the adapter exists and while it has no rows.
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.restoreSelection();
        }
    }

    @Override
    public void onLastItemRemoved() {
        // Called by ProductsLoadTask right after it removes the trailing null loading row.
        adapter.notifyItemRemoved(((ProductsPresenter)presenter).getProducts().size() - 1);
    }

    @Override
    public void setOrderedChecked(boolean checked) {
        // Before the menu has been built there is no switch, and the call is ignored.
        if (orderedSwitch != null) {
            orderedSwitch.setChecked(checked);
        }
    }

    @Override
    public void setGroupByProductChecked(boolean checked) {
        // The two group-by items behave like radio choices: exactly one ends up checked.
        if (checked) {
            optionsMenu.findItem(R.id.group_by_order).setChecked(false);
            optionsMenu.findItem(R.id.group_by_product).setChecked(true);
        }
        else {
            optionsMenu.findItem(R.id.group_by_product).setChecked(false);
            optionsMenu.findItem(R.id.group_by_order).setChecked(true);
        }
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void hideFilterItem() {
        // filterItem and groupByProductItem are set in onCreateOptionsMenu, so these helpers need
        // the menu to exist.
        filterItem.setVisible(false);
    }

    public void showFilterItem() {
        filterItem.setVisible(true);
    }

    public void showGroupByItem() {
        groupByProductItem.setVisible(true);
    }

    public void hideGroupByItem() {
        groupByProductItem.setVisible(false);
    }

    final void launchPurchase() {
        try {
            // A BillingException while starting the flow is only logged; no purchase begins and
            // billingListener is not called by this method.
            billingClient.launchPurchaseFlow(getActivity(), selectedItem.getSku(), selectedItem.getItemType(), 1009, billingListener, "");
        } catch (BillingClient.BillingException e) {
            com.tordabex.utils.Logger.error(e);
        }
    }

    final void openAddProduct() {
        FeatureFlags featureFlags = FeatureFlags.getInstance();

        // Without feature 5010 the feature is requested and no editor opens.
        if (!featureFlags.isFeatureAvailable(5010)) {
            featureFlags.requestFeature(getActivity(), getActivity(), 5010);
            return;
        }

        // One-pane layout pushes a new ProductTabsFragment; two-pane layout shows an empty
        // ProductModel in the detail pane and clears the list selection.
        if (!MainApp.getInstance().isTwoPane()) {
            ProductTabsFragment fragment = new ProductTabsFragment();
            ((OnePaneActivity) getActivity()).showFragment("productAddFragment", fragment);
        }
        else {
            ((TwoPaneActivity) getActivity()).showDetailFragment(TwoPaneActivity.NEW_PRODUCT, new ProductModel());
            adapter.clearSelection();
        }
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public void queryBilling() {
        // Nothing happens until an item has been chosen.
        if (selectedItem == null) {
            return;
        }
        try {
            // Setup is handed a listener holding this fragment; an IllegalStateException from the
            // client skips setup and goes to launchPurchase directly.
            billingClient.startSetup(new BillingSetupListener(this));
        } catch (IllegalStateException e) {
            com.tordabex.utils.Logger.error(e);
            // Fall back to launching the purchase directly.
            launchPurchase();
        }
    }

    final void onPurchaseSuccess() {
        // The thank-you message needs an attached activity; openAddProduct then repeats the
        // feature 5010 check before opening the editor.
        if (getActivity() != null) {
            showMessage(getActivity().getResources().getString(R.string.msg_thank_you_for_purchase));
        }
        // Add new product
        openAddProduct();
    }

    final void showSkuChooser() {
        MainApp app = MainApp.getInstance();

        Inventory inventory = app.getInventory();
        // Without inventory no chooser is shown.
        if (inventory == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_item);

        List<BillingItem> availableSkuList = new ArrayList<>();
        // The primary SKU, then the secondary, are each listed and tracked under screenTag only if
        // the inventory holds them; if neither exists the dialog still opens with an empty list
        // and a Cancel button.
        BillingItem skuItem = inventory.getBillingItem(BillingClient.getPrimarySku());
        if (skuItem != null) {
            SkuUtils.track(screenTag, skuItem);
            availableSkuList.add(skuItem);
        }

        skuItem = inventory.getBillingItem(BillingClient.getSecondarySku());
        if (skuItem != null) {
            SkuUtils.track(screenTag, skuItem);
            availableSkuList.add(skuItem);
        }

        SkuAdapter adapter = new SkuAdapter(this, availableSkuList);

        // The click listener receives the same list the adapter shows, so a clicked position
        // refers to the same item.
        builder.setAdapter(adapter, new ItemSelectDialogListener(this, availableSkuList));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public void setOrderedMode(boolean enabled) {
        // Stored even while the presenter is absent, so onCreateOptionsMenu can apply it later.
        orderedMode = enabled;
        if(presenter != null){
            ((ProductsPresenter) presenter).setOrdered(enabled);
        }
    }

    public void setOrderedVisible(boolean ordered){
        // Ordered mode hides the add-product button and records the ordered tag in
        // ParentActivity.currentFragmentTag; normal mode reverses both.
        if(ordered){
            this.addProductButton.setVisibility(View.GONE);
            ParentActivity.currentFragmentTag = "productsOrderedFragment";
        }
        else{
            this.addProductButton.setVisibility(View.VISIBLE);
            ParentActivity.currentFragmentTag = "productsFragment";
        }
    }

    public void setTypeText(String type){
        typeView.setText(type);
    }

    public void setCountText(String countText){
        countView.setText(countText);
    }

    public void showCountView(){
        // countPanel is inherited and wraps the count and type texts set above.
        countPanel.setVisibility(View.VISIBLE);
    }

    public void hideCountView(){
        countPanel.setVisibility(View.GONE);
    }

    /**
     * Renders each BillingItem as title, description and price, holding the fragment only through
     * a WeakReference so the dialog's adapter does not keep the fragment reachable.
     */
    private static class SkuAdapter extends ArrayAdapter<BillingItem> {

        private WeakReference<ProductsFragment> fragmentRef;

        private SkuAdapter(ProductsFragment fragment, List<BillingItem> skuList) {
            super(fragment.getActivity().getApplicationContext(), R.layout.listview_sku_item, skuList);

            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            SkuViewHolder holder;
            // Rows are recycled: a new row gets a SkuViewHolder stored in its tag, a reused row
            // reads it back.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(fragmentRef.get().getActivity().getApplicationContext());
                view = inflater.inflate(R.layout.listview_sku_item, parent, false);

                holder = SkuViewHolder.create(view);
                view.setTag(holder);
            }
            else {
                holder = (SkuViewHolder) view.getTag();
            }

            BillingItem billingItem = getItem(position);
            if (billingItem != null) {
                holder.bind(billingItem);
            }

            return view;
        }

        private static final class SkuViewHolder {

            private TextView titleView;
            private TextView descriptionView;
            private TextView priceView;

            private static SkuViewHolder create(View view) {
                SkuViewHolder holder = new SkuViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.sku_title);
                holder.descriptionView = (TextView) view.findViewById(R.id.sku_description);
                holder.priceView = (TextView) view.findViewById(R.id.sku_price);

                return holder;
            }

            public void bind(BillingItem billingItem) {
                // The title goes through SkuFormatter; description and price are shown as given by
                // the item.
                titleView.setText(SkuFormatter.formatTitle(billingItem));
                descriptionView.setText(billingItem.getDescription());
                priceView.setText(billingItem.getPrice());
            }
        }
    }

}
