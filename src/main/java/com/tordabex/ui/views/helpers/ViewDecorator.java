package com.tordabex.ui.views.helpers;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tordabex.utils.KeyboardUtils;

/**
 * Gives an edit form its common behaviour: touching anything but a text field hides the soft
 * keyboard.
 */
public final class ViewDecorator {

    private ViewDecorator() {
    }

    public static void decorate(View rootView) {
        if (!(rootView instanceof EditText)) {
            rootView.setOnTouchListener(new KeyboardHidingTouchListener());
        }
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            for (int i = 0; i < group.getChildCount(); i++) {
                decorate(group.getChildAt(i));
            }
        }
    }

    /**
     * Leaves the touch to the view itself (returns false).
     */
    private static class KeyboardHidingTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && v.getContext() instanceof Activity) {
                KeyboardUtils.hideKeyboard((Activity) v.getContext(), v.getWindowToken());
            }
            return false;
        }
    }
}
