/*
 * Declares the PrestaShop-only calls the presenter makes to fill the form from the loaded product
 * and to read the friendly URL back. The presenter sets every field in onProductDataChanged and
 * turns the friendly URL watcher off while it writes the texts, then on again.
 */
package com.tordabex.products.edit.presta;

import com.tordabex.products.edit.model.ImageModel;
import com.tordabex.products.edit.model.ValueText;
import com.tordabex.products.edit.presta.model.SpecificPrice;

import java.util.List;

/**
 * The PrestaShop product form: the common edit form plus the fields only a PrestaShop product
 * has.
 */
public interface ProductEditView extends com.tordabex.products.edit.ProductEditView {
    void setProductEnabled(boolean enabled);
    void setDescriptionShort(String description);
    void setMetaTitle(String metaTitle);
    void setMetaDescription(String metaDescription);
    void setFriendlyUrl(String friendlyUrl);
    /**
     * The only value read back here; the presenter reads it on a language switch and before a
     * save.
     */
    String getFriendlyUrl();
    void setFriendlyUrlWatcherEnabled(boolean enabled);
    void setReference(String reference);
    void setCostPrice(String costPrice);
    void setMinimumQuantity(String minimumQuantity);
    void setAvailabilityDate(long date);
    void setInStock(String label);
    void setOutOfStockLabel(String label);
    /** The out-of-stock behaviour's position: "0" deny, "1" allow, "2" the shop's default. */
    void setBehavior(String behavior);
    void setManufacturer(String manufacturerKey);
    void setTaxClasses(List<ValueText> taxClasses);
    /**
     * An index into the list given to setTaxClasses; the presenter sends 0 when the product's tax
     * class is not found.
     */
    void setTaxClassPosition(int position);

    /**
     * Called before setSpecificPrices whenever the whole list is shown anew, while
     * addSpecificPriceView appends a single entry.
     */
    void clearSpecificPrices();
    void setSpecificPrices(List<SpecificPrice> specificPrices);
    void addSpecificPriceView(SpecificPrice specificPrice);
    void setPriorityOrder(List<String> priorities);

    void clearImages();
    void setImages(List<ImageModel> images);

    void setHasCombinations(boolean hasCombinations);
    void setCombinationsVisible(boolean visible);
    void setCombinationControlsEnabled(boolean enabled);

    void finishScreen();
}
