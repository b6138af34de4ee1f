/*
 * Builds a single-choice list of carrier names from CarrierLoader, without its prompt entry, and
 * checks the entry whose name matches the shop's carrier name, ignoring case. The tracking code
 * and carrier name travel in the fragment arguments, so instances must be created through
 * newInstance. A tap passes the chosen carrier's id and the tracking code to the target fragment
 * and closes the dialog.
 */
package com.tordabex.tracking;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.OpenCart.MobileAssistant.R;

import java.util.ArrayList;

/**
 * Lists the carriers for a tracking number; the choice goes to the target fragment, a
 * CarrierChangeListener. The carrier that the shop named is marked.
 */
public class CarrierChooser extends DialogFragment {

    /**
     * Implemented by the target fragment; carrierId is the Carrier's id from the loaded list, not
     * the row position.
     */
    public interface CarrierChangeListener {
        void selectCarrier(int carrierId, String trackingCode);
    }

    private static final String TRACKING_CODE = "tracking_code";
    private static final String CARRIER_NAME = "carrier_name";

    public static CarrierChooser newInstance(String trackingCode, String carrierName) {
        Bundle arguments = new Bundle();
        arguments.putString(TRACKING_CODE, trackingCode);
        arguments.putString(CARRIER_NAME, carrierName);
        CarrierChooser chooser = new CarrierChooser();
        chooser.setArguments(arguments);
        return chooser;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String trackingCode = getArguments().getString(TRACKING_CODE);
        String carrierName = getArguments().getString(CARRIER_NAME);
        final ArrayList<Carrier> carriers = CarrierLoader.load(getResources());
        // The prompt is no choice.
        carriers.remove(0);
        String[] names = new String[carriers.size()];
        // Stays -1, which leaves no row checked, when no name matches; if several names match, the
        // last one wins.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = carriers.get(i).getName();
            if (names[i].equalsIgnoreCase(carrierName)) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.choose_carrier)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((CarrierChangeListener) getTargetFragment()).selectCarrier(carriers.get(which).getId(), trackingCode);
                        // Closes right after the first choice, since the list has no confirm
                        // button.
                        dismiss();
                    }
                })
                .create();
    }
}
