/*
 * Colors the selected status row when the spinner selection changes: grey when the status checkbox
 * is unchecked, otherwise a color taken from the status code. An empty adapter instead starts a
 * full status reload.
 */
package com.tordabex.orders.edit.tracking;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.utils.ColorUtils;
import com.tordabex.widgets.StatusItem;

class StatusSpinnerListener implements AdapterView.OnItemSelectedListener {

  final OrderTrackingFragment fragment;

  StatusSpinnerListener(final OrderTrackingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    if (fragment.statusAdapter.getCount() == 0) {
      // An empty adapter means no statuses are shown yet. A successful reload ends in a cached
      // load that fills the spinner.
      fragment.presenter.loadStatuses();
    } else {
      if (!fragment.statusCheckBox.isChecked()) {
        ((TextView) view).setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.button_disabled_layout));
      } else {
        StatusItem orderStatus = (StatusItem) parent.getItemAtPosition(position);

        // The status code itself is passed as the color string, with Color.BLACK given as the
        // fallback for a code that does not parse.
        String color = orderStatus.getCode();

        if (color != null) {
          ((TextView) view).setTextColor(ColorUtils.parseColor(color, Color.BLACK));
        } else {
          com.tordabex.utils.Logger.error("Spinner item data equals null!!! Problem with status position!!!");
        }
      }
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
