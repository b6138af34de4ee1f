/*
 * Debounced click handler that starts the fragment's ISBN scan. DebouncingOnClickListener drops
 * rapid repeat clicks before doClick runs.
 */
package com.tordabex.products.edit;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ScanIsbnClickListener extends DebouncingOnClickListener {
    final MyBaseEditFragment_ViewBinding outer;
    final MyBaseEditFragment fragment;

    ScanIsbnClickListener(MyBaseEditFragment_ViewBinding myBaseEditFragment_viewBinding, MyBaseEditFragment target) {
        this.outer = myBaseEditFragment_viewBinding;
        this.fragment = target;
    }

    @Override
    public void doClick(View v) {
        fragment.scanIsbn();
    }
}
