package com.tordabex.activity;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.preferences.PreferenceController;
import com.tordabex.products.details.ProductDetailsFragment;
import com.tordabex.products.list.ProductsFragment;

/**
 * Base of the app's activities: the PIN step before a purchase. With no PIN set in the settings the
 * purchase goes on at once; otherwise only the right PIN lets it go on.
 */
public abstract class RequestPermissionPinCompatActivity extends AppCompatActivity {

    public void showPinDialog() {
        if (!MainApp.getInstance().isPinRequired()) {
            onPinAccepted();
            return;
        }

        final EditText pinEdit = new EditText(this);
        pinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(this)
                .setTitle(R.string.enter_pin)
                .setView(pinEdit)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String pin = new PreferenceController(this).getString("purchase_pin", "");
                    if (pin.equals(pinEdit.getText().toString())) {
                        onPinAccepted();
                    } else {
                        Toast.makeText(this, R.string.msg_wrong_pin, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Goes on with the purchase of the item chosen on the screen shown. */
    private void onPinAccepted() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (!fragment.isVisible()) {
                continue;
            }
            if (fragment instanceof ProductDetailsFragment) {
                ((ProductDetailsFragment) fragment).queryPurchases();
            } else if (fragment instanceof ProductsFragment) {
                ((ProductsFragment) fragment).queryBilling();
            }
        }
    }
}
