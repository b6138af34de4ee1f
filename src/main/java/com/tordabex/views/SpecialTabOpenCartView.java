/*
 * Builds an editable row for one special price from an inflated layout; setSpecial must run first,
 * since it sets the Special and attaches every listener that writes into it. Four text fields
 * share one watcher class that picks the Special's property by which field fired, and the
 * spinner's options come from the group whose key matches a language id. Edits reach a change
 * listener only while the row sits in a ColorChangeLinearContainer. Deleting updates the shared
 * list before removing the view, so that listener sees both changes together.
 */
package com.tordabex.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.products.SortableLabel;
import com.tordabex.products.options.OptionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One special price of an OpenCart product: customer group, priority, price and the dates it runs
 * from and to. Edits go straight into its Special; the delete button takes the Special out of the
 * list shared by all rows and the row out of its container. Both are reported to the container.
 */
public class SpecialTabOpenCartView extends LinearLayout {

    /**
     * A product_special entry as the shop sends and takes it (dates as yyyy-MM-dd).
     */
    public static class Special {
        public String customer_group_id;
        public String priority;
        public String price;
        public String date_start;
        public String date_end;
    }

    private final List<Special> values;
    /**
     * special and groups stay null until setSpecial runs.
     */
    private Special special;
    private List<OptionGroup> groups;
    /**
     * Indexed the same as the spinner's labels, so a spinner position maps straight to a group
     * key.
     */
    private List<SortableLabel> groupOptions = new ArrayList<>();

    private final Spinner customerGroupSpinner;
    private final EditText priorityEdit;
    private final EditText priceEdit;
    private final EditText dateStartEdit;
    private final EditText dateEndEdit;

    public SpecialTabOpenCartView(Context context, List<Special> values) {
        super(context);
        this.values = values;
        setOrientation(VERTICAL);
        // Inflates into this row itself, so the lookups below search the row's own children.
        inflate(context, R.layout.view_special_opencart, this);
        customerGroupSpinner = (Spinner) findViewById(R.id.special_customer_group);
        priorityEdit = (EditText) findViewById(R.id.special_priority);
        priceEdit = (EditText) findViewById(R.id.special_price);
        dateStartEdit = (EditText) findViewById(R.id.special_date_start);
        dateEndEdit = (EditText) findViewById(R.id.special_date_end);
        findViewById(R.id.special_delete).setOnClickListener(new DeleteClickListener());
    }

    /**
     * Fills the row from the special. The customer groups are those of the group whose key is the
     * language id.
     */
    public void setSpecial(List<OptionGroup> groups, String languageId, Special special) {
        this.special = special;
        this.groups = groups;
        // The fields are filled before the watchers are attached below, so filling them neither
        // writes back into the Special nor reports a change.
        priorityEdit.setText(special.priority);
        priceEdit.setText(special.price);
        dateStartEdit.setText(special.date_start);
        dateEndEdit.setText(special.date_end);
        // setCurrency reads special.customer_group_id, so the Special must be stored above first.
        setCurrency(languageId);

        priorityEdit.addTextChangedListener(new FieldWatcher(priorityEdit));
        priceEdit.addTextChangedListener(new FieldWatcher(priceEdit));
        dateStartEdit.addTextChangedListener(new FieldWatcher(dateStartEdit));
        dateEndEdit.addTextChangedListener(new FieldWatcher(dateEndEdit));
        customerGroupSpinner.setOnItemSelectedListener(new GroupSelectedListener());
    }

    /**
     * Shows the customer group names of the given language, keeping the chosen group.
     */
    public void setCurrency(String languageId) {
        groupOptions = new ArrayList<>();
        if (groups != null) {
            for (OptionGroup group : groups) {
                // The loop does not stop at a match: when several groups share the key, the last
                // one wins, and a key matching none leaves the spinner empty.
                if (group.getKey().equals(languageId)) {
                    groupOptions = group.getOptions();
                }
            }
        }
        List<String> labels = new ArrayList<>();
        // A customer group id found in no option leaves position 0 selected, e.g. id "9" among
        // keys "1" and "2" shows the first label.
        int selected = 0;
        for (int i = 0; i < groupOptions.size(); i++) {
            labels.add(groupOptions.get(i).getLabel());
            if (groupOptions.get(i).getKey().equals(special.customer_group_id)) {
                selected = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        customerGroupSpinner.setAdapter(adapter);
        customerGroupSpinner.setSelection(selected);
    }

    private void notifyChanged() {
        // A row outside a ColorChangeLinearContainer edits its Special without telling anyone.
        if (getParent() instanceof ColorChangeLinearContainer) {
            ((ColorChangeLinearContainer) getParent()).notifyChanged();
        }
    }

    private class FieldWatcher implements TextWatcher {
        private final EditText field;

        FieldWatcher(EditText field) {
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // Identity, not equality, picks the property; any field that is not one of the first
            // three is taken for the end date.
            if (field == priorityEdit) {
                special.priority = text;
            } else if (field == priceEdit) {
                special.price = text;
            } else if (field == dateStartEdit) {
                special.date_start = text;
            } else {
                special.date_end = text;
            }
            // Reports after every change to the text, each keystroke included.
            notifyChanged();
        }
    }

    /**
     * Reports only a real change of group, not the selection the spinner restores on layout.
     */
    private class GroupSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position indexes groupOptions as set by the latest setCurrency, the same list the
            // adapter was built from.
            String key = groupOptions.get(position).getKey();
            // If the special's group matched no option, the spinner's first selection of position
            // 0 differs from it and so writes the first group's key into the Special.
            if (!key.equals(special.customer_group_id)) {
                special.customer_group_id = key;
                notifyChanged();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private class DeleteClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Requires the row's parent to be a ColorChangeLinearContainer, else the cast throws.
            ColorChangeLinearContainer container = (ColorChangeLinearContainer) getParent();
            // The Special leaves the list before the view goes, so the listener told below already
            // sees the shorter list; removing the view recolours the remaining rows.
            values.remove(special);
            container.removeView(SpecialTabOpenCartView.this);
            // Calls the container held above, since after removeView the row's own getParent no
            // longer points at it.
            container.notifyChanged();
        }
    }
}
