/*
 * Lets the user view and edit one store product's fields, acting as the view for a
 * ProductEditPresenter that onInitData builds with this fragment, the current product and the
 * loading, saving, image-compressing and image-file helpers. onCreateView binds every widget and
 * hides the extended rows when a feature flag is not supported; the presenter then fills the
 * widgets through the set and select methods and reads them back through the getters. Change
 * listeners are attached by addFieldListeners and addDescriptionListeners and detached by
 * removeFieldListeners, so text set while they are detached is not reported. Barcode scans and the
 * availability date go through camera permission, activity results and a date picker, and the
 * results end up in the presenter.
 */
package com.tordabex.products.edit.product;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.FeatureFlags;
import com.tordabex.activity.barcode.SimpleBarcodeScannerActivity;
import com.tordabex.utils.DateFormatter;
import com.tordabex.utils.Logger;
import com.tordabex.languages.Language;
import com.tordabex.products.LabelSpinnerAdapter;
import com.tordabex.products.ProductModel;
import com.tordabex.products.SortableLabel;
import com.tordabex.products.options.OptionGroup;
import com.tordabex.products.edit.BaseProductEditFragment;
import com.tordabex.products.edit.DefaultImageCompressor;
import com.tordabex.products.edit.ImageFileManager;
import com.tordabex.products.edit.ProductEditDataLoadingInteractor;
import com.tordabex.products.edit.ProductEditDataSavingInteractor;
import com.tordabex.views.ColorChangeLinearContainer;
import com.tordabex.views.SpecialChangeListener;
import com.tordabex.views.SpecialTabOpenCartView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Product edit fragment for OpenCart stores
 */

public class ProductEditFragment extends BaseProductEditFragment implements ProductEditView, DatePickerDialog.OnDateSetListener {

    private EditText modelEdit;
    private EditText quantityEdit;
    private EditText priceEdit;
    private EditText descriptionEdit;
    private EditText isbnEdit;
    private EditText upcEdit;
    private EditText janEdit;
    private EditText eanEdit;
    private EditText skuEdit;
    private EditText mpnEdit;
    private EditText locationEdit;
    private EditText minimumQuantityEdit;
    private EditText dateEdit;

    private ImageButton scanEanButton;
    private ImageButton scanIsbnButton;
    private ImageButton scanJanButton;
    private ImageButton scanUpcButton;
    
    /**
     * One shared watcher instance serves the name, description and all text fields;
     * removeTextChangedListener matches by identity, so the add and remove methods must pass this
     * same object.
     */
    protected TextWatcher textWatcher = new TextChangeWatcher(ProductEditFragment.this);
    /**
     * Attached to the enable switch only while field listeners are active.
     */
    private CompoundButton.OnCheckedChangeListener enableCheckedListener = new YesNoCheckListener(ProductEditFragment.this);

    private ColorChangeLinearContainer specialContainer;
    private Button addSpecialButton;
    
    private RadioButton shippingYesButton;
    private RadioButton shippingNoButton;
    private RadioButton stockYesButton;
    private RadioButton stockNoButton;
    private Spinner languagesSpinner;
    TextView enableText;
    private LanguageAdapter languageAdapter;

    private Spinner manufacturerSpinner;
    private Spinner taxClassSpinner;
    private Spinner outOfStockSpinner;
    private SwitchCompat enableSwitch;
    
    /**
     * Written by the select methods with the position the presenter chose; the get*Selection
     * methods read the spinners directly rather than these fields.
     */
    int manufacturerSelection;
    int taxClassSelection;
    int outOfStockSelection;
    
    LabelSpinnerAdapter manufacturerAdapter;
    LabelSpinnerAdapter taxClassAdapter;
    LabelSpinnerAdapter outOfStockAdapter;
    
    /**
     * Set on the specials container by addDescriptionListeners and replaced with null by
     * removeDescriptionListeners.
     */
    SpecialChangeListener specialChangeListener = new DefaultChangeListener(ProductEditFragment.this);
    
