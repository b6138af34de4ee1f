/*
 * Shows the shipment tracking entries of one order as a tab and lets the user open or edit them.
 * When the order arrives, onOrderLoaded keeps its "order_tracking" JSON array in trackingArray and
 * lists it through TrackingItemsAdapter. Tapping an entry runs showTrackingDialog, which either
 * loads the store's tracking URL in a WebView or lets the user choose a carrier for the bare
 * tracking number. The edit dialog takes a number typed in or returned by the barcode scanner. It
 * also loads order statuses through the presenter, which reports back through the
 * OrderTrackingView methods that drive that dialog's widgets.
 */
package com.tordabex.orders.edit.tracking;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordabex.utils.Logger;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.FeatureFlags;
import com.tordabex.MainApp;
import com.tordabex.ParentActivity;
import com.tordabex.adapters.StatusAdapter;
import com.tordabex.fragments.BaseTabFragment;
import com.tordabex.orders.OrderModel;
import com.tordabex.orders.details.OrderDetailsFragment;
import com.tordabex.orders.detail.tabs.TrackingItemsAdapter;
import com.tordabex.activity.barcode.SimpleBarcodeScannerActivity;
import com.tordabex.preferences.PreferenceController;
import com.tordabex.tracking.Carrier;
import com.tordabex.tracking.CarrierChooser;
import com.tordabex.tracking.CarrierLoader;
import com.tordabex.tracking.CarrierSpinner;
import com.tordabex.utils.ViewUtils;
import com.tordabex.widgets.StatusItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTrackingFragment extends BaseTabFragment implements OrderTrackingView, CarrierChooser.CarrierChangeListener {
    /**
     * Carrier preselected in the carrier spinner: read from preferences in onActivityCreated (0
     * when nothing is stored) and saved again by selectCarrier.
     */
    int carrierId = 0;
    LayoutInflater inflater;
    /**
     * Set only by selectCarrier, so getTrackingCode returns null until a carrier has been chosen.
     */
    String trackingCode;
    CarrierSpinner carrierSpinner;
    LinearLayout loadingLayout;
    TextView chooseCarrierText;
    WebView trackingWebView;
    ArrayList<Carrier> carriers;
    Resources resources;
    OrderModel order;
    private Toolbar toolbar;
    private AlertDialog dialog;
    private ProgressBar statusLoader;
    EditText trackNumberEdit;

    /**
     * Set by onOrderLoaded and cleared by clearTrackingList; the getDateAdded, getCarrierName and
     * getTrackUrl lookups index into it by list position.
     */
    JSONArray trackingArray = null;
    TrackingItemsAdapter adapter;
    RecyclerView recyclerView;

    private ProgressDialog progressDialog;

    ImageButton refreshButton;
    /**
     * Created in onCreateView, so showEditTrackingDialog, which calls it, only works after the
     * view exists.
     */
    OrderTrackingActions presenter;
    StatusAdapter statusAdapter;
    Spinner statusSpinner;

    CheckBox statusCheckBox, notifyCheckBox;


    /**
     * The scanner is started with request code 32123, the code onActivityResult checks before
     * opening the edit dialog with the scanned barcode. In two-pane mode the activity starts it
     * and first sets resultFragmentTag; otherwise the parent fragment starts it.
     */
    final void openScanner() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SimpleBarcodeScannerActivity.class);

        if (MainApp.getInstance().isTwoPane()) {
            ParentActivity.resultFragmentTag = "OrderDetailsFragment";
            getActivity().startActivityForResult(intent, 32123);
        } else {
            getParentFragment().startActivityForResult(intent, 32123);
        }
    }

    /**
     * A null barcode becomes an empty field, so the dialog also works for typing a number by hand.
     * Each call rebuilds the widgets and replaces the dialog field, which the dismiss and status
     * methods below then act on.
     */
    final void showEditTrackingDialog(String barcode) {
        String trackNumber = barcode == null ? "" : barcode;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(
                R.layout.edit_track_number_dialog,
                (ViewGroup) getActivity().findViewById(R.id.scanResultLayout)
        );


        trackNumberEdit = (EditText) layout.findViewById(R.id.scan_result_number);
        notifyCheckBox = (CheckBox) layout.findViewById(R.id.barcode_change_notify);
        statusCheckBox = (CheckBox) layout.findViewById(R.id.check_box_status);
        statusSpinner = (Spinner) layout.findViewById(R.id.order_statuses_spinner);
        statusLoader = (ProgressBar) layout.findViewById(R.id.order_statuses_loader);
        refreshButton = (ImageButton) layout.findViewById(R.id.order_statuses_refresh_btn);

        // The status spinner starts disabled while the presenter loads the statuses; the list
        // reaches it through setStatuses.
        statusSpinner.setEnabled(false);

        statusSpinner.setOnItemSelectedListener(new StatusSpinnerListener(this));
        presenter.loadStatuses();

        refreshButton.setOnClickListener(new RefreshClickListener(this));
        ViewUtils.setIcon(getContext(), false, refreshButton, R.drawable.ic_action_refresh_holo_light);
        statusCheckBox.setOnCheckedChangeListener(new AutoRefreshCheckListener(this));

        trackNumberEdit.setText(trackNumber);

        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(resources.getString(R.string.str_edit_tracking_number))
                .setView(layout)
                .setCancelable(true)
                .setPositiveButton(
                        resources.getString(R.string.btn_apply),
                        new SaveTrackingClickListener(this))
                .setNeutralButton(
                        resources.getString(R.string.btn_scan_barcode),
                        new ScanBarcodeClickListener(this))
                .create();

        dialog.show();
        // The window is taken from the dialog after show, and its soft-input mode keeps the
        // keyboard closed when the dialog opens.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * The chooser text and WebView are hidden and the loading layout shown before the page loads.
     * JavaScript and DOM storage are turned on for the carrier page, and wide-viewport overview
     * mode fits the page to the dialog width.
     */
    final void loadTrackingPage(String url) {
        chooseCarrierText.setVisibility(View.INVISIBLE);
        trackingWebView.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        WebSettings webSettings = trackingWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        trackingWebView.loadUrl(url);
        trackingWebView.setWebViewClient(new TrackingWebViewClient(this));
    }

    /**
     * Returns null when the entry has no "date_add" key, or when the position is out of range,
     * since getJSONObject then throws a JSONException, which is logged.
     */
    private String getDateAdded(int location) {
        try {
            JSONObject tracking = trackingArray.getJSONObject(location);
            if (tracking.has("date_add")) {
                return tracking.getString("date_add");
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * Prefers "carrier_name" and falls back to "title"; null when neither key is present or the
     * lookup fails.
     */
    private String getCarrierName(int location) {
        try {
            JSONObject tracking = trackingArray.getJSONObject(location);

            if (tracking.has("carrier_name")) {
                return tracking.getString("carrier_name");
            } else if (tracking.has("title")) {
                return tracking.getString("title");
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * Returns the store-provided tracking URL for the entry, or null when the key is missing or
     * the lookup fails.
     */
    private String getTrackUrl(int position) {
        try {
            JSONObject tracking = trackingArray.getJSONObject(position);
            if (tracking.has("track_url")) {
                return tracking.getString("track_url");
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * Reads from the adapter's item rather than from trackingArray. Both keys are checked, so when
     * an entry has both "track_number" and "tracking_number", the second one wins because it is
     * read last.
     */
    final String getTrackingNumber(int position) {
        String trackingNumber = null;

        JSONObject tracking = adapter.getItem(position);
        if (tracking.has("track_number")) {
            try {
                trackingNumber = tracking.getString("track_number");
            } catch (JSONException e) {
                Logger.error(e);
            }
        }

        if (tracking.has("tracking_number")) {
            try {
                trackingNumber = tracking.getString("tracking_number");
            } catch (JSONException e) {
                Logger.error(e);
            }
        }

        return trackingNumber;
    }

    /**
     * Nothing happens until the FeatureFlags permission check with code 5003 passes; otherwise the
     * permission is requested and the method returns.
     */
    final void showTrackingDialog(int position) {
        FeatureFlags flags = FeatureFlags.getInstance();
        if (!flags.hasPermission(5003)) {
            flags.requestPermission(activity, context, 5003);
            return;
        }

        // Inflated lazily from the activity and kept for later calls.
        if (inflater == null) {
            inflater = activity.getLayoutInflater();
        }
        View formElementsView = inflater.inflate(R.layout.dialog_tracking, null);
        formElementsView.setFocusable(true);

        carrierSpinner = (CarrierSpinner) formElementsView.findViewById(R.id.dialog_tracking_spCarriers);
        loadingLayout = (LinearLayout) formElementsView.findViewById(R.id.dialog_tracking_llLoading);
        chooseCarrierText = (TextView) formElementsView.findViewById(R.id.dialog_tracking_tvChooseCarrier);
        trackingWebView = (WebView) formElementsView.findViewById(R.id.dialog_tracking_wvTracking);
        EditText hiddenEdit = (EditText) formElementsView.findViewById(R.id.hidden_edit);
        hiddenEdit.setFocusable(true);
        hiddenEdit.requestFocus();

        final String trackingUrl = getTrackUrl(position);
        final String trackingNumber = getTrackingNumber(position);
        final String dateAdded = getDateAdded(position);
        final String carrierName = getCarrierName(position);

        // With both a URL and a number, the store page is shown directly and the carrier spinner
        // is hidden. With only a number, the user picks a carrier. With no number at all, a
        // message is shown and no dialog opens, even if a URL exists.
        if ((trackingUrl != null) && (trackingNumber != null) && trackingUrl.length() > 0 && trackingNumber.length() > 0) {
            carrierSpinner.setVisibility(View.GONE);
            loadTrackingPage(trackingUrl);
        } else if ((trackingNumber != null) && (trackingNumber.length() > 0)) {
                // Carriers are reloaded from resources on each call and stored in the field that
                // selectCarrier also searches.
                carriers = CarrierLoader.load(resources);
                carrierSpinner.setFragment(this);
                carrierSpinner.setTrackingCode(trackingNumber);
                carrierSpinner.setCarrier(carrierName);
                carrierSpinner.setFragmentManager(getFragmentManager());
                carrierSpinner.setAdapter(new CarrierAdapter(
                        context,
                        android.R.layout.simple_spinner_dropdown_item,
                        carriers));

                carrierSpinner.setOnItemSelectedListener(new CarrierSpinnerListener(this, carrierName, trackingNumber));
               // Preselects the saved carrier by id and stops at the first match. If no carrier
               // has that id, for example the default 0, the spinner keeps its default selection.
               for (int i = 0, m = carriers.size(); i< m; i++) {
                    if (carriers.get(i).getId() == carrierId) {
                        carrierSpinner.setSelection(i);
                        break;
                    }
                }
        } else {
            showMessage(resources.getString(R.string.track_url_emtpy));
            return;
        }


        // From here on trackingNumber is known to be non-null and non-empty, since the else branch
        // above returned. The title's condition is therefore the same test as the first branch:
        // whether the store URL path was taken.
        View titleView = inflater.inflate(R.layout.dialog_tracking_title, null);
        TextView tvTitle = (TextView) titleView.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.str_track_order);
        TextView tvSubtitleName = (TextView) titleView.findViewById(R.id.tvSubtitleName);
        TextView tvSubtitleValue = (TextView) titleView.findViewById(R.id.tvSubtitleValue);

        if ((trackingUrl != null) && (trackingUrl.length() > 0) && (trackingNumber.length() > 0)) {

            tvSubtitleName.setText(resources.getString(R.string.track_url_from_store) + ":");
            tvSubtitleValue.setText(trackingUrl);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, R.id.tvSubtitleName);
            // Converts 9dp of right margin to pixels, rounding to nearest. With density 2.0,
            // 9*2+0.5=18.5 truncates to 18; with density 1.5, 13.5+0.5=14.
            lp.setMargins(0, 0, ((int) (9 * resources.getDisplayMetrics().density + 0.5f)), 0);
            tvSubtitleValue.setLayoutParams(lp);

            RelativeLayout rlTitle = (RelativeLayout) titleView.findViewById(R.id.rlTitleContainer);
            rlTitle.setOnClickListener(new ShowTrackingUrlListener(this, trackingUrl));
        } else {
            tvSubtitleName.setText(resources.getString(R.string.str_tracking_number) + ": ");
            tvSubtitleValue.setText(trackingNumber);
            tvSubtitleValue.setOnClickListener(new CopyTrackingListener(this, trackingNumber));
        }


        Dialog trackingDialog = new AlertDialog.Builder(activity)
                .setView(formElementsView)
                .setCustomTitle(titleView)
                .create();
        // A failure to show the dialog is logged, and the method still goes on to size the window.
        try {
            trackingDialog.show();
        } catch (Exception e) {
            Logger.error(e);
        }

        // Copies the current window attributes and overrides only the size, so the dialog spans
        // the full width and fits its content in height.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = trackingDialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    /**
     * This and the next five status and edit-dialog methods use widgets or the dialog field
     * assigned only in showEditTrackingDialog, so they expect that dialog to have been built
     * first.
     */
    @Override
    public void hideRefreshButton() {
        refreshButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showProgress() {
        statusLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void selectOrderStatus() {
        // Looks up the order's status code in the loaded list. When it is missing, the presenter
        // is asked to refresh the statuses instead of leaving a wrong selection.
        int statusPosition = statusAdapter.getPosition(order.getStatus_code());
        // the order's status is not in the loaded list
        if (statusPosition == -1){
            presenter.refreshStatuses();
        } else {
            statusSpinner.setSelection(statusPosition);
        }
    }

    @Override
    public void showRefreshButton() {
        refreshButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideStatusesProgress() {
        statusLoader.setVisibility(View.INVISIBLE);
    }

    @Override
    public void dismissTrackingDialog() {
        dialog.dismiss();
    }

    @Override
    public void hideSavingProgress() {
        // Dismisses only a dialog that exists and is showing, so calling it with no save in
        // progress does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showSavingProgress() {
        // One ProgressDialog is created lazily and reused for every save.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(resources.getString(R.string.wg_loading));
        progressDialog.show();
    }


    /**
     * A plain ArrayAdapter, so each carrier is shown using its toString text.
     */
    private class CarrierAdapter extends ArrayAdapter<Carrier> {
        public CarrierAdapter(Context context, int textViewResourceId, ArrayList<Carrier> data) {
            super(context, textViewResourceId, data);
        }
    }

    /**
     * Detaches the adapter so the list empties. recyclerView is still null if no order has been
     * loaded, hence the check.
     */
    public void clearTrackingList(){
        trackingArray = null;
        if (recyclerView != null){
            recyclerView.setAdapter(null);
        }
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resources = context.getResources();
        PreferenceController prefs = new PreferenceController(context);
        // Restores the carrier chosen in an earlier session so the carrier spinner can preselect
        // it.
        carrierId = prefs.getInt("selected_carrier_id", 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles only a successful result for the scanner's request code 32123, and reopens the
        // edit dialog filled with the "barcode" extra.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 32123) {
                String result = intent.getStringExtra("barcode");
                showEditTrackingDialog(result);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // Taken from the activity because onCreateOptionsMenu inflates into this toolbar's menu
        // instead of the menu it receives.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        // Registers this tab with its parent details fragment so the parent can reach it.
        if (getParentFragment() instanceof OrderDetailsFragment) {
            ((OrderDetailsFragment) getParentFragment()).trackingTab = this;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Menu optionsMenu = toolbar.getMenu();
        inflater.inflate(R.menu.details_menu, optionsMenu);
        // The details menu is reused here, but its list-refresh item is hidden on this tab.
        optionsMenu.findItem(R.id.refresh_list).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.items_tab_fragment, container, false);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);

        presenter = new OrderTrackingPresenter(this);
        return rootView;
    }

    @Override
    protected void onOrderLoaded(Object result) {
        // getJSONObject throws when "order_info" is missing or is not an object. The exception is
        // logged and leaves orderInfo null, which shows the empty state and stops here.
        JSONObject data = (JSONObject) result;
        JSONObject orderInfo = null;
        try {
            orderInfo = data.getJSONObject("order_info");
        } catch (JSONException e) {
            Logger.error(e);
        }
        if (orderInfo == null) {
            setEmptyState(true);
            return;
        }
        setEmptyState(false);


        try {
            // A missing "order_tracking" key clears the array. A value that is not an array throws
            // instead, and the array keeps whatever it held before.
            if (data.has("order_tracking")) {
                trackingArray = data.getJSONArray("order_tracking");
            } else {
                trackingArray = null;
            }
        } catch (JSONException e) {
            Logger.error(e);
        }

        // The list is reconfigured on every load, and a new adapter is attached only when there
        // are entries.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getBaseContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);


        // A null array and an empty array both count as empty.
        if (trackingArray == null || trackingArray != null && trackingArray.length() <= 0) {
            setEmptyState(true);
        } else {
            setEmptyState(false);
            adapter = new TrackingItemsAdapter(context, trackingArray, this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void selectCarrier(int carrierId, String trackingCode) {
        this.carrierId = carrierId;
        new PreferenceController(context).putInt("selected_carrier_id", this.carrierId);
        this.trackingCode = trackingCode;
        for (int i = 0, m = carriers.size(); i < m; i++) {
            if (carriers.get(i).getId() == carrierId) {
                carrierSpinner.setSelection(i);
                break;
            }
        }
    }

    public void setOrder(OrderModel order) {
        this.order = order;
    }

    /**
     * Menu clicks are handled by TrackingMenuItemListener, which gets the tapped entry's position.
     */
    public void showItemPopup(View v, int position) {
        PopupMenu popupMenu = new PopupMenu(context, v);
        popupMenu.setOnDismissListener(new PopupDismissListener(this));
        popupMenu.inflate(R.menu.track_item_popup_menu);
        popupMenu.setOnMenuItemClickListener(new TrackingMenuItemListener(this, position));
        popupMenu.show();
    }

    @Override
    public void setStatuses(StatusItem[] statuses) {
        // Replaces the status adapter each time, so selectOrderStatus always searches the most
        // recently delivered list.
        statusAdapter = new StatusAdapter(getContext(), statuses);
        statusSpinner.setAdapter(statusAdapter);
    }
}
