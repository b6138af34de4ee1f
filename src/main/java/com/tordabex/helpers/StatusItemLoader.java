package com.tordabex.helpers;

import android.content.Context;

import com.tordabex.MainApp;
import com.tordabex.db.StatusDatabase;
import com.tordabex.widgets.StatusItem;

import java.util.List;

/**
 * Reads the current shop's cached order statuses for the status spinner.
 */
public final class StatusItemLoader {

    private StatusItemLoader() {
    }

    public static StatusItem[] load(Context context) {
        List<StatusItem> statuses = new StatusDatabase(context)
                .getStatuses(MainApp.getInstance().getCurrentShop().id);
        return statuses.toArray(new StatusItem[0]);
    }
}
