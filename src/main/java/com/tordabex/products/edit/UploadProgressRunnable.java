package com.tordabex.products.edit;

class UploadProgressRunnable implements Runnable {
    final BaseEditPresenter presenter;

    UploadProgressRunnable(BaseEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // Touches views, so this must run on the main thread.
        presenter.view.setUploadProgress(presenter.finishedUploadCount);

        // When the counts match, the finished state is shown and both counters go back to zero for
        // the next batch.
        if (presenter.finishedUploadCount == presenter.startedUploadCount) {
            presenter.view.showUploadFinished();

            presenter.finishedUploadCount = 0;
            presenter.startedUploadCount = 0;
        }
    }
}
