/*
 * Reacts to a checkbox toggle by enabling or disabling the fragment's status spinner and refresh
 * button together. Before that, it replays the spinner's current selection through the spinner's
 * own item-selected listener.
 */
package com.tordabex.orders.edit.tracking;

import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.utils.ViewUtils;

class AutoRefreshCheckListener implements CompoundButton.OnCheckedChangeListener {

  final OrderTrackingFragment fragment;

  AutoRefreshCheckListener(OrderTrackingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    AdapterView.OnItemSelectedListener statusListener = fragment.statusSpinner.getOnItemSelectedListener();
    if (statusListener != null) {
      // Reports the current view, position and id as a fresh selection, so the listener's coloring
      // logic runs again without the user picking a row; with no listener set, the replay is
      // skipped.
      statusListener.onItemSelected(fragment.statusSpinner,
          fragment.statusSpinner.getSelectedView(), fragment.statusSpinner.getSelectedItemPosition(),
          fragment.statusSpinner.getSelectedItemId());
    }
    fragment.statusSpinner.setEnabled(isChecked);
    ViewUtils.setButtonEnabled(fragment.getContext(), isChecked, fragment.refreshButton,
        R.drawable.ic_action_refresh_holo_light);
  }
}
