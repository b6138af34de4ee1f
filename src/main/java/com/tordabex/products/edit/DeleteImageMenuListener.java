package com.tordabex.products.edit;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.OpenCart.MobileAssistant.R;

class DeleteImageMenuListener implements PopupMenu.OnMenuItemClickListener {
    final EditImageClickListener owner;
    final View anchorView;

    DeleteImageMenuListener(
            EditImageClickListener owner
            , View anchorView){
        this.owner = owner;
        this.anchorView = anchorView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only delete is acted on; every other item is consumed without effect. This path calls
        // removeImageView, unlike onRemoveClick in ImageMenuItemListener.
        if (item.getItemId() == R.id.delete) {
            owner.owner.presenter.removeImageView(anchorView);
        }
        return true;
    }
}
