/*
 * Debounced click handler that starts the fragment's UPC scan. DebouncingOnClickListener drops
 * rapid repeat clicks before doClick runs.
 */
package com.tordabex.products.edit;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ScanUpcClickListener extends DebouncingOnClickListener {
    final MyBaseEditFragment_ViewBinding outer;
    final MyBaseEditFragment fragment;

    ScanUpcClickListener(MyBaseEditFragment_ViewBinding myBaseEditFragment_viewBinding, MyBaseEditFragment target) {
        this.outer = myBaseEditFragment_viewBinding;
        this.fragment = target;
    }

    @Override
    public void doClick(View v) {
        fragment.scanUpc();
    }
}
