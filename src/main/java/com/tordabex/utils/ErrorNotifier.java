/*
 * Maps a connector error code to one of three localized messages and can show it as a long toast,
 * on the activity when one was given, else on the context.
 */
package com.tordabex.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.connection.ApiResponse;

/**
 * Turns an error code of a connector call into a message for the user.
 */
public class ErrorNotifier {

    private final Context context;
    private final Activity activity;

    public ErrorNotifier(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Each call builds a new notifier on the application context with no activity, so its toasts
     * go through that context.
     */
    public static ErrorNotifier getInstance() {
        return new ErrorNotifier(MainApp.getInstance(), null);
    }

    public String getMessage(int errorCode) {
        switch (errorCode) {
            case ApiResponse.ERROR_CONNECTION:
                return context.getString(R.string.err_no_connection);
            case ApiResponse.ERROR_ANSWER:
                return context.getString(R.string.err_bad_answer);
            // Every other code gets the generic operation error.
            default:
                return context.getString(R.string.err_operation_error);
        }
    }

    public void show(int errorCode) {
        Toast.makeText(activity != null ? activity : context, getMessage(errorCode), Toast.LENGTH_LONG).show();
    }
}
