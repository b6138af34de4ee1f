/*
 * Debounced click handler that starts the fragment's EAN-13 or JAN scan. DebouncingOnClickListener
 * drops rapid repeat clicks before doClick runs.
 */
package com.tordabex.products.edit;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ScanEan13ClickListener extends DebouncingOnClickListener {
    final MyBaseEditFragment_ViewBinding outer;
    final MyBaseEditFragment fragment;

    ScanEan13ClickListener(MyBaseEditFragment_ViewBinding myBaseEditFragment_viewBinding, MyBaseEditFragment target) {
        this.outer = myBaseEditFragment_viewBinding;
        this.fragment = target;
    }

    @Override
    public void doClick(View v) {
        fragment.scanEan13OrJan();
    }
}