    /**
     * One instance is shared by all three spinners, the next by both Yes radio buttons, and the
     * scan listener by all four scan buttons.
     */
    private AdapterView.OnItemSelectedListener spinnerItemListener = new SpinnerChangeListener(ProductEditFragment.this);
    private CompoundButton.OnCheckedChangeListener shippingStockCheckedListener = new CheckChangeListener(ProductEditFragment.this);
    private View.OnClickListener scanClickListener = new ScanButtonListener(ProductEditFragment.this);

    @Override protected void onInitData() {
        // The presenter keeps the product reference held at this moment, so product must already
        // be assigned before this runs.
        presenter = new ProductEditPresenter(this, product, new ProductEditDataLoadingInteractor(), new DefaultImageCompressor(), new ProductEditDataSavingInteractor(), new ImageFileManager());
    }

    @Override protected int getLayoutResId() {
        return R.layout.fragment_product_edit_opencart;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base call inflates rootView, which every findViewById below depends on, so it must
        // come first.
        super.onCreateView(inflater, container, savedInstanceState);
        
        modelEdit = (EditText) rootView.findViewById(R.id.model);
        quantityEdit = (EditText) rootView.findViewById(R.id.quantity);
        priceEdit = (EditText) rootView.findViewById(R.id.price_tax_excluded);
        descriptionEdit = (EditText) rootView.findViewById(R.id.description_value);
        isbnEdit = (EditText) rootView.findViewById(R.id.isbn);
        eanEdit = (EditText) rootView.findViewById(R.id.ean);
        upcEdit = (EditText) rootView.findViewById(R.id.upc);
        janEdit = (EditText) rootView.findViewById(R.id.jan);
        skuEdit = (EditText) rootView.findViewById(R.id.sku);
        mpnEdit = (EditText) rootView.findViewById(R.id.mpn );
        locationEdit = (EditText) rootView.findViewById(R.id.location );
        dateEdit = (EditText) rootView.findViewById( R.id.date );
        specialContainer = (ColorChangeLinearContainer) rootView.findViewById(R.id.conteiner_special);
        addSpecialButton = (Button) rootView.findViewById(R.id.add_special);
        // The add-special button is wired here once and, unlike the field listeners, is never
        // detached.
        addSpecialButton.setOnClickListener(new ActionClickListener(ProductEditFragment.this));
        shippingYesButton = (RadioButton) rootView.findViewById(R.id.shipping_yes);
        shippingNoButton = (RadioButton) rootView.findViewById(R.id.shipping_no);
        stockYesButton = (RadioButton) rootView.findViewById(R.id.subtrack_stock_yes);
        stockNoButton = (RadioButton) rootView.findViewById(R.id.subtrack_stock_no);
        minimumQuantityEdit = (EditText)  rootView.findViewById(R.id.minimum_quantity);        
        manufacturerSpinner = (Spinner) rootView.findViewById(R.id.manufacturer);
        outOfStockSpinner = (Spinner) rootView.findViewById(R.id.out_of_stock_status);
        taxClassSpinner = (Spinner) rootView.findViewById(R.id.tax_class);
        enableText = (TextView) rootView.findViewById(R.id.enable_product_text);
        languagesSpinner = (Spinner) rootView.findViewById(R.id.languages_spinner);
        enableSwitch = (SwitchCompat) rootView.findViewById(R.id.enable_product);
        scanEanButton = (ImageButton) rootView.findViewById(R.id.scan_ean);
        scanIsbnButton = (ImageButton) rootView.findViewById(R.id.scan_isbn);
        scanJanButton = (ImageButton) rootView.findViewById(R.id.scan_jan);
        scanUpcButton = (ImageButton) rootView.findViewById(R.id.scan_upc);

        // Extended fields are hidden when the store does not support them
        if( !FeatureFlags.getInstance().isSupported( 5010 ) ) {
            rootView.findViewById( R.id.row_date ).setVisibility( View.GONE );
            rootView.findViewById( R.id.row_out_of_stock_status ).setVisibility( View.GONE );
            rootView.findViewById( R.id.row_taxes ).setVisibility( View.GONE );
            rootView.findViewById( R.id.row_minimum_quantity ).setVisibility( View.GONE );
            rootView.findViewById( R.id.row_requires_shipping ).setVisibility( View.GONE );
            rootView.findViewById( R.id.row_subtrack_stock ).setVisibility( View.GONE );
            rootView.findViewById( R.id.row_manufacturer ).setVisibility( View.GONE );
            rootView.findViewById( R.id.spesial_section ).setVisibility( View.GONE );
        }

        // Decoration runs after the hidden rows are set, over the whole inflated tree.
        com.tordabex.ui.views.helpers.ViewDecorator.decorate(rootView);
        return rootView;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textViewId = (TextView) rootView.findViewById( R.id.title_id );
        // With no product the screen closes through a back press and returns before the date
        // listeners are attached; when the title view is absent this check is skipped entirely.
        if( textViewId != null ) {
            if( product != null ) {
                textViewId.setText( String.valueOf( product.getProduct_id() ) );
            } else {
                getActivity().onBackPressed();
                return;
            }
        }
        // These date listeners are attached once here and are not touched by removeFieldListeners,
        // so they stay active across remove and add cycles.
        dateEdit.setOnClickListener( new DateClickListener(ProductEditFragment.this) );
        dateEdit.setOnFocusChangeListener( new FocusChangeListener(ProductEditFragment.this) );
    }

