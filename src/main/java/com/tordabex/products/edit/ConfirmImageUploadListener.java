/*
 * Positive-button handler for the large image dialog: any click uploads the stored uri through the
 * fragment's presenter, passing overwrite, which showLargeImageDialog fills from setMainImage.
 */
package com.tordabex.products.edit;

import android.content.DialogInterface;
import android.net.Uri;

class ConfirmImageUploadListener implements DialogInterface.OnClickListener
{
    final BaseProductEditFragment outer;

    final Uri uri;
    final boolean overwrite;

    ConfirmImageUploadListener(BaseProductEditFragment outer, Uri uri, boolean overwrite)
    {
        this.outer = outer;

        this.uri = uri;
        this.overwrite = overwrite;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        outer.presenter.uploadImage(uri, overwrite);
    }
}
