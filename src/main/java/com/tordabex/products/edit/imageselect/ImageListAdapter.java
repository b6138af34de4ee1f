/*
 * Shows a list of ImageModel items in a RecyclerView, one inflated row each, loading every row's
 * picture from its image url. The selection handler is asked on each bind whether to show the
 * check icon, and row clicks go back to it as adapter positions, so the handler owns selection
 * state and the adapter only reflects it.
 */
package com.tordabex.products.edit.imageselect;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.products.edit.model.ImageModel;
import com.tordabex.utils.ViewUtils;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {

    private ImageSelectionHandler selectionHandler;
    /**
     * Held as given and read directly by binding and getItemCount.
     */
    private List<ImageModel> items;

    ImageListAdapter(List<ImageModel> items, ImageSelectionHandler selectionHandler) {
        this.items = items;
        this.selectionHandler = selectionHandler;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView image;
        private View container;
        private ImageView selectedIcon;

        ImageViewHolder(View view) {
            super(view);

            container = view.findViewById(R.id.imageItem);
            image = view.findViewById(R.id.image);
            selectedIcon = view.findViewById(R.id.selected_icon);

            container.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // Only the row container is registered for clicks, so this guard passes every click
            // the constructor set up.
            if (v.getId() != R.id.imageItem) return;

            int position = getAdapterPosition();

            // NO_POSITION comes back while the row is being removed or the data awaits a new
            // layout, and such clicks are dropped.
            if (position == RecyclerView.NO_POSITION) return;

            selectionHandler.onImageClicked(position); // Hook up clicks
        }
    }

    @Override
    @NonNull
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_selected_list_item, parent, false);

        return new ImageViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        ImageModel imageModel = items.get(position);

        ViewUtils.loadImage(holder.itemView.getContext(), imageModel.getImageUrl(), null, holder.image, null);

        // The icon is set both ways because recycled holders keep the state of their previous
        // item.
        if(selectionHandler.isSelected(imageModel)) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