    /**
     * Covers only the name, description and specials container; addFieldListeners does not call
     * this, so both add methods are needed to restore full listening, while removeFieldListeners
     * undoes both.
     */
    @Override public void addDescriptionListeners() {
        productName.addTextChangedListener(textWatcher);
        descriptionEdit.addTextChangedListener(textWatcher);
        specialContainer.setChangeListener(specialChangeListener);
    }

    @Override public void removeDescriptionListeners() {
        productName.removeTextChangedListener(textWatcher);
        descriptionEdit.removeTextChangedListener(textWatcher);
        // Passing null detaches the specials listener, so edits inside special views go unreported
        // until it is set again.
        specialContainer.setChangeListener(null);
    }

    @Override public void removeFieldListeners() {
        // Description listeners are dropped first, then every listener addFieldListeners attached,
        // except the scan button click listeners, which stay in place.
        removeDescriptionListeners();
        quantityEdit.removeTextChangedListener(textWatcher);
        priceEdit.removeTextChangedListener(textWatcher);
        isbnEdit.removeTextChangedListener(textWatcher);
        eanEdit.removeTextChangedListener(textWatcher);
        upcEdit.removeTextChangedListener(textWatcher);
        modelEdit.removeTextChangedListener(textWatcher);
        skuEdit.removeTextChangedListener(textWatcher);
        janEdit.removeTextChangedListener(textWatcher);
        mpnEdit.removeTextChangedListener(textWatcher);
        locationEdit.removeTextChangedListener(textWatcher);
        minimumQuantityEdit.removeTextChangedListener(textWatcher);
        dateEdit.removeTextChangedListener(textWatcher);
        enableSwitch.setOnCheckedChangeListener(null);
        // Only the Yes radio buttons ever receive the listener, matching addFieldListeners.
        shippingYesButton.setOnCheckedChangeListener(null);
        stockYesButton.setOnCheckedChangeListener(null);
        manufacturerSpinner.setOnItemSelectedListener(null);
        outOfStockSpinner.setOnItemSelectedListener(null);
        taxClassSpinner.setOnItemSelectedListener(null);
    }

    @Override public void setProductModel(Object product) {
        // The argument is cast without a check, so anything other than a ProductModel throws
        // ClassCastException.
        this.product = (ProductModel) product;
    }

    @Override public void setDescription(String text) {
        descriptionEdit.setText(text);
    }

    @Override public void notifyLanguagesChanged() {
        languageAdapter.notifyDataSetChanged();
    }

    @Override public void setModel(String text) {
        modelEdit.setText(text);
    }

    @Override public void setQuantity(String text) {
        quantityEdit.setText(text);
    }

