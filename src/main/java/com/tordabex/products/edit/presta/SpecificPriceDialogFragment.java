/*
 * Shows a form of six fields for one specific price, filled from the SpecificPrice given through
 * setSpecificPrice when editing and left empty when adding. On save, the fields are read back into
 * that same object, or into a new one, and blank fields become the model's defaults. The result
 * goes to the presenter of the target fragment, which must be a ProductEditFragmentPresta. Cancel
 * changes nothing.
 */
package com.tordabex.products.edit.presta;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.products.edit.presta.model.SpecificPrice;
import com.tordabex.utils.DateFormatter;

import java.util.Locale;

/**
 * Adds a specific price, or edits the one it is given. Its target fragment (the product form)
 * gets the result.
 */
public class SpecificPriceDialogFragment extends DialogFragment {

    /**
     * Null means the dialog adds a new price; set it before the dialog is created so the fields
     * can be prefilled.
     */
    private SpecificPrice specificPrice;

    public void setSpecificPrice(SpecificPrice specificPrice) {
        this.specificPrice = specificPrice;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View form = getActivity().getLayoutInflater().inflate(R.layout.dialog_specific_price_presta, null);
        final EditText from = form.findViewById(R.id.specificPriceFrom);
        final EditText to = form.findViewById(R.id.specificPriceTo);
        final EditText price = form.findViewById(R.id.specificPricePrice);
        final EditText discount = form.findViewById(R.id.specificPriceDiscount);
        final Spinner reductionType = form.findViewById(R.id.specificPriceReductionType);
        final EditText fromQuantity = form.findViewById(R.id.specificPriceFromQuantity);
        if (specificPrice != null) {
            from.setText(DateFormatter.formatDate(specificPrice.getDateFrom()));
            to.setText(DateFormatter.formatDate(specificPrice.getDateTo()));
            // The marker for keeping the product's price shows as an empty field, and saving an
            // empty field turns it back into the marker.
            price.setText(specificPrice.getPrice().equals("-1.000000") ? "" : specificPrice.getPrice());
            discount.setText(specificPrice.getDiscount());
            // Spinner position 0 is an amount and position 1 a percentage; any reduction type
            // other than "amount" selects position 1.
            reductionType.setSelection(specificPrice.getReductionType().equals("amount") ? 0 : 1);
            fromQuantity.setText(specificPrice.getFromQuantity());
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.specific_price)
                .setView(form)
                .setPositiveButton(R.string.btn_save, (dialog, which) -> {
                    // Editing writes into the given object itself, so the caller's instance
                    // changes; adding starts from the model's defaults, with an empty id.
                    SpecificPrice result = specificPrice != null ? specificPrice : new SpecificPrice();
                    result.setDateFrom(DateFormatter.parseDate(from.getText().toString()));
                    // Locale.US in the price format below keeps a dot as the decimal separator
                    // whatever the device locale, so "12.5" saves as "12.500000".
                    result.setDateTo(DateFormatter.parseDate(to.getText().toString()));
                    // An empty price keeps the product's own price.
                    result.setPrice(price.getText().toString().isEmpty() ? "-1.000000"
                            : String.format(Locale.US, "%.6f", Double.parseDouble(price.getText().toString())));
                    // A blank discount saves as "0" and a blank minimum quantity below as "1", the
                    // same values a new SpecificPrice starts with; any other text is kept as
                    // typed.
                    result.setDiscount(discount.getText().toString().isEmpty() ? "0" : discount.getText().toString());
                    // Maps the spinner position back to the same two strings that selected it when
                    // the form was filled.
                    result.setReductionType(reductionType.getSelectedItemPosition() == 0 ? "amount" : "percentage");
                    result.setFromQuantity(fromQuantity.getText().toString().isEmpty() ? "1" : fromQuantity.getText().toString());
                    ((ProductEditFragmentPresta) getTargetFragment()).getPresenter().onSpecificPriceSaved(result);
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
