/*
 * Resets the fragment's upload display: both counters and the progress bar go to 0, the progress
 * snackbar is dismissed, and the main container's padding is removed.
 */
package com.tordabex.products.edit;

import com.OpenCart.MobileAssistant.R;

class ResetUploadProgressRunnable implements Runnable {
    final MyBaseEditFragment fragment;

    ResetUploadProgressRunnable(MyBaseEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.uploadFinishCount.setText(String.valueOf(0));
        fragment.uploadStartCount.setText(String.valueOf(0));
        fragment.uploadProgressBar.setProgress(0);
        fragment.progressSnackbar.dismiss();

        fragment.rootView.findViewById(R.id.main_container).setPadding(0, 0, 0, 0);
    }
}
