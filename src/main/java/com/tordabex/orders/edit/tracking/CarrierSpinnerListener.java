/*
 * When a carrier is picked from a spinner, hides the tracking web view and shows the
 * choose-carrier prompt. For a real carrier, it builds a tracking URL from the carrier id, the
 * stored carrier name and the tracking number, and hands that URL to the fragment to load.
 */
package com.tordabex.orders.edit.tracking;

import android.view.View;
import android.widget.AdapterView;

import com.tordabex.tracking.Carrier;
import com.tordabex.tracking.CarrierLoader;

class CarrierSpinnerListener implements AdapterView.OnItemSelectedListener {

  final OrderTrackingFragment fragment;

  final String trackingNumber;
  final String carrierName;

  CarrierSpinnerListener(final OrderTrackingFragment fragment, final String carrierName,
      final String trackingNumber) {
    this.fragment = fragment;
    this.carrierName = carrierName;
    this.trackingNumber = trackingNumber;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Both views are reset on every selection, including the no-carrier row, so a page from an
    // earlier carrier is hidden.
    fragment.trackingWebView.setVisibility(View.INVISIBLE);
    fragment.chooseCarrierText.setVisibility(View.VISIBLE);

    Carrier carrier = (Carrier) parent.getItemAtPosition(position);
    String url;

    // Id 0 means no carrier is selected
    if (carrier.getId() != 0) {
      url = CarrierLoader.buildUrl(carrier.getId(), carrierName, trackingNumber);
      fragment.loadTrackingPage(url);
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }
}
