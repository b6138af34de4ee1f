/*
 * Declares the product edit form as the presenter sees it. Text fields such as price, quantity,
 * SKU, model, location and the barcode codes have getter and setter pairs. The tax class,
 * manufacturer, out-of-stock and language spinners are filled from lists and then chosen and read
 * by position. Shipping, stock subtraction and the enabled switch are yes/no toggles, and further
 * methods fill, extend and clear the special prices. Several members are redeclared from
 * ProductEditScreen.
 */
package com.tordabex.products.edit.product;

import android.app.Activity;
import android.widget.ImageView;

import com.tordabex.languages.Language;
import com.tordabex.products.SortableLabel;
import com.tordabex.products.options.OptionGroup;
import com.tordabex.products.edit.ProductEditScreen;
import com.tordabex.views.SpecialTabOpenCartView;

import java.util.List;

public interface ProductEditView extends ProductEditScreen {
    void setDate(String formattedDate);

    void setMpn(String mpn);

    void setDescription(String description);

    void addSpecial(List<OptionGroup> optionGroups, String currencyCode, List<SpecialTabOpenCartView.Special> specials);

    /**
     * The field listeners in this package call onFormChanged on every change, so values set while
     * they are attached are reported as edits.
     */
    void removeFieldListeners();

    int getTaxClassSelection();

    String getSku();

    String getMpn();

    String getModel();

    ImageView getImageView();

    void selectOutOfStockStatus(int which);

    int getManufacturerSelection();

    String getUpc();

    boolean isEnabled();

    void selectTaxClass(int which);

    void clearSpecials();

    void setIsbn(String isbn);

    void setLocation(String location);

    void setUpc(String upc);

    /**
     * Paired with removeDescriptionListeners, so the description can be replaced without each set
     * counting as an edit.
     */
    void addDescriptionListeners();

    void setTaxClasses(List<SortableLabel> taxClasses);

    void setEan(String ean);

    boolean isShippingRequired();

    @Override
    void hideProgressBar();

    int getOutOfStockSelection();

    void selectShippingNo();

    void setJan(String jan);

    void addImageThumbnail(ImageView thumbnail);

    boolean hasNoMainImage();

    void selectManufacturer(int which);

    void setSpecialsCurrency(String currencyCode);

    void removeDescriptionListeners();

    void selectShippingYes();

    void setModel(String productModel);

    void setMinimumQuantity(String minimumQuantity);

    void setPrice(String price);

    void setEnabled(boolean enabled);

    boolean isStockSubtracted();

    void selectStockNo();

    /**
     * Takes a position in the language spinner, as returned by getLanguageSelection.
     */
    Language getLanguage(int selectedItemPosition);

    void setSku(String sku);

    @Override
    Activity getActivity();

    String getEan();

    void setManufacturers(List<SortableLabel> manufacturers);

    String getJan();

    String getQuantity();

    void setQuantity(String quantity);

    void setOutOfStockStatuses(List<SortableLabel> outOfStockStatuses);

    void setEnableTextResource(int enableTextResourceId);

    void selectStockYes();

    String getLocation();

    String getIsbn();

    String getMinimumQuantity();

    void setSpecials(List<OptionGroup> options, String currencyCode, List<SpecialTabOpenCartView.Special> specials);

    String getDescription();

    void setLanguages(Object[] names);

    String getPrice();

    int getLanguageSelection();

    void notifyLanguagesChanged();

    @Override
    void hideProgress();

    @Override
    String getProductName();

}
