package com.tordabex.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.OpenCart.MobileAssistant.R;

/**
 * Vertical list of rows whose backgrounds alternate in colour as rows come and go. Rows report
 * their edits through notifyChanged to the change listener, if one is set.
 */
public class ColorChangeLinearContainer extends LinearLayout {

    private SpecialChangeListener changeListener;

    public ColorChangeLinearContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * null detaches the listener.
     */
    public void setChangeListener(SpecialChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void notifyChanged() {
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        recolorRows();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        recolorRows();
    }

    private void recolorRows() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(ContextCompat.getColor(getContext(),
                    i % 2 == 0 ? R.color.special_row_even : R.color.special_row_odd));
        }
    }
}
