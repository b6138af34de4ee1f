/*
 * Edits a product for the Prestashop form: UI widgets push every edit straight into the product
 * held by a ProductEditPresenter, and the presenter calls back through the ProductEditView methods
 * to fill fields, lists and spinners. The presenter is created in onViewCreated, and loadProduct
 * runs once both the presenter and the ProductModel from setProductModel exist, whichever comes
 * first. Choosing simple versus combination product switches the stock rows, the combinations
 * button and the presenter's combination flag together. Specific prices, images and priority
 * spinners are built as views at runtime and routed back to the presenter by click and selection
 * listeners.
 */
package com.tordabex.products.edit.presta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.FeatureFlags;
import com.tordabex.MainApp;
import com.tordabex.OnePaneActivity;
import com.tordabex.TwoPaneActivity;
import com.tordabex.adapters.BaseSpinnerAdapter;
import com.tordabex.utils.DateFormatter;
import com.tordabex.utils.JsonParser;
import com.tordabex.utils.ViewUtils;
import com.tordabex.products.ProductModel;
import com.tordabex.products.edit.MyBaseEditFragment;
import com.tordabex.products.edit.combinations.ProductCombinationsFragment;
import com.tordabex.products.edit.model.ImageModel;
import com.tordabex.products.edit.model.ValueText;
import com.tordabex.products.edit.presta.model.Manufacturer;
import com.tordabex.products.edit.presta.model.ProductObjectForCombinations;
import com.tordabex.products.edit.presta.model.SpecificPrice;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ProductEditFragmentPresta extends MyBaseEditFragment implements ProductEditView {

    @BindView(R.id.pricesHolder)
    LinearLayout mSpecificPriceContainer;
    @BindView(R.id.priority_linear_layout)
    LinearLayout mPriorityContainer;
    @BindView(R.id.btnOpenCombinations)
    protected Button btnOpenCombinations;
    @BindView(R.id.manufacturers_spinner)
    protected Spinner manufacturerSpinner;
    /**
     * Found in onCreateView only in two-pane mode, so in one-pane mode both stay null.
     */
    TextView productIdTitleView;
    TextView productIdValueView;
    @BindView(R.id.enableProduct)
    protected SwitchCompat enableProduct;

    ProductModel productModel;
    View mCombinationCollapseContainer;
    @BindView(R.id.mTaxClasses)
    protected Spinner mTaxClassesSpinner;
    @BindView(R.id.reference)
    protected TextView mReference;
    @BindView(R.id.CostPrice)
    protected TextView costPrice;
    @BindView(R.id.appllyToAllProducts)
    protected CheckBox appllyToAllProducts;
    @BindView(R.id.descriptionShort)
    protected TextView mDescriptionShort;
    @BindView(R.id.description)
    protected TextView mDescription;
    @BindView(R.id.metaDescription)
    protected TextView mMetaDescription;
    @BindView(R.id.availabilityDate)
    protected EditText availabilityDate;
    @BindView(R.id.friendlyURL)
    protected EditText mFriendlyURL;
    @BindView(R.id.minimum_quantity)
    protected EditText minimumQuantity;
    @BindView(R.id.imagesList)
    protected LinearLayout mImagesList;
    @BindView(R.id.metaTitle)
    protected TextView mMetaTitle;
    @BindView(R.id.labelInStock)
    protected EditText labelInStock;
    @BindView(R.id.labelOutOfStock)
    protected EditText labelOutOfStock;
    @BindView(R.id.behaviorWhenOutOfStock)
    protected Spinner behaviorWhenOutOfStock;
    @BindView(R.id.addImage)
    protected ImageButton mAddImage;
    /**
     * The same object as basePresenter, cast to the Prestashop presenter type; null until
     * onViewCreated runs.
     */
    ProductEditPresenter presenter;
    /**
     * Built on the first setTaxClasses call and reused afterwards.
     */
    private ValueTextSpinnerAdapter valueAdapter;
    private ManufacturerSpinnerAdapter manufacturerAdapter;
    /**
     * Shared by every priority spinner from setPriorityOrder. Each spinner's id is its index in
     * the priority list, so the chosen name is written back into that same slot of getIdOrder().
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(getActivity(), R.color.white_solid));
            ((TextView) parent.getChildAt(0)).setTextSize(14);
            presenter.getProductOptions().getIdOrder().set(parent.getId(), getPriorityName(position));
            // Marks the form as changed so the presenter knows there are edits to save.
            presenter.setDataChanged(true, false);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Attached to the friendly URL field only while setFriendlyUrlWatcherEnabled(true) is in
     * effect. While it is detached, setFriendlyUrl can change the text without marking data as
     * changed.
     */
    TextWatcher friendlyUrlWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            presenter.setDataChanged(true, false);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Each image view's id is the image id (see setImages), so the menu is shown for the tapped
     * image.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.showImageMenu(view.getId());
        }
    };

    /**
     * Builds one 100dp-square thumbnail with 4dp left and right margins and a bordered background.
     * The SDK check uses setBackground from Jelly Bean on and the older setBackgroundDrawable
     * below it.
     */
    private ImageView createProductImageView() {

        int imageSize = ViewUtils.dpToPx(100, getResources());
        int imageMarginPx = ViewUtils.dpToPx(4, getResources());

        ImageView cell = new ImageView(getContext());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize);
        lp.setMargins(imageMarginPx, 0, imageMarginPx, 0);
        cell.setLayoutParams(lp);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            cell.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.image_border));
        } else {
            cell.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.image_border));
        }
        return cell;
    }

    /**
     * Opens the picker on the date currently in the field, parsed by DateFormatter.toCalendar. The
     * month is zero-based in both Calendar and the picker, so it passes through unchanged.
     */
    private void showAvailabilityDatePicker(String date) {
        Calendar calendar = DateFormatter.toCalendar(date);
        new DatePickerDialog(getActivity(), (picker, year, month, dayOfMonth) -> {
            // getInstance then set keeps the current time of day, and only year, month and day
            // come from the picker.
            Calendar selected = Calendar.getInstance();
            selected.set(year, month, dayOfMonth);
            // Writing the formatted date into the field fires the text-changed handlers, which
            // parse it back into the product.
            setAvailabilityDate(selected.getTimeInMillis());
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void clearImages() {
        mImagesList.removeAllViews();
    }

    /**
     * Works only in two-pane mode. A positive product id is shown as a number, and an id of zero
     * or less shows the new-product title instead.
     */
    @Override
    public void showProductIdTitle() {
        if (MainApp.getInstance().isTwoPane()) {
            if (presenter.getProduct().getId() > 0) {
                productIdValueView.setText(String.valueOf(presenter.getProduct().getId()));
            } else {
                productIdTitleView.setText(getActivity().getResources().getString(R.string.new_product));
            }
        }
    }

    @Override
    public void clearSpecificPrices() {
        // This also removes the header row, so the next addSpecificPriceView adds a fresh one.
        mSpecificPriceContainer.removeAllViews();
    }

    /**
     * Picks which stock rows to show from the current shop's version compared with 1.7 and 1.6. At
     * 1.7 or higher, one quantity container is toggled. Between 1.6 and 1.7, four separate rows
     * are toggled, including out-of-stock behaviour. Otherwise three rows are toggled and the
     * behaviour row is not touched.
     */
    public void showStockRows(boolean isSimpleProduct) {


        if (JsonParser.compareVersions(MainApp.getInstance().getCurrentShop().getVersion(), "1.7") >= 0) {
            if (isSimpleProduct) {
                mProductQuantityContainer.setVisibility(View.VISIBLE);
            } else {
                mProductQuantityContainer.setVisibility(View.GONE);
            }
        } else if (JsonParser.compareVersions(MainApp.getInstance().getCurrentShop().getVersion(), "1.7") == -1 && JsonParser.compareVersions(MainApp.getInstance().getCurrentShop().getVersion(), "1.6") == 1) {
            if (isSimpleProduct) {
                mProductQuantityRow.setVisibility(View.VISIBLE);
                mMinimumQuantityRow.setVisibility(View.VISIBLE);
                mAvailabilityDateRow.setVisibility(View.VISIBLE);
                mBehaviorWhenOutOfStockRaw.setVisibility(View.VISIBLE);
            } else {
                mProductQuantityRow.setVisibility(View.GONE);
                mMinimumQuantityRow.setVisibility(View.GONE);
                mAvailabilityDateRow.setVisibility(View.GONE);
                mBehaviorWhenOutOfStockRaw.setVisibility(View.GONE);
            }
        } else {
            if (isSimpleProduct) {
                mProductQuantityRow.setVisibility(View.VISIBLE);
                mMinimumQuantityRow.setVisibility(View.VISIBLE);
                mAvailabilityDateRow.setVisibility(View.VISIBLE);
            } else {
                mProductQuantityRow.setVisibility(View.GONE);
                mMinimumQuantityRow.setVisibility(View.GONE);
                mAvailabilityDateRow.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setProductModel(Object object) {
        // The cast throws ClassCastException if anything other than a ProductModel is passed.
        productModel = (ProductModel) object;
        // If the view is not created yet, onViewCreated makes this load once the presenter exists.
        if (presenter != null) presenter.loadProduct(productModel.getProduct_id());
    }

    /**
     * Every way out reports to the presenter: confirm passes true, and both cancel and dismissing
     * the dialog pass false.
     */
    public void showDeleteCombinationsDialog() {
        new AlertDialog.Builder(hostActivity)
                .setMessage(R.string.delete_all_combinations_dialog_request)
                .setPositiveButton(R.string.positive_button, (dialog, which) -> {
                    presenter.onDeleteCombinationsConfirmed(true);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> presenter.onDeleteCombinationsConfirmed(false))
                .setOnCancelListener(dialog -> presenter.onDeleteCombinationsConfirmed(false))
                .create()
                .show();
    }

    @OnItemSelected(R.id.mTaxClasses)
    protected void onTaxClassSelected() {
        // The presenter gets the spinner position, not the tax class value, so positions must
        // match the list given to setTaxClasses.
        presenter.selectTaxClass(mTaxClassesSpinner.getSelectedItemPosition());
    }

    @OnCheckedChanged(R.id.appllyToAllProducts)
    protected void changeApplyToAllProducts() {
        // Stored as 1 when checked and 0 when not.
        getPresenter().getProduct().setApplyToAll(appllyToAllProducts.isChecked() ? 1 : 0);
    }

    @OnTextChanged(R.id.availabilityDate)
    protected void changeAvailabilityDate() {
        // Runs on every keystroke as well as when the picker writes a date, so whatever
        // DateFormatter.parseDate makes of partial text is stored.
        presenter.getProduct().setAvailabilityDate(DateFormatter.parseDate(availabilityDate.getText().toString()));
    }

    @OnTextChanged(R.id.availabilityDate)
    protected void changeAvailiabilityDate() {
        getPresenter().getProduct().setAvailabilityDate(DateFormatter.parseDate(availabilityDate.getText().toString()));
    }

    @OnTextChanged(R.id.CostPrice)
    protected void changeCostPrice() {
        if (!costPrice.getText().toString().isEmpty()) {
            try {
                // Stored with six decimals in US format whatever the device locale, so "12.5"
                // becomes "12.500000". Empty text leaves the stored cost price as it was.
                presenter.getProduct().setCostPriceTaxExcluded(String.format(Locale.US, "%.6f", Double.parseDouble(costPrice.getText().toString())));
            } catch (NumberFormatException e) {
                // A number still being typed, such as "." or "-", also leaves it as it was.
            }
        }
    }

    @OnTextChanged(R.id.description)
    protected void changeDescription() {
        presenter.getProduct().setDescription(mDescription.getText().toString());
    }

    @OnTextChanged(R.id.descriptionShort)
    protected void changeDescriptionShort() {
        presenter.getProduct().setDescriptionShort(mDescriptionShort.getText().toString());
    }

    @OnTextChanged(R.id.ean13OrJan)
    protected void changeEan13OrJan() {
        presenter.getProduct().setEan13OrJan(mEan13OrJan.getText().toString());
    }

    @OnCheckedChanged(R.id.enableProduct)
    protected void changeEnableProduct() {
        // The status is kept as the string "1" or "0".
        presenter.getProduct().setStatus(String.valueOf(mEnableProduct.isChecked() ? 1 : 0));
    }

    @OnTextChanged(R.id.isbn)
    protected void changeIsbn() {
        presenter.getProduct().setIsbn(mIsbn.getText().toString());
    }

    @OnTextChanged(R.id.labelInStock)
    protected void changeLabelInstock() {
        presenter.getProduct().setInStock(labelInStock.getText().toString());
    }

    @OnTextChanged(R.id.labelOutOfStock)
    protected void changeLabelOutOfStock() {
        presenter.getProduct().setOutOfStock(labelOutOfStock.getText().toString());
    }

    @OnTextChanged(R.id.metaDescription)
    protected void changeMetaDescription() {
        presenter.getProduct().setMetaDescription(mMetaDescription.getText().toString());
    }

    @OnTextChanged(R.id.metaTitle)
    protected void changeMetaTitle() {
        presenter.getProduct().setMetaTitle(mMetaTitle.getText().toString());
    }

    @OnTextChanged(R.id.minimum_quantity)
    protected void changeMinimum_quantity() {
        // Emptying the field writes "0" back into it. That fires this handler once more with "0",
        // and since "0" is not empty the repeat stops there.
        String value = minimumQuantity.getText().toString();
        if (value.isEmpty()) {
            value = "0";
            minimumQuantity.setText("0");
        }
        presenter.getProduct().setMinimumQuantity(value);
    }

    @OnTextChanged(R.id.mProductName)
    protected void changeName() {
        String value = mProductName.getText().toString();
        // The error is shown, but the empty name is still stored in the product.
        if (value.isEmpty())
            mProductName.setError(getString(R.string.product_name_cannot_be_empty));
        presenter.getProduct().setName(value);
    }

    @OnTextChanged(R.id.mPrice)
    protected void changePrice() {
        String value = mPrice.getText().toString();
        // Same pattern as the minimum quantity: empty text becomes "0.0" both in the field and in
        // the product.
        if (value.isEmpty()) {
            value = "0.0";
            mPrice.setText("0.0");
        }
        presenter.getProduct().setPriceTaxExcluded(value);
    }

    @OnTextChanged(R.id.mQuantity)
    protected void changeQuantity() {
        String value = mQuantity.getText().toString();
        // An empty quantity is stored and shown as "0".
        if (value.isEmpty()) {
            value = "0";
            mQuantity.setText("0");
        }
        presenter.getProduct().setQuantity(value);
    }

    @OnTextChanged(R.id.reference)
    protected void changeReference() {
        presenter.getProduct().setReference(mReference.getText().toString());
    }

    @OnTextChanged(R.id.upc)
    protected void changeUpc() {
        presenter.getProduct().setUpc(mUpc.getText().toString());
    }

    @OnClick(R.id.addImage)
    protected void clickAddImage() {
        // Anchored to the add-image button; the chosen menu item goes straight to the presenter.
        PopupMenu popup = new PopupMenu(getContext(), mAddImage);
        popup.getMenuInflater().inflate(R.menu.menu_add_image, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                presenter.onMenuItemClick(item);
                // Returning true marks the click as handled.
                return true;
            }
        });
        popup.show();

    }

    @OnClick(R.id.addSpecific)
    protected void clickAddSpecific() {
        SpecificPriceDialogFragment dialogFragment = new SpecificPriceDialogFragment();
        // This fragment is set as the dialog's target with request code 1, so the dialog can reach
        // back to it.
        dialogFragment.setTargetFragment(ProductEditFragmentPresta.this, 1);
        dialogFragment.show(getFragmentManager(), "dialog");
    }

    @OnClick(R.id.availabilityDate)
    protected void clickAvailiabilityDate() {
        showAvailabilityDatePicker(availabilityDate.getText().toString());
    }

    /**
     * Puts the radio buttons, combinations button, stock rows and presenter flag into one
     * consistent state. Checking a radio button in code does not fire onRadioButtonClicked, which
     * is bound to clicks.
     */
    @Override
    public void setHasCombinations(boolean hasCombinations) {
        if (hasCombinations) {
            showStockRows(false);
            ((RadioButton) rootView.findViewById(R.id.radioProductWithCombination)).setChecked(true);
            btnOpenCombinations.setVisibility(View.VISIBLE);
            presenter.setHasCombination(true);
        } else {
            showStockRows(true);
            ((RadioButton) rootView.findViewById(R.id.radioSimpleProduct)).setChecked(true);
            btnOpenCombinations.setVisibility(View.GONE);
            presenter.setHasCombination(false);
        }
    }

    public ProductEditPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setTaxClasses(List<ValueText> taxClassesNames) {
        // Later calls only refresh the existing adapter, which keeps the list from the first call,
        // so the list passed then is not used.
        if (valueAdapter == null) {
            valueAdapter = new ValueTextSpinnerAdapter(taxClassesNames, mTaxClassesSpinner);
            mTaxClassesSpinner.setAdapter(valueAdapter);
        } else
            valueAdapter.notifyDataSetChanged();
    }

    @Override
    public void setFriendlyUrlWatcherEnabled(boolean enable) {
        if (enable)
            mFriendlyURL.addTextChangedListener(friendlyUrlWatcher);
        else
            mFriendlyURL.removeTextChangedListener(friendlyUrlWatcher);
    }

    @Override
    public void setCombinationsVisible(boolean visible) {
        if (visible)
            mCombinationCollapseContainer.setVisibility(View.VISIBLE);
        else
            mCombinationCollapseContainer.setVisibility(View.GONE);
    }

    @Override
    public void setCombinationControlsEnabled(boolean isEnable) {
        // Locks or unlocks the product-type radios and the combinations button together.
        rootView.findViewById(R.id.radioSimpleProduct).setEnabled(isEnable);
        rootView.findViewById(R.id.radioProductWithCombination).setEnabled(isEnable);
        btnOpenCombinations.setEnabled(isEnable);
    }

    @Override
    public void setProductEnabled(boolean isEnabled) {
        enableProduct.setChecked(isEnabled);
    }

    @Override
    public void setDescription(String productDescription) {
        mDescription.setText(productDescription);
    }

    @Override
    public void setMinimumQuantity(String minimumQuantity) {
        this.minimumQuantity.setText(minimumQuantity);
    }

    @Override
    public void setCostPrice(String s) {
        costPrice.setText(s);
    }

    @Override
    public void setReference(String reference) {
        mReference.setText(reference);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful results that carry an intent are handled. The request code goes to the
        // presenter with the scanned "barcode" extra so it can tell which scan this was.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            presenter.onBarcodeScanned(intent.getStringExtra("barcode"), requestCode);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is assigned before super.onCreateView and before ButterKnife.bind, and the
        // binding looks up every @BindView field inside it.
        rootView = inflater.inflate(R.layout.fragment_product_edit_prestashop, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        // The product id title views are only looked up in two-pane mode and stay null otherwise.
        // showProductIdTitle touches them only under the same check.
        if (MainApp.getInstance().isTwoPane()) {
            productIdTitleView = rootView.findViewById(R.id.productIdTitle);
            productIdValueView = rootView.findViewById(R.id.productIdValue);
        }
        com.tordabex.ui.views.helpers.ViewDecorator.decorate(rootView);

        return rootView;
    }

    /**
     * Handles clicks on both product-type radios, and only acts when the clicked radio ends up
     * checked.
     */
    @OnClick({R.id.radioProductWithCombination,
            R.id.radioSimpleProduct
    })
    public void onRadioButtonClicked(RadioButton radioButton) {

        boolean checked = radioButton.isChecked();

        switch (radioButton.getId()) {
            case R.id.radioSimpleProduct:
                if (checked) {
                    // In edit mode, a product that already has combinations is not switched here.
                    // The switch waits for the answer given in the delete dialog, which goes to
                    // the presenter.
                    if (presenter.isEditMode() && presenter.getProduct().isHasCombination()) showDeleteCombinationsDialog();
                    else {
                        btnOpenCombinations.setVisibility(View.GONE);
                        showStockRows(true);
                        presenter.setHasCombination(false);
                    }
                }
                break;

            case R.id.radioProductWithCombination:
                if (checked) {
                    btnOpenCombinations.setVisibility(View.VISIBLE);
                    showStockRows(false);
                    presenter.setHasCombination(true);
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created only once the view exists, so the handlers below need
        // onViewCreated to have run first.
        basePresenter = new ProductEditPresenter(this);
        presenter = (ProductEditPresenter) basePresenter;
        // Covers a ProductModel that was set before the view existed; otherwise setProductModel
        // starts the load.
        if (productModel != null) presenter.loadProduct(productModel.getProduct_id());
    }

    @OnClick(R.id.btnOpenCombinations)
    protected void openCombinations() {
        // When the feature flag is off, the unavailable notice is shown and the form falls back to
        // a simple product through setHasCombinations(false).
        if (!FeatureFlags.getInstance().isFeatureAvailable(5012)) {
            FeatureFlags.getInstance().showFeatureUnavailable(getActivity(), getContext(), 5012);
            setHasCombinations(false);
            return;
        }

        openCombinationsScreen();
    }

    @Override
    public void setFriendlyUrl(String friendlyUrl) {
        mFriendlyURL.setText(friendlyUrl);
    }

    @Override
    public String getFriendlyUrl() {
        return mFriendlyURL.getText().toString();
    }

    @Override
    public void setMetaTitle(String metaTitle) {
        mMetaTitle.setText(metaTitle);
    }

    @Override
    public void setInStock(String s) {
        labelInStock.setText(s);
    }

    @OnItemSelected(R.id.behaviorWhenOutOfStock)
    protected void selectBehaviour() {
        // The selected item id of the behaviour spinner is stored as a string. setBehavior reads
        // that value back as a position.
        presenter.getProduct().setAvailableForOrder(String.valueOf(this.behaviorWhenOutOfStock.getSelectedItemId()));
    }

    @Override
    public void setBehavior(String s) {
        // An empty value selects the first entry. Any other value must parse as an int, or
        // Integer.valueOf throws NumberFormatException.
        if (s.equals("")) {
            behaviorWhenOutOfStock.setSelection(0);
        } else
            behaviorWhenOutOfStock.setSelection(Integer.valueOf(s));
    }

    @Override
    public void setDescriptionShort(String description) {
        mDescriptionShort.setText(description);
    }

    @Override
    public void setManufacturer(String manufacturer) {
        // A new adapter is built on each call, from the presenter's current manufacturer list.
        manufacturerAdapter = new ManufacturerSpinnerAdapter(getPresenter().getProductOptions().getManufacturers(), manufacturerSpinner);
        manufacturerSpinner.setAdapter(manufacturerAdapter);
        // Finding the position depends on Manufacturer's equals matching a Manufacturer built from
        // the given value. indexOf yields -1 when none matches.
        manufacturerSpinner.setSelection(getPresenter().getProductOptions().getManufacturers().indexOf(new Manufacturer(manufacturer)));
        manufacturerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The key of the manufacturer at the selected position is stored, not its display
                // text.
                getPresenter().getProduct().setManufacturer(getPresenter().getProductOptions().getManufacturers().get(position).getKey());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void setMetaDescription(String metaDescription) {
        mMetaDescription.setText(metaDescription);
    }

    @Override
    public void setOutOfStockLabel(String s) {
        labelOutOfStock.setText(s);

    }


    @Override
    public void finishScreen() {
        // Leaving goes through the activity's back handling, so the host decides what to pop.
        // Nothing happens if the fragment is already detached.
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    @Override
    public void setTaxClassPosition(int position) {
        // Passing false means the selection change is not animated.
        mTaxClassesSpinner.setSelection(position, false);
    }

    /**
     * Packs the current product, the list ProductModel and the product options into one object.
     * Two-pane hosts show it as a detail fragment; one-pane hosts push a new
     * ProductCombinationsFragment. The cast of hostActivity must match the mode, or it throws
     * ClassCastException.
     */
    private void openCombinationsScreen() {
        if (MainApp.getInstance().isTwoPane()) {
            ((TwoPaneActivity) hostActivity).showDetailFragment(TwoPaneActivity.COMBINATIONS, new ProductObjectForCombinations(
                    presenter.getProduct(), productModel, presenter.getProductOptions()));
        } else {
            ProductCombinationsFragment fragment = new ProductCombinationsFragment();
            fragment.setProductObject(new ProductObjectForCombinations(presenter.getProduct(), productModel, presenter.getProductOptions()));
            ((OnePaneActivity) hostActivity).showFragment("ProductCombinationListFragment", fragment);
        }
    }

    @Override
    public void setImages(List<ImageModel> images) {
        // A null list is ignored. Images are appended and old ones are never removed here, so
        // callers clear with clearImages first.
        if (images == null)
            return;

        for (int i=0; i<images.size(); i++) {
            ImageView cell = createProductImageView();

            // The view id carries the image id, and the click listener hands it back to showImageMenu.
            // Image ids must therefore be integer strings.
            cell.setId(Integer.valueOf(images.get(i).getImageId()));
            cell.setOnClickListener(imageClickListener);
            // The thumbnail loads from the image URL into the new view before the view is added to
            // the list.
            ViewUtils.loadImage(getContext(), images.get(i).getImageUrl(), null, cell, null);
            mImagesList.addView(cell);
        }
    }

    /**
     * A public way to reach the presenter's deletion from outside this fragment.
     */
    public void deleteSpecificPrice(SpecificPrice specificPrice) {
        presenter.deleteSpecificPrice(specificPrice);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setPriorityOrder(List<String> priorities) {

        // Rebuilds every priority spinner from scratch on each call.
        mPriorityContainer.removeAllViews();

        for (int i = 0; i < priorities.size(); i++) {
            // id_customer gets no spinner. Its index is still used up, so spinner ids keep
            // matching positions in the full list. For ["id_customer","id_shop"], only one spinner
            // is made, with id 1 and selection 0.
            if (!priorities.get(i).equals("id_customer")) {
                AppCompatSpinner spinner = new AppCompatSpinner(getActivity());

                String[] groupArray = getResources().getStringArray(R.array.priorityManagment);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        getActivity(),
                        android.R.layout.simple_spinner_dropdown_item,
                        groupArray);

                spinner.setAdapter(adapter);

                // The spinner id doubles as the index that itemSelectedListener writes back into
                // getIdOrder().
                spinner.setId(i);
                // Selects the array entry whose priority name matches; if none matches, the
                // spinner keeps its default first entry.
                for (int j = 0; j < groupArray.length; j++) {
                    if (getPriorityName(j).equals(priorities.get(i))) {
                        spinner.setSelection(j);
                    }
                }
                spinner.setSupportBackgroundTintList(ContextCompat.getColorStateList(hostActivity, R.color.solid_black));
                spinner.setOnItemSelectedListener(itemSelectedListener);
                mPriorityContainer.addView(spinner);
            }
        }
    }

    /**
     * Maps a priority spinner position to its name. Positions 0, 1 and 2 have their own names, and
     * any other position, including 3 and above, maps to "id_group".
     */
    private String getPriorityName(int position) {
        switch (position) {
            case 0:
                return "id_shop";

            case 1:
                return "id_currency";

            case 2:
                return "id_country";

            default:
                return "id_group";
        }
    }

    @Override
    public void setSpecificPrices(List<SpecificPrice> specificPrices) {
        // Appends one row per price; the header row is added with the first one.
        for (SpecificPrice specificPrice : specificPrices) {
            addSpecificPriceView(specificPrice);
        }
    }


    @Override
    public void addSpecificPriceView(SpecificPrice sprice) {
        // An empty container first gets a header row, which uses the same layout with its remove
        // icon hidden but keeping its space. That makes the first child a header, not a price.
        if (mSpecificPriceContainer.getChildCount() == 0) {
            View header = getActivity().getLayoutInflater().inflate(R.layout.item_specific_price_presta, null, false);
            header.findViewById(R.id.iconRemove).setVisibility(View.INVISIBLE);
            mSpecificPriceContainer.addView(header);
        }

        View specificPriceView = getActivity().getLayoutInflater().inflate(R.layout.item_specific_price_presta, null, false);

        specificPriceView.findViewById(R.id.iconRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.deleteSpecificPrice(sprice);
                // Removing a row tells the presenter first and then drops only that view; the
                // header stays even when no price rows remain.
                mSpecificPriceContainer.removeView(specificPriceView);
            }
        });
        specificPriceView.findViewById(R.id.item_specific_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.editSpecificPrice(sprice);
            }
        });
        ((TextView) specificPriceView.findViewById(R.id.availableFrom)).setText(DateFormatter.formatDate(sprice.getDateFrom()));
        ((TextView) specificPriceView.findViewById(R.id.price)).setText(sprice.getPrice().equals("-1.000000") ? "" : String.format(Locale.US, "%.2f", Double.parseDouble(sprice.getPrice())));

        // An "amount" reduction shows as " - 5.00". Any other reduction type gets a trailing
        // percent sign, as " - 5.00 %".
        if (sprice.getReductionType().equals("amount")) {
            ((TextView) specificPriceView.findViewById(R.id.discount)).setText(" - " + String.format(Locale.US, "%.2f", Double.parseDouble(sprice.getDiscount())));
        } else {
            ((TextView) specificPriceView.findViewById(R.id.discount)).setText(" - " + String.format(Locale.US, "%.2f", Double.parseDouble(sprice.getDiscount())) + " %");
        }
        mSpecificPriceContainer.addView(specificPriceView);
    }

    @Override
    public void setAvailabilityDate(long s) {
        // Setting the text fires the availability date handlers, which parse it back into the
        // product.
        availabilityDate.setText(DateFormatter.formatDate(s));
    }

    /**
     * Spinner adapter showing each manufacturer's value as its text, and asking the bound spinner
     * for the selected position.
     */
    public class ManufacturerSpinnerAdapter extends BaseSpinnerAdapter<Manufacturer> {
        /**
         * The same list reference given to the base adapter, used here for item text lookups.
         */
        private List<Manufacturer> items;
        private Spinner spinner;


        public ManufacturerSpinnerAdapter(List<Manufacturer> items, Spinner spinner) {
            super(items);

            this.items = items;
            this.spinner = spinner;
        }

        @Override
        protected int getSelectedPosition() {
            // The selected position comes from the spinner this adapter was built for.
            return spinner.getSelectedItemPosition();
        }

        @Override
        protected String getItemText(int position) {
            return items.get(position).getValue();
        }
    }
}
