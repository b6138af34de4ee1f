/*
 * Builds paged product search requests for the current shop and turns the JSON replies into
 * ProductModel rows in a list shared with the fragment's adapter. There are two modes: all
 * products, and ordered products limited by dates and status filter, optionally grouped by product
 * id; each mode has its own saved sort option and its own sort choices. loadData increments page
 * and starts a ProductsLoadTask, which on success calls handleProductsCount and then
 * handleProducts. Mode and grouping changes update the fragment's controls, save the grouping per
 * shop id and call refresh.
 */
package com.tordabex.products.list;

import android.content.res.Resources;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.base.list.BasePresenter;
import com.tordabex.base.list.ListCallback;
import com.tordabex.connection.ApiRequest;
import com.tordabex.FeatureFlags;
import com.tordabex.utils.JsonParser;
import com.tordabex.preferences.PreferenceController;
import com.tordabex.products.ProductModel;
import com.tordabex.sorting.SortOption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsPresenter extends BasePresenter {
    /**
     * Starts true, then the constructor replaces it with the value saved under the current shop's
     * id when a shop exists.
     */
    private boolean groupByProduct = true;
    private boolean ordered = false;

    List<ProductModel> products;
    private ProductViewCallbacks view;

    ProductsPresenter(ListCallback callback) {
        super(callback);
        // The callback must also implement ProductViewCallbacks, or this cast throws
        // ClassCastException.
        view = (ProductViewCallbacks) callback;

        if(MainApp.getInstance().getCurrentShop() != null) {
            groupByProduct = new PreferenceController(MainApp.getInstance()).getBoolean("group_by_products_" + MainApp.getInstance().getCurrentShop().id);
        }
    }

    public List<ProductModel> getProducts() {
        // Created on first access so the fragment can hand the same list to its adapter before any
        // data loads.
        if(products==null){
            products = new ArrayList<ProductModel>();
        }
        return products;
    }

    boolean isGroupByProduct() {
        return groupByProduct;
    }

    boolean isOrdered() {
        return ordered;
    }

    @Override
    public void resetData() {
        ((ProductsFragment) listView).setCountText("0");
        ((ProductsFragment) listView).setTypeText("");
        // Cleared in place rather than replaced, so the adapter keeps reading the same list
        // object.
        products.clear();
        listView.notifyDataChanged();
    }

    public void setOrdered(boolean ordered) {
        // Only the flag and the switch change here; unlike applyOrderedMode, no controls are
        // toggled and nothing is reloaded.
        this.ordered = ordered;
        view.setOrderedChecked(ordered);
    }


    @Override
    public void loadData() {
        // At most one load runs at a time; further calls are ignored until it ends.
        if (isLoading())
            return;

        // The shop settings store these flags as 1 for on, so any other value counts as off.
        withPaid = MainApp.getInstance().getCurrentShop().ordersWithPaid == 1;
        withConfirmed = MainApp.getInstance().getCurrentShop().ordersWithConfirmed == 1;

        statuses = MainApp.getInstance().getCurrentShop().statusFilter;

        ApiRequest request = new ApiRequest();
        if(this.ordered){
            // search ordered products
            request.addParam("call_function", "search_products_ordered");
            request.addParam("products_from", dateFrom);
            request.addParam("products_to", dateTo);
            // A status filter of "-1" stops the load with a warning, before page is advanced, so
            // no task starts.
            if("-1".equals(statuses)) {
                view.showEmptyView();
                view.showWarning(MainApp.getInstance().getString(R.string.choose_some_criteria_in_filter));
                return;
            }
            if(FeatureFlags.getInstance().isFeatureAvailable(5011) || statuses==null || statuses.isEmpty()){
                request.addParam("statuses", statuses);
            }
            else {
                request.addParam("statuses", statuses);
            }
            // Grouping by product id is sent only in ordered mode.
            if(groupByProduct){
                request.addParam("group_by_product_id", "1");
            }
        }
        else{
            request.addParam("call_function", "search_products");
        }

        // Each page asks for 25 products.
        request.addParam("show", String.valueOf(25));

        // A non-empty search text is matched against product id, SKU and name.
        if (searchQuery != null && searchQuery.length() > 0) {
            request.addParam("val", searchQuery);
            request.addParam("params", "pr_id|pr_sku|pr_name");
        }

        if (MainApp.getInstance().getCurrentShop().showThumbnails != 1)
            request.addParam("without_thumbnails", "1");

        if (sortOption == null)
            loadSortOption();
            request.addParam("sort_by", sortOption.getKey());
            if (sortOption.isAscending())
                request.addParam("order_by", "asc");
            else
                request.addParam("order_by", "desc");

        // Page is advanced before sending, so the number sent is the page being requested;
        // ProductsLoadTask reads it to tell the first page from later ones.
        page += 1;
        request.addParam("page", String.valueOf(page));

        loadTask = new ProductsLoadTask(this);
        loadTask.execute(request);
    }

    @Override
    public void fillSortOptions() {
        Resources resources = MainApp.getInstance().getResources();
        // Id, name and quantity are offered in both modes; ordered mode adds total ordered, the
        // normal mode adds price and status. Options are appended to sortOptions.
        sortOptions.add(new SortOption(resources.getString(R.string.str_product_id), "id"));
        sortOptions.add(new SortOption(resources.getString(R.string.str_product_name), "name"));
        sortOptions.add(new SortOption(resources.getString(R.string.product_quantity), "qty"));
        if(ordered){
            sortOptions.add(new SortOption(resources.getString(R.string.total_ordered), "total"));
        }else{
            sortOptions.add(new SortOption(resources.getString(R.string.product_price), "price"));
            sortOptions.add(new SortOption(resources.getString(R.string.product_status), "status"));
        }
    }

    @Override
    public void loadSortOption() {
        if (MainApp.getInstance().getCurrentShop() == null) {
            return;
        }

        // Each mode keeps its sort under its own preference key; when none is saved, sorting by id
        // is used and saved as that mode's default.
        String prefName = "productsFragment";
        if(this.ordered){
            prefName = "productsFragment_ordered";
        }

        PreferenceController preferenceController = new PreferenceController(MainApp.getInstance());
        sortOption = preferenceController.getSortOption(prefName);
        if (sortOption == null) {
            sortOption = new SortOption(MainApp.getInstance().getString(R.string.str_product_id), "id");
            preferenceController.putSortOption(prefName, sortOption);
        }
    }

    @Override
    protected void saveSortOption() {
        // Uses the same per-mode keys as loadSortOption.
        new PreferenceController(MainApp.getInstance()).putSortOption(ordered ? "productsFragment_ordered" : "productsFragment", sortOption);
    }

    void onOrderedProductsSelected() {
    }

    /**
     *
     * @param ordered is mode type
     *
     * This method is used for
     *  - Switching between ordered and normal mode;
     *  - Saving the group by mode;
     *  - Showing/hide uiControls
     */
    void applyOrderedMode(boolean ordered){
        if(ordered) {
            // Show filter interface.
            ((ProductsFragment) listView).showCountView();
            ((ProductsFragment) listView).showGroupByItem();
            ((ProductsFragment) listView).showFilterItem();
        }
        else {
            // Hide filter interface.
            ((ProductsFragment) listView).hideCountView();
            ((ProductsFragment) listView).hideGroupByItem();
            ((ProductsFragment) listView).hideFilterItem();
        }

        //  Show/hide the add product button
        ((ProductsFragment) listView).setOrderedVisible(ordered);

        //  Save mode field
        this.ordered = ordered;

        // Save groupByProduct mode
        PreferenceController preferenceController = new PreferenceController(MainApp.getInstance());
        // Saves the current grouping, which this method leaves unchanged, under the shop id that
        // the constructor reads it back from.
        if(MainApp.getInstance().getCurrentShop() != null){
            preferenceController.putBoolean("group_by_products_" + MainApp.getInstance().getCurrentShop().id, groupByProduct);
        }

        // Reload data
        refresh();
    }

    void handleProducts(JSONObject rootObject) {
        // A null reply on the first page shows the empty view.
        if (rootObject == null && page == 1) {
            listView.showEmptyView();
            return;
        }

        // Each array element is parsed on its own with Gson; an element that fails to parse is
        // logged and skipped while the others are still added.
        JSONArray productsArray = rootObject.optJSONArray("products");
        if (productsArray != null && productsArray.length() > 0) {
            Gson gson = new Gson();

            for (int index = 0; index < productsArray.length(); index++) {
                try {
                    JSONObject object = productsArray.getJSONObject(index);
                    ProductModel model = gson.fromJson(object.toString(), ProductModel.class);
                    // With grouping by product, rows do not stand for a single order, so the order
                    // id is cleared.
                    if(this.groupByProduct){
                        model.setOrder_id(null);
                    }
                    products.add(model);
                } catch (JSONException | JsonSyntaxException | NumberFormatException e) {
                    com.tordabex.utils.Logger.error(e);
                }
            }
            // The adapter is notified once for the whole page rather than per row.
            listView.notifyDataChanged();
            if (MainApp.getInstance().isTwoPane()) {
                listView.restoreSelection();
            }
        }
        else if (page == 1) {
            // An empty later page leaves the list as it is; only an empty first page shows the
            // empty view.
            listView.showEmptyView();
        }
    }

    /*
    When true, products are grouped by product id and order_id is cleared.
     */
    void setGroupByProduct(boolean groupByProduct) {
        // The feature check, saving and the reload need a connection.
        if (MainApp.getInstance().getCurrentShop() == null) {
            return;
        }

        FeatureFlags featureFlags = FeatureFlags.getInstance();
        // While feature 5004 is unavailable, the choice is neither kept nor saved, and the
        // checkmarks and list stay as they were.
        if (!featureFlags.isFeatureAvailable(5004)) {
            featureFlags.requestFeature(((ProductsFragment)callback).getActivity(), MainApp.getInstance(), 5004);
            return;
        }
        this.groupByProduct = groupByProduct;

        //save selected mode
        new PreferenceController(MainApp.getInstance()).putBoolean("group_by_products_" + MainApp.getInstance().getCurrentShop().id, this.groupByProduct);

        // Re-reads the sort option saved for the current mode before the reload.
        loadSortOption();

        view.setGroupByProductChecked(this.groupByProduct);
        refresh();
    }




    /**
     * Handle total products count by filter
     */
    void handleProductsCount(JSONObject rootObject){
        if(rootObject==null)
            return ;

        // A missing products_count counts as "0" before JsonParser.toInt converts it; the result
        // also becomes totalCount.
        totalCount=JsonParser.toInt(rootObject.optString("products_count","0"));
        ((ProductsFragment)listView).setCountText(String.valueOf(totalCount));

        if (ordered) {
            ((ProductsFragment)listView).setTypeText(((ProductsFragment) listView).getContext().getResources().getString(R.string.ordered_products));
        } else {
            ((ProductsFragment)listView).setTypeText(((ProductsFragment) listView).getContext().getResources().getString(R.string.all_products));
        }
    }
}
