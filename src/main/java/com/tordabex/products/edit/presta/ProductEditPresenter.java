package com.tordabex.products.edit.presta;

import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.products.edit.BaseEditPresenter;
import com.tordabex.products.edit.model.Product;
import com.tordabex.products.edit.model.ProductEditData;
import com.tordabex.products.edit.model.ValueText;
import com.tordabex.products.edit.presta.model.SpecificPrice;

import java.util.List;

/**
 * Presenter of the PrestaShop product form: fills the form from the loaded product, keeps the
 * product up to date with the form, and opens the specific price dialog and the image menus.
 */
public class ProductEditPresenter extends BaseEditPresenter {

    private final ProductEditView prestaView;

    public ProductEditPresenter(ProductEditView view) {
        super(view);
        prestaView = view;
        productModel = new ProductEditData();
        product = productModel.getProduct();
    }

    public Product getProduct() {
        return product;
    }

    public ProductEditData getProductOptions() {
        return productModel;
    }

    public void loadProduct(long productId) {
        product.setId((int) productId);
        loadProduct();
    }

    public boolean isEditMode() {
        return product.getId() > 0;
    }

    @Override
    public void onProductDataChanged() {
        prestaView.setLanguages(productModel.getLanguages());
        prestaView.setTaxClasses(productModel.getTaxClasses());
        showTexts();
        prestaView.setReference(product.getReference());
        prestaView.setPrice(product.getPriceTaxExcluded());
        prestaView.setCostPrice(product.getCostPriceTaxExcluded());
        prestaView.setQuantity(product.getQuantity());
        prestaView.setMinimumQuantity(product.getMinimumQuantity());
        prestaView.setAvailabilityDate(product.getAvailabilityDate());
        prestaView.setBehavior(product.getAvailableForOrder());
        prestaView.setManufacturer(product.getManufacturer());
        prestaView.setTaxClassPosition(Math.max(0, indexOf(productModel.getTaxClasses(), product.getTaxClass())));
        prestaView.setProductEnabled("1".equals(product.getStatus()));
        prestaView.setIsbn(product.getIsbn());
        prestaView.setUpc(product.getUpc());
        prestaView.setEan13OrJan(product.getEan13OrJan());
        prestaView.clearSpecificPrices();
        prestaView.setSpecificPrices(product.getSpecificPrices());
        prestaView.setPriorityOrder(productModel.getIdOrder());
        prestaView.clearImages();
        prestaView.setImages(product.getImages());
        prestaView.setHasCombinations(product.isHasCombination());
        // Combinations belong to a product the shop has saved.
        prestaView.setCombinationControlsEnabled(isEditMode());
    }

    /** Shows the texts of the product's selected language. */
    private void showTexts() {
        prestaView.setFriendlyUrlWatcherEnabled(false);
        prestaView.setProductName(product.getName());
        prestaView.setDescription(product.getDescription());
        prestaView.setDescriptionShort(product.getDescriptionShort());
        prestaView.setMetaTitle(product.getMetaTitle());
        prestaView.setMetaDescription(product.getMetaDescription());
        prestaView.setFriendlyUrl(product.getFriendlyUrl());
        prestaView.setInStock(product.getInStock());
        prestaView.setOutOfStockLabel(product.getOutOfStock());
        prestaView.setFriendlyUrlWatcherEnabled(true);
    }

    @Override
    public void onLanguageSelected(int position) {
        String languageId = productModel.getLanguages().get(position).getValue();
        if (languageId.equals(product.getLanguageId())) {
            return;
        }
        // The friendly URL is read from the form only here and on save.
        product.setFriendlyUrl(prestaView.getFriendlyUrl());
        product.setLanguageId(languageId);
        // Showing another language's texts changes nothing of the product.
        product.setChangeListener(null);
        showTexts();
        product.setChangeListener(changeListener);
    }

    /** This form shows no image count. */
    @Override
    public void onImageCountChanged(int imageCount) {
    }

    @Override
    public void saveProduct() {
        product.setFriendlyUrl(prestaView.getFriendlyUrl());
        super.saveProduct();
    }

    /** A change the product's setters do not see (the friendly URL, the priorities). */
    public void setDataChanged(boolean changed, boolean fromShop) {
        if (changed && !fromShop) {
            prestaView.setSaveEnabled(true);
        }
    }

    public void selectTaxClass(int position) {
        if (position >= 0 && position < productModel.getTaxClasses().size()) {
            product.setTaxClass(productModel.getTaxClasses().get(position).getValue());
        }
    }

    /** The product type chosen in the form: with combinations or standard. */
    public void setHasCombination(boolean hasCombination) {
        product.setWithCombinations(hasCombination);
    }

    /**
     * The answer to "delete all combinations?": confirmed, the form turns to a standard product,
     * whose combinations go with the next save; otherwise it stays with combinations.
     */
    public void onDeleteCombinationsConfirmed(boolean confirmed) {
        prestaView.setHasCombinations(!confirmed);
    }

    /** The add image menu: take a photo or choose one from the library. */
    public void onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.take_photo:
                prestaView.takePhoto(false);
                break;
            case R.id.choose_from_library:
                prestaView.chooseImageFromLibrary(false);
                break;
        }
    }

    /** A scanned code goes into the field whose scan button asked for it. */
    public void onBarcodeScanned(String barcode, int requestCode) {
        if (barcode == null) {
            return;
        }
        switch (requestCode) {
            case 9:
                prestaView.setEan13OrJan(barcode);
                break;
            case 7:
                prestaView.setIsbn(barcode);
                break;
            case 6:
                prestaView.setUpc(barcode);
                break;
        }
    }

    /** A tapped shop image offers its menu; delete removes it with the next save. */
    public void showImageMenu(int imageId) {
        final View image = ((ProductEditFragmentPresta) prestaView).mImagesList.findViewById(imageId);
        PopupMenu menu = new PopupMenu(image.getContext(), image);
        menu.getMenuInflater().inflate(R.menu.menu_edit_image, menu.getMenu());
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.delete) {
                removeImageView(image);
            }
            return true;
        });
        menu.show();
    }

    public void deleteSpecificPrice(SpecificPrice specificPrice) {
        product.deleteSpecificPrice(specificPrice);
    }

    public void editSpecificPrice(SpecificPrice specificPrice) {
        SpecificPriceDialogFragment dialog = new SpecificPriceDialogFragment();
        dialog.setSpecificPrice(specificPrice);
        dialog.setTargetFragment((Fragment) prestaView, 1);
        dialog.show(((Fragment) prestaView).getFragmentManager(), "dialog");
    }

    /** The specific price dialog's result: a new price is added, an edited one shown anew. */
    public void onSpecificPriceSaved(SpecificPrice specificPrice) {
        if (product.getSpecificPrices().contains(specificPrice)) {
            setDataChanged(true, false);
            prestaView.clearSpecificPrices();
            prestaView.setSpecificPrices(product.getSpecificPrices());
        } else {
            product.addSpecificPrice(specificPrice);
            prestaView.addSpecificPriceView(specificPrice);
        }
    }

    private static int indexOf(List<ValueText> items, String value) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getValue().equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
