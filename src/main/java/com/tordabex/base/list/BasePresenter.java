package com.tordabex.base.list;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.connection.ApiConnection;
import com.tordabex.connection.ApiRequest;
import com.tordabex.sorting.SortOption;
import com.tordabex.utils.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list loaded page by page: the page last asked for, the running load, the search text, the
 * sort option and the filter (dates and order statuses). Subclasses build and send the request
 * (loadData) and keep the rows.
 */
public abstract class BasePresenter {

    /** The screen; listView is the same object. */
    public final ListCallback callback;
    public final ListCallback listView;

    /** The page last asked for; 0 before the first. */
    public int page;
    public AsyncTask<ApiRequest, ?, ?> loadTask;
    /** Set when a load is cancelled for a new one, so the cancelled one shows no empty view. */
    public boolean cancelQuietly;

    protected String searchQuery;
    protected SortOption sortOption;
    protected final List<SortOption> sortOptions = new ArrayList<>();

    protected String dateFrom = "";
    protected String dateTo = "";
    protected String statuses;
    protected boolean withPaid;
    protected boolean withConfirmed;
    /** The number of rows the shop has for the current search and filter. */
    public int totalCount;

    private boolean initialized;

    protected BasePresenter(ListCallback callback) {
        this.callback = callback;
        this.listView = callback;
    }

    public abstract void loadData();

    public abstract void resetData();

    public abstract void fillSortOptions();

    public abstract void loadSortOption();

    /** Keeps the chosen sort option for the list's current mode. */
    protected abstract void saveSortOption();

    /** The first load waits until the screen is shown. */
    public void start() {
        if (!((Fragment) callback).isHidden()) {
            initialize();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize() {
        initialized = true;
        refresh();
    }

    public boolean isLoading() {
        return loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED && !loadTask.isCancelled();
    }

    /** Loads the first page again; a load still running is dropped. */
    public void refresh() {
        if (isLoading()) {
            cancelQuietly = true;
            loadTask.cancel(true);
        }
        page = 0;
        loadData();
    }

    /** The filter is kept in the shop connection; loading again applies it. */
    public void applyFilter() {
        refresh();
    }

    public void openSorting() {
        if (sortOption == null) {
            loadSortOption();
        }
        sortOptions.clear();
        fillSortOptions();
        String[] labels = new String[sortOptions.size()];
        int checked = 0;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = sortOptions.get(i).getLabel();
            if (sortOption != null && sortOptions.get(i).getKey().equals(sortOption.getKey())) {
                checked = i;
            }
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.sort_by)
                .setSingleChoiceItems(labels, checked, null)
                .setPositiveButton(R.string.sort_ascending, new SortChosenListener(true))
                .setNegativeButton(R.string.sort_descending, new SortChosenListener(false))
                .show();
    }

    /** Loads the shop's order statuses, then lets the user choose statuses and dates. */
    public void openFilter() {
        new StatusesLoadTask().execute();
    }

    private Context getContext() {
        return ((Fragment) callback).getActivity();
    }

    private class SortChosenListener implements DialogInterface.OnClickListener {

        private final boolean ascending;

        SortChosenListener(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
            sortOption = sortOptions.get(position);
            sortOption.setAscending(ascending);
            saveSortOption();
            refresh();
        }
    }

    /**
     * The filter dialog: order statuses as checkboxes (the shop's status filter is their ids,
     * comma separated, "-1" when none is chosen) and the dates that ordered products count from
     * and to.
     */
    private class StatusesLoadTask extends AsyncTask<Void, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(Void... voids) {
            ApiRequest request = new ApiRequest();
            request.addParam("call_function", "get_orders_statuses");
            ApiConnection connection = new ApiConnection();
            connection.setShop(MainApp.getInstance().getCurrentShop());
            connection.setRequest(request);
            return JsonParser.parseArray(connection.execute());
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (getContext() == null) {
                return;
            }
            final int count = result == null ? 0 : result.length();
            final String[] ids = new String[count];
            String[] names = new String[count];
            final boolean[] checked = new boolean[count];
            List<String> chosen = java.util.Arrays.asList(MainApp.getInstance().getCurrentShop().statusFilter.split(","));
            for (int i = 0; i < count; i++) {
                JSONObject status = result.optJSONObject(i);
                ids[i] = status.optString("st_id");
                names[i] = status.optString("st_name");
                checked[i] = chosen.contains(ids[i]);
            }
            final View datesView = View.inflate(getContext(), R.layout.dialog_list_filter, null);
            ((EditText) datesView.findViewById(R.id.filter_date_from)).setText(dateFrom);
            ((EditText) datesView.findViewById(R.id.filter_date_to)).setText(dateTo);
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.filter)
                    .setMultiChoiceItems(names, checked, null)
                    .setView(datesView)
                    .setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ListView list = ((AlertDialog) dialog).getListView();
                            StringBuilder filter = new StringBuilder();
                            for (int i = 0; i < count; i++) {
                                if (list.isItemChecked(i)) {
                                    filter.append(filter.length() > 0 ? "," : "").append(ids[i]);
                                }
                            }
                            MainApp.getInstance().getCurrentShop().statusFilter = filter.length() > 0 ? filter.toString() : "-1";
                            dateFrom = ((EditText) datesView.findViewById(R.id.filter_date_from)).getText().toString().trim();
                            dateTo = ((EditText) datesView.findViewById(R.id.filter_date_to)).getText().toString().trim();
                            applyFilter();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }
}
