/*
 * Shows one combination's fields, plus the product's images as a horizontal list in which each
 * image can be ticked. Ticks are kept in selectedImageIds and written to the combination only on
 * save, together with the text fields. After that the presenter is told of the change and saves
 * all combinations. setCombination must be called before the view is made, because onCreateView
 * reads the combination and images it sets.
 */
package com.tordabex.products.edit.imageselect;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.products.edit.combination.model.Combination;
import com.tordabex.products.edit.combinations.CombinationsPresenter;
import com.tordabex.products.edit.model.ImageModel;
import com.tordabex.ui.base.AssistantBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits one combination: its reference, price impact, quantity and which of the product's images
 * show it. Save hands the change to the combinations presenter, which saves the combinations.
 */
public class ProductCombinationEditFragment extends AssistantBaseFragment implements ImageSelectionHandler {

    private CombinationsPresenter presenter;
    private int position;
    private Combination combination;
    /**
     * A copy of the combination's image ids, so leaving without saving changes nothing.
     */
    private final List<String> selectedImageIds = new ArrayList<>();
    private List<ImageModel> images;
    private ImageListAdapter adapter;
    private EditText referenceView;
    private EditText priceView;
    private EditText quantityView;

    /**
     * position is an index into the presenter's list at the time of this call, and save looks the
     * combination up again by that index.
     */
    public void setCombination(CombinationsPresenter presenter, int position) {
        this.presenter = presenter;
        this.position = position;
        combination = presenter.getCombinations().get(position);
        selectedImageIds.addAll(combination.getImageIds());
        images = presenter.getProduct().getImages();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_presta_combination_edit, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) rootView.findViewById(R.id.combinationName)).setText(combination.getName());
        referenceView = rootView.findViewById(R.id.combinationReference);
        priceView = rootView.findViewById(R.id.combinationPrice);
        quantityView = rootView.findViewById(R.id.combinationQuantity);
        referenceView.setText(combination.getReference());
        priceView.setText(combination.getPrice());
        quantityView.setText(combination.getQuantity());
        RecyclerView imageList = rootView.findViewById(R.id.combinationImages);
        imageList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter asks isSelected for each image and calls onImageClicked when one is tapped.
        adapter = new ImageListAdapter(images, this);
        imageList.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The toolbar's own menu is cleared and refilled instead of the menu passed in, so only
        // this screen's save item shows and refresh is hidden.
        Menu toolbarMenu = toolbar.getMenu();
        toolbarMenu.clear();
        inflater.inflate(R.menu.details_menu, toolbarMenu);
        toolbarMenu.findItem(R.id.refresh_list).setVisible(false);
        MenuItem save = toolbarMenu.findItem(R.id.action_save);
        save.setVisible(true);
        save.setOnMenuItemClickListener(item -> {
            save();
            return true;
        });
    }

    private void save() {
        // The list may have been loaded again since this screen opened.
        Combination combination = presenter.getCombinations().get(position);
        combination.setReference(referenceView.getText().toString());
        // An empty price or quantity is stored as "0", the same value a combination has when none
        // is given.
        combination.setPrice(priceView.getText().toString().isEmpty() ? "0" : priceView.getText().toString());
        combination.setQuantity(quantityView.getText().toString().isEmpty() ? "0" : quantityView.getText().toString());
        combination.getImageIds().clear();
        combination.getImageIds().addAll(selectedImageIds);
        // Marks the list modified and redraws the row before save sends it.
        presenter.onCombinationEdited(position);
        presenter.save();
        getActivity().onBackPressed();
    }

    @Override
    public void onImageClicked(int position) {
        String imageId = images.get(position).getImageId();
        // If remove finds nothing, the image was not ticked, so it is added; each tap toggles the
        // image.
        if (!selectedImageIds.remove(imageId)) {
            selectedImageIds.add(imageId);
        }
        adapter.notifyItemChanged(position);
    }

    @Override
    public boolean isSelected(ImageModel image) {
        return selectedImageIds.contains(image.getImageId());
    }
}