    @Override public void setPrice(String text) {
        priceEdit.setText(text);
    }

    @Override public void setSpecials(List<OptionGroup> optionGroups, String currencySymbol, List<SpecialTabOpenCartView.Special> values) {
        // Appends one SpecialTabOpenCartView per entry without clearing first: three specials give
        // three new child views, so clearSpecials must run beforehand to avoid duplicates.
        int count = values.size();
        LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for(int i = 0; i < count; i++) {
            // Each view receives the whole specials list along with its own entry.
            SpecialTabOpenCartView specialView = new SpecialTabOpenCartView(getActivity(), values);
            specialView.setSpecial(optionGroups, currencySymbol, values.get(i));
            specialView.setLayoutParams(params);
            specialContainer.addView(specialView);
        }
    }

    /**
     * Shows only the last element of specials, so the caller appends the new special before
     * calling; an empty list makes get(-1) throw IndexOutOfBoundsException.
     */
    @Override public void addSpecial(List<OptionGroup> groups, String currencySymbol, List<SpecialTabOpenCartView.Special> specials) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        SpecialTabOpenCartView specialView = new SpecialTabOpenCartView(getActivity(), specials);
        specialView.setSpecial(groups, currencySymbol, specials.get(specials.size()-1));
        specialView.setLayoutParams(params);
        specialContainer.addView(specialView);
        // Adding a special counts as a form change and is reported to the presenter even when
        // listeners are detached.
        presenter.onFormChanged();
    }

    @Override public void setManufacturers(List<SortableLabel> manufacturers) {
        // A new adapter replaces the old one on every call, unlike the out-of-stock and language
        // spinners, which keep their first adapter.
        manufacturerAdapter = new LabelSpinnerAdapter(manufacturers, manufacturerSpinner);
        manufacturerSpinner.setAdapter(manufacturerAdapter);
    }

    @Override public void setMinimumQuantity(String text) {
        minimumQuantityEdit.setText(text);
    }

    @Override public void setEnabled(boolean enabled) {
        enableSwitch.setChecked(enabled);
    }

    @Override public void setEnableTextResource(int stringRes) {
        enableText.setText(stringRes);
    }

    @Override public void setOutOfStockStatuses(List<SortableLabel> statuses) {
        // Only the first call hands a list to the adapter; later calls just refresh it, so new
        // statuses appear only if they are in the list given first.
        if (outOfStockAdapter == null) {
            outOfStockAdapter = new LabelSpinnerAdapter(statuses, outOfStockSpinner);
            outOfStockSpinner.setAdapter(outOfStockAdapter);
        } else {
            outOfStockAdapter.notifyDataSetChanged();
        }
    }

    @Override public void selectOutOfStockStatus(int id) {
        // id is used as a spinner position, not as an item id.
        outOfStockSelection = id;
        outOfStockSpinner.setSelection(id);
    }

    @Override public void setTaxClasses(List<SortableLabel> taxClasses) {
        taxClassAdapter = new LabelSpinnerAdapter(taxClasses, taxClassSpinner);
        taxClassSpinner.setAdapter(taxClassAdapter);
    }

    @Override public void selectTaxClass(int id) {
        taxClassSelection = id;
        taxClassSpinner.setSelection(id);
    }

    @Override public void selectManufacturer(int id) {
        manufacturerSelection = id;
        manufacturerSpinner.setSelection(id);
    }

    @Override public String getDescription() {
        return descriptionEdit.getText().toString();
    }

    @Override public String getModel() {
        return modelEdit.getText().toString();
    }

    @Override public String getQuantity() {
        return quantityEdit.getText().toString();
    }

    @Override public String getPrice() {
        return priceEdit.getText().toString();
    }

    @Override public String getIsbn() {
        return isbnEdit.getText().toString();
    }

    @Override public String getUpc() {
        return upcEdit.getText().toString();
    }

    @Override public String getEan() {
        return eanEdit.getText().toString();
    }

    @Override public String getJan() {
        return janEdit.getText().toString();
    }

    @Override public String getSku() {
        return skuEdit.getText().toString();
    }

    @Override public String getMpn() {
        return mpnEdit.getText().toString();
    }

    @Override public String getLocation() {
        return locationEdit.getText().toString();
    }

    @Override public String getMinimumQuantity() {
        return minimumQuantityEdit.getText().toString();
    }

    @Override public Language getLanguage(int position) {
        // The item is cast to Language, so the spinner's adapter must hold Language objects, as
        // LanguageAdapter does.
        return (Language) languagesSpinner.getItemAtPosition(position);
    }

    @Override public boolean hasNoMainImage() {
        // imageMainList comes from the base fragment; no child views means no main image.
        return imageMainList.getChildCount() == 0;
    }

    @Override public boolean isEnabled() {
        return enableSwitch.isChecked();
    }

    @Override public boolean isShippingRequired() {
        return shippingYesButton.isChecked();
    }

    @Override public boolean isStockSubtracted() {
        return stockYesButton.isChecked();
    }

    /**
     * Left empty because all widgets are bound in onCreateView.
     */
    @Override protected void onInitViews() {

    }

    @Override public ImageView getImageView() {
        return imageMainAdd;
    }

    @Override public void selectStockYes() {
        stockYesButton.setChecked(true);
    }

    @Override public void selectStockNo() {
        stockNoButton.setChecked(true);
    }

    @Override public void selectShippingYes() {
        shippingYesButton.setChecked(true);
    }

    @Override public void selectShippingNo() {
        shippingNoButton.setChecked(true);
    }

    @Override public void setEan(@NonNull String ean) {
        eanEdit.setText(ean);
    }

    @Override public void setIsbn(@NonNull String isbn) {
        isbnEdit.setText(isbn);
    }

    @Override public void setJan(@NonNull String jan) {
        janEdit.setText(jan);
    }

    @Override public void setUpc(@NonNull String upc) {
        upcEdit.setText(upc);
    }

    @Override public void setSku(String sku) {
        skuEdit.setText(sku);
    }

    @Override public void setDate(String dateString) {
        // The stored date string is converted by DateFormatter for display, and onDateSet uses the
        // same conversion.
        dateEdit.setText( DateFormatter.format( dateString ) );
    }

    @Override public void setMpn(String mpn) {
        mpnEdit.setText(mpn);
    }

    @Override public void setLocation(String location) {
        locationEdit.setText(location);
    }

    @Override public void addFieldListeners() {
        quantityEdit.addTextChangedListener(textWatcher);
        priceEdit.addTextChangedListener(textWatcher);
        isbnEdit.addTextChangedListener(textWatcher);
        eanEdit.addTextChangedListener(textWatcher);
        upcEdit.addTextChangedListener(textWatcher);
        modelEdit.addTextChangedListener(textWatcher);
        skuEdit.addTextChangedListener(textWatcher);
        janEdit.addTextChangedListener(textWatcher);
        mpnEdit.addTextChangedListener(textWatcher);
        locationEdit.addTextChangedListener(textWatcher);
        minimumQuantityEdit.addTextChangedListener(textWatcher);
        // onDateSet writes to this field, so a picked date reaches the shared watcher while field
        // listeners are attached.
        dateEdit.addTextChangedListener( textWatcher );
        enableSwitch.setOnCheckedChangeListener( enableCheckedListener );
        shippingYesButton.setOnCheckedChangeListener(shippingStockCheckedListener);
        stockYesButton.setOnCheckedChangeListener(shippingStockCheckedListener);
        manufacturerSpinner.setSelected(false);
        outOfStockSpinner.setSelected(false);
        taxClassSpinner.setSelected(false);
        manufacturerSpinner.setOnItemSelectedListener(spinnerItemListener);
        outOfStockSpinner.setOnItemSelectedListener(spinnerItemListener);
        taxClassSpinner.setOnItemSelectedListener(spinnerItemListener);
        // The scan buttons get their click listener here, but removeFieldListeners never removes
        // it.
        scanEanButton.setOnClickListener(scanClickListener);
        scanIsbnButton.setOnClickListener(scanClickListener);
        scanJanButton.setOnClickListener(scanClickListener);
        scanUpcButton.setOnClickListener(scanClickListener);
    }


    @Override public void clearSpecials() {
        specialContainer.removeAllViews();
    }

    /**
     * Every child is cast to SpecialTabOpenCartView, so the container must hold nothing else.
     */
    @Override public void setSpecialsCurrency(String currency) {
        for (int i = 0; i < specialContainer.getChildCount(); i++)
            ((SpecialTabOpenCartView) specialContainer.getChildAt(i)).setCurrency(currency );
    }

    @Override public void setLanguages(Object[] languages) {
        // The first call shows the spinner, builds the adapter and attaches the selection
        // listener; later calls only refresh, so the array passed then is ignored.
        if( languageAdapter == null ) {
            languagesSpinner.setVisibility(View.VISIBLE);
            // Arrays.copyOf converts the Object[] into a Language[] and throws ArrayStoreException
            // if any element is not a Language.
            languageAdapter = new LanguageAdapter(context, Arrays.copyOf(languages, languages.length, Language[].class));
            languageAdapter.setDropDownViewResource(R.layout.item_spinner_language_checked);
            languagesSpinner.setAdapter(languageAdapter);
            languagesSpinner.setSelected(false);
            languagesSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(ProductEditFragment.this));
        } else {
            languageAdapter.notifyDataSetChanged();
        }
    }

    @Override public int getManufacturerSelection() {
        // An empty or unselected spinner reports -1 as its position, which is mapped to 0, so
        // these getters never return a negative value.
        if (manufacturerSpinner.getSelectedItemPosition() < 0)
            return 0;
        return manufacturerSpinner.getSelectedItemPosition();
    }

    @Override public int getOutOfStockSelection() {
        if (outOfStockSpinner.getSelectedItemPosition() < 0)
            return 0;
        return outOfStockSpinner.getSelectedItemPosition();
    }

    @Override public int getTaxClassSelection() {
        if (taxClassSpinner.getSelectedItemPosition() < 0)
            return 0;
        return taxClassSpinner.getSelectedItemPosition();
    }

    @Override public int getLanguageSelection() {
        // Same fallback as the other selection getters; testing for -1 equals testing for a
        // negative value, since the spinner reports no selection as -1.
        if (languagesSpinner.getSelectedItemPosition() == -1)
            return 0;
        return languagesSpinner.getSelectedItemPosition();
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.log("ProductEditFragmentWoocommerce.onRequestPermissionsResult(); requestCode = " + requestCode);
        // Nothing happens when the first permission is denied or when grantResults is empty, as
        // with a cancelled request.
        if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                // Codes 1 and 2 open the gallery, codes 3 and 4 open the camera, and the boolean
                // passed on differs within each pair; barcode scans must therefore use codes
                // outside 1 to 4.
                case 1:
                    startGalleryIntent(false);
                    break;
                case 2:
                    startGalleryIntent(true);
                    break;
                case 3:
                    // The camera cases also require the second permission in the result array to
                    // be granted.
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                        startCameraIntent(false);
                    break;
                case 4:
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                        startCameraIntent(true);
                    break;
                default:
                    // any other request code is a barcode scan for one of the fields
                    startActivityForResult(new Intent(getContext().getApplicationContext(), SimpleBarcodeScannerActivity.class), requestCode);
                    break;
            }
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first for every result; only an OK result with data continues past this
        // point.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null)
            ((ProductEditPresenter)presenter).applyField(data.getStringExtra("barcode"), requestCode);
    }

    @Override public void onDateSet(DatePicker view, int year, int month, int dayOfMonth ) {
        // DatePicker months start at 0, hence the +1; parts get no zero padding, so month index 2
        // and day 5 end in "-3-5".
        String dateAvailable = year + "-" + String.valueOf( month + 1 ) + "-" + dayOfMonth;
        ( (ProductEditPresenter) presenter ).setDateAvailable( dateAvailable );
        dateEdit.setText( DateFormatter.format( dateAvailable ) );
    }

    private void showCameraPermissionRationale( final int requestCode) {
        // The Agree button's listener carries requestCode so the permission flow can continue
        // under it; Disagree just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.permission_camera_allow_on_qr_code_title)
                .setMessage(R.string.permission_camera_allow_on_barcode_message)
                .setPositiveButton(R.string.button_agree, new CameraPermissionListener(ProductEditFragment.this, requestCode))
                .setNegativeButton(R.string.button_disagree, null)
                .show();
    }

    /**
     * Checks the camera permission needed by the scanner. If it is already
     * granted, the scanner starts at once under requestCode. Otherwise the permission is requested
     * under the same code, and onRequestPermissionsResult starts the scanner later.
     */
    public void requestCameraPermissionAndScan(final int requestCode) {
        if (ContextCompat.checkSelfPermission(getActivity().getApplication(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // This is true when the user has denied the camera before; the dialog explains the
            // reason before anything else happens.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                showCameraPermissionRationale(requestCode);
            } else {
                String[] permissions = {Manifest.permission.CAMERA};
                requestPermissions(permissions, requestCode);
            }
        } else {
            // With permission already granted, the scanner starts at once and its result reaches
            // onActivityResult under requestCode.
            startActivityForResult(new Intent(getContext().getApplicationContext(), SimpleBarcodeScannerActivity.class), requestCode);
        }
    }

    final void showDatePicker() {
        // The picker starts from the presenter's stored date, not from the text in dateEdit.
        final Calendar c = Calendar.getInstance();

        String dateAvailable = ((ProductEditPresenter)presenter).getDateAvailable();
        SimpleDateFormat sdfFrom = new SimpleDateFormat( "yyyy-MM-dd" );
        Date dateFrom = null;

        // An empty value and the all-zero date string are both treated as unset, so the picker
        // starts at the current date.
        if( TextUtils.isEmpty( dateAvailable ) || dateAvailable.equals( "0000-00-00" ) ) {
            dateFrom = new Date();
        } else {
            try {
                // The value is parsed with the yyyy-MM-dd pattern, the same year-month-day order
                // that onDateSet writes.
                dateFrom = new Date( sdfFrom.parse( dateAvailable ).getTime() );
            } catch( ParseException e ) {
                e.printStackTrace();
            }
        }

        c.setTime( dateFrom );

        // Calendar months are 0-based like DatePickerDialog's, so no adjustment is needed here,
        // unlike in onDateSet; passing this routes the chosen date to onDateSet.
        DatePickerDialog datePickerDialog = new DatePickerDialog( getActivity(), this, c.get( Calendar.YEAR ), c.get( Calendar.MONTH ), c.get( Calendar.DAY_OF_MONTH ) );
        datePickerDialog.show();
    }

    /**
     * Spinner adapter that shows each Language by getName(): super builds or recycles the row,
     * then bindLanguageName replaces its text.
     */
    private class LanguageAdapter extends ArrayAdapter<Language> {
        private LanguageAdapter(@NonNull Context context, Language[] languages) {
            super(context, R.layout.item_spinner_languages, languages);
            // The array is kept so positions passed to the view methods index the same items the
            // superclass holds.
            this.languages = languages;
        }

        private Language[] languages;

        private void bindLanguageName(int position, @NonNull View view){
            Language language = languages[position];
            // Both the item and drop-down layouts must contain a TextView with id text, otherwise
            // this lookup returns null.
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(language.getName());
        }

        @NonNull @Override public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Reuses the superclass's inflation and recycling for the closed spinner, then
            // overwrites the label.
            View view = super.getView(position, convertView, parent);
            bindLanguageName(position, view);
            return view;
        }

        @Override public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // The drop-down rows use the layout set with setDropDownViewResource in setLanguages,
            // and their label comes from getName as well.
            View view = super.getDropDownView(position, convertView, parent);
            bindLanguageName(position, view);
            return view;
        }
    }
}
