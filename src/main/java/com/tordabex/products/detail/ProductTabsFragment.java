/*
 * Reuses the product edit screen, wiring it to a ProductDetailPresenter, and shows a blank
 * new-product form when the view is created. onInitData supplies the presenter with the loading,
 * image compression, saving and file-handling collaborators plus a bridge.
 */
package com.tordabex.products.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordabex.products.edit.DefaultImageCompressor;
import com.tordabex.products.edit.ImageFileManager;
import com.tordabex.products.edit.ProductEditDataLoadingInteractor;
import com.tordabex.products.edit.ProductEditDataSavingInteractor;
import com.tordabex.products.edit.bridge.DefaultProductEditBridge;
import com.tordabex.products.edit.product.ProductEditFragment;

public class ProductTabsFragment extends ProductEditFragment {

    @Override
    protected void onInitData() {
        presenter = new ProductDetailPresenter(this, new ProductEditDataLoadingInteractor(), new DefaultImageCompressor(),
                new ProductEditDataSavingInteractor(), new ImageFileManager(), new DefaultProductEditBridge());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // showNewProductForm is called only after super.onCreateView has run, and the inherited
        // view field is returned rather than the super call's result.
        showNewProductForm();
        return view;
    }

}
