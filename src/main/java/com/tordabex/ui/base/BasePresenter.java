package com.tordabex.ui.base;

import android.os.AsyncTask;

import com.tordabex.connection.ApiRequest;

/**
 * Base of the screens' presenters: keeps the screen and the running load task.
 */
public abstract class BasePresenter {
    public PresenterView fragment;

    protected AsyncTask<ApiRequest, ?, ?> loadTask;

    public BasePresenter(PresenterView fragment) {
        this.fragment = fragment;
    }

    /**
     * Loads the screen's data. Presenters override this or loadProductInfo, whichever name their
     * screen uses.
     */
    public void loadProduct() {
        loadProductInfo();
    }

    public void loadProductInfo() {
    }

    public void refresh() {
        loadProduct();
    }

    public void cancelTasks() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }
}
