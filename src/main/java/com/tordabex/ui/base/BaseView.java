package com.tordabex.ui.base;

/**
 * Base of the screens' view contracts. Every such view can be handed to a presenter.
 */
public interface BaseView extends PresenterView {
}
