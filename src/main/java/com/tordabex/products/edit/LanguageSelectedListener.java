package com.tordabex.products.edit;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards the spinner selection to BaseEditPresenter. If the presenter field holds another
 * type, the cast throws ClassCastException.
 */
class LanguageSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
    final MyBaseEditFragment fragment;

    LanguageSelectedListener(MyBaseEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ((BaseEditPresenter) fragment.basePresenter).onLanguageSelected(fragment.mLanguagesSpinner.getSelectedItemPosition());
    }

    /**
     * A cleared selection changes nothing.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
