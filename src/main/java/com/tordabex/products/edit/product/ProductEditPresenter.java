/*
 * Presents a product edit screen for a shop with one or more languages, filling the view from a
 * fetched JSON response and building a JSON save request from the view's fields. onProductFetched
 * is the entry point: it reads languages first, then the option lists (only when feature 5010 is
 * enabled), then the product fields, names, descriptions and images. Per-language names and
 * descriptions live in two JSON maps keyed by language id, and selectLanguage swaps the shown text
 * in and out of them. saveProduct writes the shown language back into those maps before sending,
 * and doSave then uploads images.
 */
package com.tordabex.products.edit.product;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.FeatureFlags;
import com.tordabex.MainApp;
import com.tordabex.languages.Language;
import com.tordabex.products.ProductModel;
import com.tordabex.products.SortableLabel;
import com.tordabex.products.edit.ImageFileHandler;
import com.tordabex.products.edit.ImageUploader;
import com.tordabex.products.edit.ProductEditPresenterBase;
import com.tordabex.products.edit.ProductEditScreen;
import com.tordabex.products.edit.ProductLoader;
import com.tordabex.products.edit.ProductSaver;
import com.tordabex.products.options.OptionGroup;
import com.tordabex.utils.ViewUtils;
import com.tordabex.views.SpecialTabOpenCartView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductEditPresenter extends ProductEditPresenterBase {
    /**
     * Cast from the screen passed to the constructor, so every screen given here must be a
     * ProductEditView or construction throws ClassCastException.
     */
    private ProductEditView view;
    /**
     * Index into the view's language list; -1 means no language has been picked yet, and then
     * saveLanguageFields and the save-back step in selectLanguage do nothing.
     */
    private int selectedLanguageIndex = -1;
    /**
     * Maps a language id string to the product name in that language; filled from the response or
     * seeded for a new product, and sent whole as "name" on save.
     */
    private JSONObject localizedNames;
    private JSONObject localizedDescriptions;
    List<Language> languages = new ArrayList<>();
    private List<SpecialTabOpenCartView.Special> specials;
    private String selectedLanguageId;
    /**
     * Sent as date_available when no date was loaded or set.
     */
    private String dateAvailable = "0000-00-00";

    /**
     * A single list instance handed to the view's out-of-stock spinner; it is refilled in place
     * and never reassigned.
     */
    private List<SortableLabel> stockStatuses = new ArrayList<>();
    private List<SortableLabel> manufacturers;
    private List<SortableLabel> taxClasses;
    /**
     * One group per language id, each holding that language's stock statuses; stays null until a
     * product is fetched with the feature enabled.
     */
    private List<OptionGroup> stockStatusGroups;
    private List<OptionGroup> customerGroups;
    /**
     * Read once per fetch; it decides both which lists are built and which extra fields
     * saveProduct sends.
     */
    private boolean featureEnabled;

    public ProductEditPresenter(ProductEditScreen view, ProductModel model,
                                ProductLoader productLoader,
                                ImageUploader imageUploader, ProductSaver productSaver, ImageFileHandler imageFileHandler) {
        super(view, model, productLoader, imageUploader, productSaver, imageFileHandler);
        // Kept as the narrower type because this presenter calls view methods that the base screen
        // type does not declare.
        this.view = (ProductEditView) view;
        this.imageFileHandler = imageFileHandler;
    }

    /**
     * A failure in the main-image block is logged and does not stop the gallery from loading; a
     * bad gallery entry stops the entries after it.
     */
    private void loadImages(final JSONObject response) {
        try {
            String imageUrl = response.getJSONObject("product").optString(
                    "main_image");
            showMainImage(createGalleryImageView(), imageUrl);
            // The placeholder is only loaded when the product has no main image URL.
            showImagePlaceholder(createGalleryImageView(), response.optString("image_placeholder"), TextUtils.isEmpty(imageUrl)
            );
        } catch (JSONException e) {
            com.tordabex.utils.Logger.error(e);
        }

        if (!response.has("images")) return;
        try {
            JSONArray imagesAr = response.getJSONArray("images");
            for (int i = 0, length = imagesAr.length(); i < length; i++) {
                JSONObject galleryImage = imagesAr.getJSONObject(i);
                ImageView imageView = createGalleryImageView();
                // The server's image id is kept as the view id, so the thumbnail can be matched
                // back to its image later.
                imageView.setId(galleryImage.getInt("id_image"));
                view.setAddImageListener(imageView);
                view.addImageThumbnail(imageView);
                ViewUtils.loadImage(view.getActivity().getApplication(), galleryImage.getString("image_url"), null, imageView, null);
            }
        } catch (JSONException e) {
            com.tordabex.utils.Logger.error(e);
        }
    }

    /**
     * Rebuilds the language list from an object keyed by numeric language id; a non-numeric key
     * throws NumberFormatException, which this catch does not handle.
     */
    private void loadLanguages(JSONObject response) {
        if (!response.has("languages")) return;
        try {
            JSONObject languageAr = response.getJSONObject("languages");

            Iterator<String> iter = languageAr.keys();
            languages.clear();
            while (iter.hasNext()) {
                String key = iter.next();
                Language language = new Language();
                language.setId(Integer.parseInt(key));
                language.setName(languageAr.getString(key));
                languages.add(language);
            }

            /*set language options if more than one language*/
            if (languages.size() > 1)
                view.setLanguages(
                        languages.toArray());
            else {
                // With a single language there is no selector; while no index is selected this
                // call changes nothing.
                saveLanguageFields();
            }

            // Expects at least one language: an empty object makes get(0) throw
            // IndexOutOfBoundsException, which the JSONException catch does not handle. An id
            // already chosen is kept across reloads.
            if (selectedLanguageId == null)
                selectedLanguageId = String.valueOf(
                        languages.get(0
                        ).getId());

        } catch (JSONException e) {
            com.tordabex.utils.Logger.error(e);
        }
    }

    /**
     * Builds a 100dp square view with 4dp left and right margins and a border background, sized
     * for a horizontal LinearLayout.
     */
    private ImageView createGalleryImageView() {
        int size = ViewUtils.dpToPx(100, view.getActivity().getResources());
        int margin = ViewUtils.dpToPx(4, view.getActivity().getResources());
        ImageView galleryImage = new ImageView(
                view.getActivity().getApplication());


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMargins(margin, 0, margin, 0);
        galleryImage.setLayoutParams(layoutParams);


        // setBackground exists from API 16; older devices use the older setBackgroundDrawable
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            galleryImage.setBackground(ContextCompat.getDrawable(view
                    .getActivity().getApplication(), R.drawable.image_border));
        } else {
            galleryImage.setBackgroundDrawable(ContextCompat.getDrawable(view.getActivity()
                    .getApplication(), R.drawable.image_border));
        }
        return galleryImage;
    }

    /**
     * Creates the list on first use, so callers never get null and every caller shares the same
     * list.
     */
    private List<SpecialTabOpenCartView.Special> getSpecials() {
        if (this.specials == null) {
            this.specials = new ArrayList<>();
        }
        return this.specials;
    }

    /**
     * Stores the shown name and description under the selected language, then writes them back to
     * the fields. Putting a null value removes the key in org.json, so the field then shows an
     * empty string.
     */
    private void saveLanguageFields() {
        if (this.selectedLanguageIndex >= 0) {
            String langId = String.valueOf(view.getLanguage(selectedLanguageIndex).getId());
            try {
                localizedNames.put(langId, view.getProductName());
                localizedDescriptions.put(langId, view.getDescription());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            view.setProductName(localizedNames.optString(langId));
            view.setDescription(localizedDescriptions.optString(langId));
        }
    }

    /**
     * Saves the text of the language being left before switching, so edits in each language
     * survive a switch and reach saveProduct through the two maps.
     */
    void selectLanguage(int index) {
        if (this.selectedLanguageIndex >= 0) {
            selectedLanguageId = String.valueOf(view.getLanguage(this.selectedLanguageIndex).getId());
            try {
                localizedNames.put(this.selectedLanguageId,
                        view.getProductName());
                localizedDescriptions.put(this.selectedLanguageId,
                        view.getDescription());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.selectedLanguageIndex = index;
        selectedLanguageId = String.valueOf(view.getLanguage(this.selectedLanguageIndex).getId());
        // Listeners are detached while the fields are filled in code and attached again near the
        // end, so these changes are not reported as user edits.
        view.removeDescriptionListeners();
        view.setProductName(localizedNames.optString(selectedLanguageId));
        view.setDescription(localizedDescriptions.optString(selectedLanguageId));
        // stockStatusGroups is only built when the feature is on, so the flag check must come
        // first to avoid touching a null list.
        if (this.featureEnabled && this.stockStatusGroups.size() > 0) {
            // The list is refilled in place rather than replaced, so this.stockStatuses stays the
            // same instance that was handed to the view. Each language sorts its names in its own
            // order, so the shown status is selected again by its id.
            String stockStatusId = this.stockStatuses.get(this.view.getOutOfStockSelection()).getKey();
            this.stockStatuses.clear();
            // If no group matches the language, indexOfOptionGroup returns 0 and the first group's
            // statuses are shown.
            this.stockStatuses.addAll(this.stockStatusGroups.get(indexOfOptionGroup(selectedLanguageId, this.stockStatusGroups)).getOptions());
            this.view.setOutOfStockStatuses(this.stockStatuses);
            // Example: ids 5 and 7 at positions 0 and 1 in one language may sit at 1 and 0 in
            // another; looking up id 7 finds position 0, where reusing position 1 would show id 5.
            // A missing id falls back to position 0.
            this.view.selectOutOfStockStatus(indexOfOption(stockStatusId, this.stockStatuses));
        }
        this.view.setSpecialsCurrency(this.selectedLanguageId);
        this.view.addDescriptionListeners();
        this.view.notifyLanguagesChanged();
    }

    @Override
    public void onProductFetched(final JSONObject response) {
        // The base class handles the response first; after that, field listeners are detached
        // until the whole form is filled.
        super.onProductFetched(response);
        this.view.hideMainImageList();
        this.view.showImageMainList();
        this.view.removeFieldListeners();
        if (response == null) {
            this.view.showNetworkError();
            return;
        }
        loadLanguages(response);
        // optInt gives 0 when the key is missing.
        this.maxUploadBytes = response.optInt("max_file_upload_in_bytes");
        this.view.showProgress();
        this.view.hideProgress();
        // Manufacturers, tax classes, stock statuses and specials depend on feature 5010
        this.featureEnabled = FeatureFlags.getInstance().isEnabled(5010);
        if (this.featureEnabled) {
            this.manufacturers = new ArrayList<>();
            // The none entry, keyed 0, is added before sorting, so its position follows
            // SortableLabel's ordering. If the response has no manufacturers, the list holds only
            // this entry and the view is not given it.
            this.manufacturers.add(new SortableLabel("0", MainApp.getInstance().getResources().getString(R.string.none)));
            JSONObject manufacturerAr = response.optJSONObject("manufacturers");
            if (manufacturerAr != null) {
                for (Iterator<?> iter = manufacturerAr.keys(); iter.hasNext(); ) {
                    String key = (String) iter.next();
                    String manufacturerName = manufacturerAr.optString(key);
                    this.manufacturers.add(new SortableLabel(key, manufacturerName));
                }
                Collections.sort(this.manufacturers);
                this.view.setManufacturers(this.manufacturers);
            }
            this.taxClasses = new ArrayList<>();
            this.taxClasses.add(new SortableLabel("0", MainApp.getInstance().getResources().getString(R.string.none)));
            JSONObject taxClassAr = response.optJSONObject("tax_classes");
            if (taxClassAr != null) {
                for (Iterator<?> iter = taxClassAr.keys(); iter.hasNext(); ) {
                    String key = (String) iter.next();
                    String taxClassName = taxClassAr.optString(key);
                    this.taxClasses.add(new SortableLabel(key, taxClassName));
                }
                Collections.sort(this.taxClasses);
                this.view.setTaxClasses(this.taxClasses);
            }
            // The response nests statuses by language id, then by status id, so one sorted list is
            // built per language.
            this.stockStatusGroups = new ArrayList<>();
            JSONObject statusAr = response.optJSONObject("stock_statuses");
            if (statusAr != null) {
                for (Iterator<?> iter = statusAr.keys(); iter.hasNext(); ) {
                    String langId = (String) iter.next();
                    List<SortableLabel> statuses = new ArrayList<>();
                    JSONObject statusLangAr = statusAr.optJSONObject(langId);
                    for (Iterator<?> iter2 = statusLangAr.keys(); iter2.hasNext(); ) {
                        String statusId = (String) iter2.next();
                        String statusName = statusLangAr.optString(statusId);
                        statuses.add(new SortableLabel(statusId, statusName));
                    }
                    Collections.sort(statuses);
                    this.stockStatusGroups.add(new OptionGroup(langId, statuses));
                }
                this.stockStatuses.clear();
                // The spinner starts with the statuses of the language currently selected in the
                // view, which must be a valid index into languages.
                this.stockStatuses.addAll(this.stockStatusGroups.get(indexOfOptionGroup(String.valueOf(languages.get(view.getLanguageSelection()).getId()), this.stockStatusGroups)).getOptions());
                this.view.setOutOfStockStatuses(this.stockStatuses);
            }
            // Customer groups are nested by language in the same way; they are not shown directly
            // but feed the specials tab and addSpecial.
            this.customerGroups = new ArrayList<>();
            JSONObject customersAr = response.optJSONObject("customer_group");
            if (customersAr != null) {
                for (Iterator<?> iter = customersAr.keys(); iter.hasNext(); ) {
                    String langId = (String) iter.next();
                    List<SortableLabel> customers = new ArrayList<>();
                    JSONObject customersLangAr = customersAr.optJSONObject(langId);
                    for (Iterator<?> iter2 = customersLangAr.keys(); iter2.hasNext(); ) {
                        String customerId = (String) iter2.next();
                        String customerName = customersLangAr.optString(customerId);
                        customers.add(new SortableLabel(customerId, customerName));
                    }
                    Collections.sort(customers);
                    this.customerGroups.add(new OptionGroup(langId, customers));
                }
            }
        }
        try {
            if (response.has("product")) {
                JSONObject product = response.getJSONObject("product");
                if (this.featureEnabled) {
                    // Parsed specials are appended to any already held; clearSpecials, called by
                    // reload, empties the list.
                    getSpecials();
                    JSONArray specials = product.optJSONArray("product_special");
                    Gson gson = new Gson();
                    if (specials != null) {
                        for (int i = 0; i < specials.length(); i++) {
                            SpecialTabOpenCartView.Special special = gson.fromJson(specials.get(i).toString(), SpecialTabOpenCartView.Special.class);
                            getSpecials().add(special);
                        }
                        this.view.setSpecials(this.customerGroups, String.valueOf(this.languages.get(this.view.getLanguageSelection()).getId()), getSpecials());
                    }
                }
                // getJSONObject throws when a key is missing, and the catch then skips every field
                // below, including the images.
                localizedNames = product.getJSONObject("name");
                localizedDescriptions = product.getJSONObject("description");

                view.setEnabled(product.optInt("status") == 1);
                view.setEnableTextResource(view.isEnabled() ? R.string.str_yes : R.string.str_no);
                // optDouble gives NaN for a missing price, so the field shows "NaN"; a price of 10
                // shows as "10.0".
                view.setPrice(String.valueOf(product.optDouble("price_tax_excluded")));
                view.setIsbn(product.optString("isbn"));
                view.setModel(product.optString("model"));
                view.setUpc(product.optString("upc"));
                view.setEan(product.optString("ean"));
                view.setSku(product.optString("sku"));
                view.setJan(product.optString("jan"));
                view.setMpn(product.optString("mpn"));
                view.setLocation(product
                        .optString("location"));
                view.setQuantity(product.optString("quantity"));
                view.setMinimumQuantity(product.optString("minimum"));
                view.setDate(product.optString("date_available"));
                this.dateAvailable = product.optString("date_available");
                // Only the value 1 counts as yes; any other or missing value selects no. The same
                // rule applies to subtract below.
                if (product.optInt("shipping") == 1)
                    view.selectShippingYes();
                else
                    view.selectShippingNo();
                if (product.optInt("subtract") == 1)
                    view.selectStockYes();
                else
                    view.selectStockNo();

                if (this.featureEnabled) {
                    // A product id not in the list selects position 0, so manufacturer_id "0" or
                    // an unknown id both land on the first entry after sorting.
                    this.view.selectManufacturer(indexOfOption(product.optString("manufacturer_id"), this.manufacturers));
                    this.view.selectTaxClass(indexOfOption(product.optString("tax_class_id"), this.taxClasses));
                    // Resolved against the list the spinner shows, the one saveProduct reads the
                    // selection back from.
                    if (this.stockStatusGroups.size() > 0)
                        this.view.selectOutOfStockStatus(indexOfOption(product.optString("stock_status_id"), this.stockStatuses));
                }

                // Text for the language selected in the view, which must be a valid index into
                // languages.
                view.setProductName(this.localizedNames.optString(
                        String.valueOf(this.languages.get(this.view.getLanguageSelection()).getId())));
                view.setDescription(this.localizedDescriptions.optString(
                        String.valueOf(this.languages.get(this.view.getLanguageSelection()).getId())));
                loadImages(response);
            } else {
                // A new product has no stored text, so each language is seeded with whatever the
                // fields currently hold.
                localizedNames = new JSONObject();
                localizedDescriptions = new JSONObject();
                for (int i = 0; i < languages.size(); i++) {
                    localizedNames.put(String.valueOf(languages.get(i).getId()), view.getProductName());
                    localizedDescriptions.put(String.valueOf(languages.get(i).getId()), view.getDescription());
                }
                // Replaces the inherited product, so its id stays below 1 and saveProduct sends a
                // create request.
                product = new ProductModel();
            }
        } catch (JSONException e) {
            com.tordabex.utils.Logger.error(e);
        }
        // Reached on both paths and after a logged JSONException, so listeners are always
        // re-attached once a non-null response is handled.
        view.addDescriptionListeners();
        this.view.addFieldListeners();
    }


    @Override
    public void reload() {
        super.reload();
        clearSpecials();
    }

    @Override
    public void doSave() {
        // The deleted ids are joined into the request inside saveProduct, so they can only be
        // cleared after it returns, and are kept when it sent nothing.
        saveProduct();
        if (MainApp.getInstance().getCurrentShop() == null) return;
        deletedIds.clear();
        uploadImages();
    }

    /**
     * Clears the presenter's list and the view's rows together, keeping the two in step.
     */
    protected void clearSpecials() {
        getSpecials().clear();
        view.clearSpecials();
    }

    /**
     * Requires a customer group for the selected language with at least one option:
     * getCustomerGroupOptions returns null when no group matches, and get(0) fails on an empty
     * list. The first option becomes the new special's default group.
     */
    public void addSpecial() {
        SpecialTabOpenCartView.Special special = new SpecialTabOpenCartView.Special();
        SortableLabel customerGroup = this.getCustomerGroupOptions(this.selectedLanguageId).get(0);
        special.customer_group_id = customerGroup.getKey();
        getSpecials().add(special);
        this.view.addSpecial(this.customerGroups, this.selectedLanguageId, getSpecials());
    }

    public String getDateAvailable() {
        return dateAvailable;
    }

    /**
     * Nothing is sent while no shop is current. A JSONException is logged and the request is still
     * sent with the fields put before it.
     */
    public void saveProduct() {
        if (MainApp.getInstance().getCurrentShop() == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            // The id is sent only for an existing product; a missing id leads to a create request
            // below.
            if (product.getProduct_id() > 0) {
                data.put("product_id", product.getProduct_id());
            }
            // Falls back to the first language when the view returns no language for the stored
            // index, as before any selection.
            String langId = String.valueOf(languages.get(0).getId());
            if (view.getLanguage(selectedLanguageIndex) != null) {
                langId = String.valueOf(view.getLanguage(selectedLanguageIndex).getId());
            }
            // The text shown now has not been copied into the maps yet, so it is stored here
            // before the maps are sent.
            try {
                localizedNames.put(langId, view.getProductName());
                localizedDescriptions.put(langId, view.getDescription());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            data.put("status", view.isEnabled() ? 1 : 0);
            data.put("name", localizedNames);
            data.put("description", localizedDescriptions);
            data.put("price_tax_excluded", view.getPrice());
            // Built from the base class's deleted ids; doSave clears them only after this request
            // is made.
            data.put("deleted_images", joinDeletedIds());
            if (view.hasNoMainImage()) data.put("delete_main_image", 1);
            data.put("ean", view.getEan());
            data.put("model", view.getModel());
            data.put("upc", view.getUpc());
            data.put("isbn", view.getIsbn());
            data.put("quantity", view.getQuantity());
            data.put("sku", view.getSku());
            data.put("jan", view.getJan());
            data.put("mpn", view.getMpn());
            data.put("location", view.getLocation());
            if (this.featureEnabled) {
                data.put("minimum", view.getMinimumQuantity());
                // The stock status is looked up in the list the spinner shows, the selected
                // language's. Each selection index must be in range for its list.
                if (this.stockStatusGroups.size() > 0)
                    data.put("stock_status_id", this.stockStatuses.get(view.getOutOfStockSelection()).getKey());
                if (this.taxClasses.size() > 0)
                    data.put("tax_class_id", this.taxClasses.get(view.getTaxClassSelection()).getKey());
                if (this.manufacturers.size() > 0)
                    data.put("manufacturer_id", this.manufacturers.get(view.getManufacturerSelection()).getKey());
                data.put("date_available", dateAvailable);
                // shipping and subtract are sent as the strings "1" or "0", while status above is
                // sent as a number.
                data.put("shipping", String.valueOf(view.isShippingRequired() ? 1 : 0));
                data.put("subtract", String.valueOf(view.isStockSubtracted() ? 1 : 0));
                Gson gson = new Gson();
                JSONArray specials = new JSONArray();
                // Each special is turned into JSON by Gson and parsed back to a JSONObject so it
                // can sit in the JSONArray.
                for (int i = 0; i < getSpecials().size(); i++) {
                    specials.put(new JSONObject(gson.toJson(getSpecials().get(i))));
                }
                data.put("product_special", specials);
            }

        } catch (JSONException e) {
            com.tordabex.utils.Logger.error(e);
        }

        // The third argument marks a create request when the product has no id above 0; this
        // presenter receives the result.
        productSaver.saveProduct(this.view.getActivity(), data, product.getProduct_id() < 1, this);
    }

    /**
     * Linear search returning the first matching key's position, or 0 when none matches, so a
     * missing key selects the first entry instead of failing.
     */
    private int indexOfOption(String optionKey, List<SortableLabel> options) {
        for (int i = 0, length = options.size(); i < length; i++) {
            if (options.get(i).getKey().equals(optionKey)) return i;
        }
        return 0;
    }

    /**
     * An empty path adds nothing, and the image progress stays visible.
     */
    private void showMainImage(ImageView imageView, String imagePath) {
        if (TextUtils.isEmpty(imagePath))
            return;
        ViewUtils.loadImage(view.getActivity().getApplication(), imagePath, null, imageView, null);
        this.view.setImageClickListener(imageView, !TextUtils.isEmpty(imagePath));
        this.view.addMainImage(imageView);
        this.view.hideImageProgress();
    }

    /**
     * The passed view is not the one filled; the placeholder goes into the view's own image view,
     * which is never made clickable here.
     */
    private void showImagePlaceholder(ImageView imageView, String imagePath, boolean visible) {
        if (visible && !TextUtils.isEmpty(imagePath))
            ViewUtils.loadImage(view.getActivity().getApplication(), imagePath, null, this.view.getImageView(), null);

        this.view.setImageClickListener(this.view.getImageView(), false);
    }

    // Puts a scanned code into the field matching the given field type
    public void applyField(String barcode, int requestCode) {
        // Codes 5 to 8 pick the EAN, UPC, ISBN or JAN field; any other code leaves every field
        // unchanged.
        switch (requestCode) {
            case 5:
                view.setEan(barcode);
                break;
            case 6:
                view.setUpc(barcode);
                break;
            case 7:
                view.setIsbn(barcode);
                break;
            case 8:
                view.setJan(barcode);
                break;
        }
    }

    /**
     * The stored date is only sent when the feature is enabled.
     */
    public void setDateAvailable(String dateAvailable) {
        this.dateAvailable = dateAvailable;
    }

    /**
     * Same first-match rule as indexOfOption: an unknown language id gives 0, the first group.
     */
    private int indexOfOptionGroup(String optionKey, List<OptionGroup> options) {
        for (int i = 0, length = options.size(); i < length; i++) {
            if (options.get(i).getKey().equals(optionKey)) return i;
        }
        return 0;
    }

    /**
     * Returns null when no group has the given language id; callers must handle that or be sure a
     * group exists.
     */
    private List<SortableLabel> getCustomerGroupOptions(String langId) {
        for (int i = 0; i < this.customerGroups.size(); i++) {
            if (this.customerGroups.get(i).getKey().equals(langId))
                return this.customerGroups.get(i).getOptions();
        }
        return null;
    }
}
