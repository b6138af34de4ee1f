/*
 * Keeps the product's combinations in memory and talks to the shop through CombinationsTask. The
 * task sends one request on a worker thread and handles the reply on the main thread. The list is
 * shared with CombinationsAdapter and with the edit and generate screens, which read and change it
 * by position, so each change here is followed by a matching view call. Deleted combinations the
 * shop already knows are kept in deletedIds and sent with the next save. A successful save leads
 * to a fresh load, which replaces the list and clears modified.
 */
package com.tordabex.products.edit.combinations;

import android.os.AsyncTask;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.connection.ApiConnection;
import com.tordabex.connection.ApiRequest;
import com.tordabex.connection.ApiResponse;
import com.tordabex.products.edit.combination.model.Combination;
import com.tordabex.products.edit.model.Product;
import com.tordabex.products.edit.model.ValueText;
import com.tordabex.products.edit.presta.model.ProductObjectForCombinations;
import com.tordabex.utils.ErrorNotifier;
import com.tordabex.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a product's combinations: loads them from the shop, changes them in place (make default,
 * delete, edit, generate) and saves them all at once. Until saved, the changes are only here and
 * modified is set.
 */
public class CombinationsPresenter {

    private final CombinationsView view;
    /**
     * Must be set before any load or save, because getProduct reads it.
     */
    private ProductObjectForCombinations productObject;
    private final List<Combination> combinations = new ArrayList<>();
    private final List<String> deletedIds = new ArrayList<>();
    /**
     * Set by a successful load or by generateCombinations.
     */
    private boolean loaded;
    /** Unsaved changes are here. */
    public boolean modified;

    public CombinationsPresenter(CombinationsView view) {
        this.view = view;
    }

    public void setProduct(ProductObjectForCombinations productObject) {
        this.productObject = productObject;
    }

    public Product getProduct() {
        return productObject.getProduct();
    }

