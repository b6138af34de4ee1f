package com.tordabex.products.edit;

class ProductSavedRunnable implements Runnable {
    final ProductEditPresenter2 presenter;

    ProductSavedRunnable(ProductEditPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // Touches views, so this must run on the main thread.
        presenter.view.setUploadProgress(presenter.failedCount);

        // When the counts match, the empty state is hidden and both counters go back to zero for
        // the next batch.
        if (presenter.failedCount == presenter.uploadedCount) {
            presenter.view.hideEmptyState();

            presenter.failedCount = 0;
            presenter.uploadedCount = 0;
        }
    }
}
