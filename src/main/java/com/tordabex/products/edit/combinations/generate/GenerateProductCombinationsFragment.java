/*
 * Fetches the shop's attribute groups and shows each as a title with one checkbox per value. On
 * Generate it passes the ticked values, group by group, to the combinations presenter. The
 * presenter reaches this screen inside a CombinationPresenterParcelableObject, which is set before
 * the screen shows and restored from saved state when the fragment is recreated. showAttributes
 * rebuilds valueBoxes and the views together, so their order matches the groups in the reply.
 */
package com.tordabex.products.edit.combinations.generate;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.connection.ApiConnection;
import com.tordabex.connection.ApiRequest;
import com.tordabex.connection.ApiResponse;
import com.tordabex.products.edit.combination.model.CombinationPresenterParcelableObject;
import com.tordabex.products.edit.model.ValueText;
import com.tordabex.ui.base.AssistantBaseFragment;
import com.tordabex.utils.ErrorNotifier;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the shop's attributes (size, colour, ...) with their values to tick. Generate hands the
 * ticked values to the combinations presenter, which adds a combination for each mix of them, and
 * goes back to the combinations.
 */
public class GenerateProductCombinationsFragment extends AssistantBaseFragment {

    /**
     * Must be set through setPresenterObject, or restored from saved state, before generate runs.
     */
    private CombinationPresenterParcelableObject presenterObject;
    private LinearLayout groupsView;
    /** The value boxes of each attribute, in the order shown. */
    private final List<List<CheckBox>> valueBoxes = new ArrayList<>();

    /**
     * Takes an Object and casts it, so anything other than a CombinationPresenterParcelableObject
     * throws ClassCastException here.
     */
    public void setPresenterObject(Object presenterObject) {
        this.presenterObject = (CombinationPresenterParcelableObject) presenterObject;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            presenterObject = savedInstanceState.getParcelable("presenterObject");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated fragment gets the presenter back in onCreate through the key
        // the parcel carries.
        outState.putParcelable("presenterObject", presenterObject);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_presta_generate_combinations, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        groupsView = rootView.findViewById(R.id.attributeGroups);
        rootView.findViewById(R.id.generateCombinations).setOnClickListener(v -> generate());
        // The attributes are fetched again each time the view is made.
        new AttributesTask().execute();
        return rootView;
    }

    private void generate() {
        // Makes one list per group, left empty when nothing in that group is ticked, and the
        // presenter skips empty lists. Example: ticking S and M under Size and nothing under
        // Colour gives [[S, M], []] and two combinations.
        List<List<ValueText>> chosen = new ArrayList<>();
        for (List<CheckBox> boxes : valueBoxes) {
            List<ValueText> values = new ArrayList<>();
            for (CheckBox box : boxes) {
                if (box.isChecked()) {
                    values.add((ValueText) box.getTag());
                }
            }
            chosen.add(values);
        }
        presenterObject.getPresenter().generateCombinations(chosen);
        // Goes back to the combinations list, where the presenter has already added the new rows.
        getActivity().onBackPressed();
    }

    private void showAttributes(JSONArray groups) {
        groupsView.removeAllViews();
        // Cleared together with the views, so a second reply leaves no boxes from the first one
        // behind.
        valueBoxes.clear();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            TextView title = new TextView(getContext());
            title.setText(group.optString("name"));
            title.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
            groupsView.addView(title);
            List<CheckBox> boxes = new ArrayList<>();
            JSONArray values = group.optJSONArray("values");
            for (int j = 0; values != null && j < values.length(); j++) {
                JSONObject value = values.optJSONObject(j);
                CheckBox box = new CheckBox(getContext());
                box.setText(value.optString("name"));
                // The tag keeps the value id for the combination and "group - value" as the text
                // that names it, for example "Size - M".
                box.setTag(new ValueText(value.optString("id"), group.optString("name") + " - " + value.optString("name")));
                groupsView.addView(box);
                boxes.add(box);
            }
            valueBoxes.add(boxes);
        }
    }

    private class AttributesTask extends AsyncTask<Void, Void, ApiResponse> {
        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            ApiRequest request = new ApiRequest();
            request.addParam("call_function", "get_attributes");
            ApiConnection connection = new ApiConnection();
            connection.setShop(MainApp.getInstance().getCurrentShop());
            connection.setRequest(request);
            return connection.execute();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            hideProgress();
            // On an error no boxes are built; Generate then passes an empty list, which adds no
            // combination.
            if (response.hasError() || response.data == null) {
                showToast(ErrorNotifier.getInstance().getMessage(response.errorCode));
                return;
            }
            JSONArray groups = response.data.optJSONArray("attribute_groups");
            // A reply without attribute_groups shows no groups instead of failing.
            showAttributes(groups != null ? groups : new JSONArray());
        }
    }
}
