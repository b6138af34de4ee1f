package com.tordabex.products.edit.combinations;

import android.content.Context;

/**
 * The combinations list as its presenter sees it.
 */
public interface CombinationsView {
    Context getContext();

    void showToast(String message);

    void setCombinationsCount(String count);

    CombinationsAdapter getCombinationAdapter();

    void prepareEmptyState();

    void onItemChanged(int position);

    /** A combination was added at the end of the list. */
    void onItemInserted();

    /** The last combination of the list was removed. */
    void onItemRemoved();

    void removeItemAt(int position);

    void hideRefreshing();

    /** Asks whether to reload and lose the unsaved changes. */
    void showRefreshDialog();

    void setSaveEnabled(boolean enabled);
}
