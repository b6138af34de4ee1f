package com.tordabex.base.list;

/**
 * What a list presenter asks of its screen while it loads pages of rows.
 */
public interface ListCallback {

    void showProgress();

    void hideProgress();

    /** Empties the list before a first page. */
    void clearList();

    void showList();

    void showEmptyView();

    void showMessage(String message);

    /** Shows the empty view with this text in place of the usual one. */
    void showWarning(String message);

    /** False once the screen has gone, so late answers are dropped. */
    boolean isActive();

    void notifyDataChanged();

    void restoreSelection();

    /** A row (the loading row) was added at the end of the list. */
    void onItemAppended();

    /** The row at the end of the list (the loading row) was removed. */
    void onLastItemRemoved();
}