    public List<Combination> getCombinations() {
        return combinations;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A refresh: asks first when there are unsaved changes. */
    public void load() {
        // Loading would replace the list and lose the changes, so the view asks first.
        if (modified) {
            view.hideRefreshing();
            view.showRefreshDialog();
        } else {
            loadCombinations();
        }
    }

    /**
     * Loads without checking modified, for when the unsaved changes may be dropped.
     */
    public void reload() {
        loadCombinations();
    }

    public void loadCombinations() {
        ApiRequest request = new ApiRequest();
        request.addParam("call_function", "get_product_combinations");
        request.addParam("product_id", String.valueOf(getProduct().getId()));
        new CombinationsTask(false).execute(request);
    }

    public void save() {
        ApiRequest request = new ApiRequest();
        request.addParam("call_function", "save_product_combinations");
        request.addParam("product_id", String.valueOf(getProduct().getId()));
        JSONArray list = new JSONArray();
        // Every combination is sent, not only the changed ones. If one fails to convert, nothing
        // is sent and the save button stays as it was.
        try {
            for (Combination combination : combinations) {
                list.put(combination.toJson());
            }
        } catch (JSONException e) {
            Logger.error(e);
            return;
        }
        request.addParam("combinations", list.toString());
        // Holds the ids of stored combinations removed since the last load. Example: deleting a
        // stored one with id 12 and a generated one sends ["12"].
        request.addParam("deleted_combinations", new JSONArray(deletedIds).toString());
        // Disabled until the reply comes; an error reply enables it again if modified is still
        // set.
        view.setSaveEnabled(false);
        new CombinationsTask(true).execute(request);
    }

    public void makeDefault(int position) {
        for (int i = 0; i < combinations.size(); i++) {
            Combination combination = combinations.get(i);
            // Only rows whose flag changes are redrawn. Moving the default from row 0 to row 3
            // sets row 0 false and row 3 true, and notifies just those two rows.
            if (combination.isDefault() != (i == position)) {
                combination.setDefault(i == position);
                view.onItemChanged(i);
            }
        }
        setModified();
    }

    public void deleteCombination(int position) {
        Combination combination = combinations.remove(position);
        // A generated combination has no id and existed only here, so dropping it from the list is
        // enough.
        if (!combination.getId().isEmpty()) {
            deletedIds.add(combination.getId());
        }
        view.removeItemAt(position);
        showCount();
        setModified();
    }

    /** The combination at position was changed on its edit screen. */
    public void onCombinationEdited(int position) {
        view.onItemChanged(position);
        setModified();
    }

    /**
     * Adds a combination for every way of taking one value of each chosen attribute (sizes S, M
     * and colours red, blue give four), leaving out those the product has already.
     */
    public void generateCombinations(List<List<ValueText>> attributeValues) {
        // Starts with one empty set, so each value of the first attribute starts a set of one.
        // Example: sizes S, M and colours red, blue go [[]], then [[S],[M]], then
        // [[S,red],[S,blue],[M,red],[M,blue]].
        List<List<ValueText>> sets = new ArrayList<>();
        sets.add(new ArrayList<>());
        for (List<ValueText> values : attributeValues) {
            // An attribute with no ticked values is skipped, because crossing the sets with zero
            // values would leave none.
            if (values.isEmpty()) {
                continue;
            }
            List<List<ValueText>> longer = new ArrayList<>();
            for (List<ValueText> set : sets) {
                for (ValueText value : values) {
                    List<ValueText> next = new ArrayList<>(set);
                    next.add(value);
                    longer.add(next);
                }
            }
            sets = longer;
        }
        for (List<ValueText> set : sets) {
            // With no value ticked at all, sets stays [[]], which gives no combination.
            if (set.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            StringBuilder name = new StringBuilder();
            for (ValueText value : set) {
                ids.add(value.getValue());
                // Names join the value texts with ", ", for example "Size - S, Colour - red" from
                // the generate screen.
                name.append(name.length() > 0 ? ", " : "").append(value.getText());
            }
            if (!exists(ids)) {
                combinations.add(new Combination(ids, name.toString()));
                view.onItemInserted();
                // modified is set directly here, and the save button is not touched.
                modified = true;
            }
        }
        // The list's menu, made again when the list shows, enables save for modified.
        loaded = true;
        showCount();
    }

    /**
     * The same attribute ids in any order count as a match: [4, 9] matches [9, 4]. The sizes must
     * be equal, so a longer combination that holds all the ids is not taken for this one.
     */
    private boolean exists(List<String> attributeIds) {
        for (Combination combination : combinations) {
            if (combination.getAttributeIds().size() == attributeIds.size()
                    && combination.getAttributeIds().containsAll(attributeIds)) {
                return true;
            }
        }
        return false;
    }

    private void setModified() {
        modified = true;
        view.setSaveEnabled(true);
    }

    private void showCount() {
        view.setCombinationsCount(String.valueOf(combinations.size()));
        view.prepareEmptyState();
    }

    /** Loads or saves; a save is followed by a load, which brings the ids the shop gave. */
    private class CombinationsTask extends AsyncTask<ApiRequest, Void, ApiResponse> {
        private final boolean saving;

        CombinationsTask(boolean saving) {
            this.saving = saving;
        }

        @Override
        protected ApiResponse doInBackground(ApiRequest... params) {
            ApiConnection connection = new ApiConnection();
            connection.setShop(MainApp.getInstance().getCurrentShop());
            connection.setRequest(params[0]);
            // Saves go as POST; loads use the connection's default method.
            if (saving) {
                connection.setMethod("POST");
            }
            return connection.execute();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            view.hideRefreshing();
            // On a transport error or an empty body, the error code's message is shown and the
            // save button goes back to matching modified.
            if (response.hasError() || response.data == null) {
                view.showToast(ErrorNotifier.getInstance().getMessage(response.errorCode));
                view.setSaveEnabled(modified);
                return;
            }
            // The shop can reply normally with an error field, which is shown as it comes.
            if (response.data.has("error")) {
                view.showToast(response.data.optString("error"));
                view.setSaveEnabled(modified);
                return;
            }
            if (saving) {
                view.showToast(view.getContext().getString(R.string.msg_operation_completed));
                modified = false;
                deletedIds.clear();
                // Tells the product whether it has combinations, judged by the list just sent.
                getProduct().setHasCombination(!combinations.isEmpty());
                // The reload brings the ids the shop gave to new combinations, so a later delete
                // of one of them can send its id.
                loadCombinations();
                return;
            }
            // The same list object is cleared and refilled, so the adapter and any open screen
            // keep their reference to it.
            combinations.clear();
            JSONArray list = response.data.optJSONArray("combinations");
            for (int i = 0; list != null && i < list.length(); i++) {
                combinations.add(Combination.fromJson(list.optJSONObject(i)));
            }
            deletedIds.clear();
            loaded = true;
            modified = false;
            view.setSaveEnabled(false);
            view.getCombinationAdapter().notifyDataSetChanged();
            showCount();
        }
    }
}
