package com.tordabex.views;

/**
 * Told when a special price in a ColorChangeLinearContainer is edited or removed.
 */
public interface SpecialChangeListener {
    void onChanged();
}
