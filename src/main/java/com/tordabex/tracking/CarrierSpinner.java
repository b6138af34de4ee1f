package com.tordabex.tracking;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

/**
 * The carrier spinner of the tracking dialog. A tap opens the CarrierChooser for the tracking code
 * instead of a drop-down; the fragment, a CarrierChooser.CarrierChangeListener, gets the choice.
 */
public class CarrierSpinner extends AppCompatSpinner {

    private Fragment fragment;
    private FragmentManager fragmentManager;
    private String trackingCode;
    private String carrier;

    public CarrierSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setTrackingCode(String trackingCode) {
        this.trackingCode = trackingCode;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    @Override
    public boolean performClick() {
        CarrierChooser chooser = CarrierChooser.newInstance(trackingCode, carrier);
        chooser.setTargetFragment(fragment, 0);
        chooser.show(fragmentManager, "carrierChooser");
        return true;
    }
}
