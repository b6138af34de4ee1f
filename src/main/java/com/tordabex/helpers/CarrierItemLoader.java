package com.tordabex.helpers;

import android.content.Context;

import com.tordabex.MainApp;
import com.tordabex.db.StatusDatabase;
import com.tordabex.widgets.CarrierItem;

import java.util.List;

/**
 * Reads the current shop's cached order statuses for the status spinner.
 */
public final class CarrierItemLoader {

    private CarrierItemLoader() {
    }

    public static CarrierItem[] load(Context context) {
        List<CarrierItem> statuses = new StatusDatabase(context)
                .getStatuses(MainApp.getInstance().getCurrentShop().id);
        return statuses.toArray(new CarrierItem[0]);
    }
}
