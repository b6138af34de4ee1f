package com.tordabex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical block whose first child is its title: a tap on the title collapses the rest of the
 * block, another tap expands it again.
 */
public class CollapseContainer extends LinearLayout {
    private boolean collapsed;

    public CollapseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(title -> {
                collapsed = !collapsed;
                for (int i = 1; i < getChildCount(); i++) {
                    getChildAt(i).setVisibility(collapsed ? View.GONE : View.VISIBLE);
                }
            });
        }
    }
}
