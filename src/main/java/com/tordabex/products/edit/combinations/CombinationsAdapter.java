/*
 * Binds each combination in the presenter's list to a row and turns taps on the row into calls.
 * The adapter reads the presenter's list directly for every bind and for the count, so the
 * presenter must notify it after each change. openPosition holds the one row whose actions are
 * shown when rows are bound. Taps go to the click listener with the row's position, and the
 * listener decides what each tap does.
 */
package com.tordabex.products.edit.combinations;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.daimajia.swipe.util.Attributes;
import com.tordabex.OnePaneActivity;
import com.tordabex.products.edit.combination.model.Combination;
import com.tordabex.products.edit.imageselect.ProductCombinationEditFragment;

/**
 * Rows of the presenter's combinations. A long press opens a row's actions (make default,
 * delete), as a swipe would; in Single mode opening one closes the one open before. A tap on the
 * row opens the combination's edit screen.
 */
public class CombinationsAdapter extends RecyclerView.Adapter<CombinationsAdapter.CombinationHolder> {

    private final CombinationsPresenter presenter;
    private final Activity activity;
    private final CombinationClickListener clickListener;
    private Attributes.Mode mode = Attributes.Mode.Single;
    /**
     * NO_POSITION means no row shows its actions.
     */
    private int openPosition = RecyclerView.NO_POSITION;

    public CombinationsAdapter(CombinationsPresenter presenter, Activity activity, CombinationClickListener clickListener) {
        this.presenter = presenter;
        this.activity = activity;
        this.clickListener = clickListener;
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    /** Opens the edit screen of the combination at position. */
    public void onItemClick(int position) {
        ProductCombinationEditFragment fragment = new ProductCombinationEditFragment();
        fragment.setCombination(presenter, position);
        // In a one-pane layout the host shows the fragment itself. Otherwise the fragment replaces
        // the detail pane and goes on the back stack, so Back returns to the list.
        if (activity instanceof OnePaneActivity) {
            ((OnePaneActivity) activity).showFragment("ProductCombinationEditFragment", fragment);
        } else {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.detail_pane, fragment, "ProductCombinationEditFragment")
                    .addToBackStack("ProductCombinationEditFragment").commit();
        }
    }

    @NonNull
    @Override
    public CombinationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CombinationHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_combination_presta, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CombinationHolder holder, int position) {
        Combination combination = presenter.getCombinations().get(position);
        holder.name.setText(combination.getName());
        holder.details.setText(activity.getString(R.string.combination_details,
                combination.getReference(), combination.getPrice(), combination.getQuantity()));
        holder.defaultMark.setVisibility(combination.isDefault() ? View.VISIBLE : View.GONE);
        // Only the row at openPosition shows its actions, so a row redrawn after a long press or
        // an action tap opens or closes to match.
        holder.actions.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return presenter.getCombinations().size();
    }

    class CombinationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView name;
        final TextView details;
        final View defaultMark;
        final View actions;

        CombinationHolder(View view) {
            super(view);
            name = view.findViewById(R.id.combinationName);
            details = view.findViewById(R.id.combinationDetails);
            defaultMark = view.findViewById(R.id.combinationDefault);
            actions = view.findViewById(R.id.combinationActions);
            View container = view.findViewById(R.id.itemCombinationContainer);
            container.setOnClickListener(this);
            container.setOnLongClickListener(v -> {
                toggleActions(getAdapterPosition());
                return true;
            });
            view.findViewById(R.id.defaultCombinationLayout).setOnClickListener(this);
            view.findViewById(R.id.deleteCombinationLayout).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A row that is being removed or is not laid out yet has no position, so its tap is
            // dropped instead of being sent with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // This branch covers taps on make default or delete. A tap on the row itself leaves
            // the actions as they are.
            if (v.getId() != R.id.itemCombinationContainer) {
                // An action closes its row.
                openPosition = RecyclerView.NO_POSITION;
                notifyItemChanged(position);
            }
            // The listener gets the tapped view, so it can tell the row from the two actions by
            // view id.
            clickListener.onClick(v, position);
        }
    }

    /**
     * Example: with row 2 open, a long press on row 2 closes it, and openPosition goes back to
     * NO_POSITION. A long press on row 5 opens row 5 and, in Single mode, also redraws row 2 so
     * that it closes.
     */
    private void toggleActions(int position) {
        int open = openPosition;
        openPosition = open == position ? RecyclerView.NO_POSITION : position;
        if (mode == Attributes.Mode.Single && open != RecyclerView.NO_POSITION) {
            notifyItemChanged(open);
        }
        notifyItemChanged(position);
    }
}
