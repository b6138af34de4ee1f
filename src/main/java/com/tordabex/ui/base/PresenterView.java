package com.tordabex.ui.base;

/**
 * What a presenter's tasks call on the screen they belong to: progress, a reset after a failed
 * load, and a short message.
 */
public interface PresenterView {

    void showProgress();

    void hideProgress();

    void resetView();

    void showToast(String message);
}
