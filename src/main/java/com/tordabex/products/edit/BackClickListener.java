/*
 * Forwards any click to the fragment's activity onBackPressed, so the tap behaves like the Back
 * key.
 */
package com.tordabex.products.edit;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MyBaseEditFragment fragment;

    BackClickListener(MyBaseEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
