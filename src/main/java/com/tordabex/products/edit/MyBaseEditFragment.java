/*
 * Base fragment for product edit screens, implementing the view side that the presenter drives.
 * Setters push values into the bound fields. User actions (photo, library, barcode scan) pass a
 * permission check, then a rationale dialog or a system request, then an activity launch.
 * onRequestPermissionsResult restarts the pick or capture, and onActivityResult hands the image to
 * the presenter, cast to BaseEditPresenter. Upload progress lives in one long-lived snackbar whose
 * views are built in showUploadProgress; the finished, count and progress methods use those views,
 * so showUploadProgress must run first.
 */
package com.tordabex.products.edit;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.activity.barcode.SimpleBarcodeScannerActivity;
import com.tordabex.adapters.BaseSpinnerAdapter;
import com.tordabex.ui.base.AssistantBaseFragment;
import com.tordabex.products.edit.model.ValueText;
import com.tordabex.views.CollapseContainer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class MyBaseEditFragment extends AssistantBaseFragment implements ProductEditView{
    protected TextView mPrice;
    protected CollapseContainer mProductQuantityContainer;
    protected TextView mQuantity;
    protected TableRow mAvailabilityDateRow;
    protected TableRow mBehaviorWhenOutOfStockRaw;
    protected TableRow mMinimumQuantityRow;
    protected TableRow mProductQuantityRow;
    protected Spinner mLanguagesSpinner;
    protected TextView mIsbn;
    protected TextView mProductName;
    protected TextView mUpc;
    protected TextView mEan13OrJan;
    protected SwitchCompat mEnableProduct;
    protected LinearLayout mImagesList;
    protected View mAddImageProgressBar;
    /**
     * Built from the first list given to setLanguages; later calls only refresh it.
     */
    private ArrayAdapter languageAdapter;
    /**
     * Null until the first showUploadProgress; after that the same snackbar and its child views
     * are reused.
     */
    Snackbar progressSnackbar;
    TextView uploadStartCount;
    TextView uploadFinishCount;
    ProgressBar uploadProgressBar;
    View uploadCountContainer;
    View finishedView;
    /**
     * Null until onCreateOptionsMenu runs; setSaveEnabled ignores calls made before then.
     */
    MenuItem saveMenuItem;

    /**
     * The subclass inflates rootView before calling here. Its generated ButterKnife binding covers
     * only its own annotated fields, so this class binds its fields with its own binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super so rootView is already inflated when this class's own fields are bound.
        new MyBaseEditFragment_ViewBinding(this, rootView);
        return view;
    }

    /**
     * Activity request codes are 1 for single add and 2 for multi-add. The camera writes the full
     * image to the MediaStore URI given as EXTRA_OUTPUT. The presenter keeps that URI because case
     * 1 in onActivityResult uploads without reading the result intent.
     */
    private void startCameraCapture(boolean isMultiAdd) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = createImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        ((BaseEditPresenter) basePresenter).setImageUri(imageUri);
        startActivityForResult(intent, isMultiAdd ? 2 : 1);
    }

    /**
     * Activity request codes are 3 for single add and 4 for multi-add; the picked image's URI
     * comes back in the result intent's data.
     */
    private void startGalleryPick(boolean isMultiAdd) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.select_image));
        startActivityForResult(chooserIntent, isMultiAdd ? 4 : 3);
    }

    private Uri createImageUri() {
        // The title is the capture time to the second plus ".jpg", so two captures in the same
        // second get the same title.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = timeStamp + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, imageFileName);
        return getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Agreeing requests storage again with the same requestCode; declining only closes the dialog.
     */
    private void showWriteStoragePermissionDialog(int requestCode) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.permission_write_external_storage_title)
                .setMessage(R.string.permission_write_external_storage_on_image_message)
                .setPositiveButton(R.string.button_agree, new StoragePermissionDialogListener(this, requestCode))
                .setNegativeButton(R.string.button_disagree, null)
                .show();
    }

    private void showCameraPermissionDialog(int requestCode) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.permission_camera_allow_on_qr_code_title)
                .setMessage(R.string.permission_camera_allow_on_barcode_message)
                .setPositiveButton(R.string.button_agree, (dialog, which) -> {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
                })
                .setNegativeButton(R.string.button_disagree, null)
                .show();
    }


    @Override
    public void showUploadProgress() {
        // The first call builds the custom content. Later calls undo what showUploadFinished hid,
        // bringing back the bar and counters.
        if (progressSnackbar == null) {
            progressSnackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_LONG);
            // The duration is in milliseconds and far longer than an upload, so the snackbar stays
            // up until something dismisses it.
            progressSnackbar.setDuration(10000000);
            Snackbar.SnackbarLayout sbLayout = (Snackbar.SnackbarLayout) progressSnackbar.getView();
            sbLayout.setBackgroundResource(R.color.white);
            TextView tv = sbLayout.findViewById(R.id.snackbar_text);
            // The default text is hidden and the custom layout is inserted at index 0, so only the
            // progress content shows.
            tv.setVisibility(View.INVISIBLE);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View v = inflater.inflate(R.layout.progress_upload_files, null);

            uploadStartCount = v.findViewById(R.id.count_file_start_upload);
            uploadFinishCount = v.findViewById(R.id.count_file_finish_upload);
            uploadProgressBar = v.findViewById(R.id.progress);
            uploadProgressBar.getProgressDrawable().setColorFilter(
                    getContext().getResources().getColor(R.color.color_primary), PorterDuff.Mode.SRC_IN);
            finishedView = v.findViewById(R.id.finished);
            uploadCountContainer = v.findViewById(R.id.container_upload_count);
            sbLayout.addView(v, 0);
        } else {
            uploadProgressBar.setVisibility(View.VISIBLE);
            finishedView.setVisibility(View.GONE);
            uploadCountContainer.setVisibility(View.VISIBLE);
        }
        // Padding is added only when the snackbar appears, so the form's bottom is not covered.
        // The 60dp is converted to pixels and truncated: density 2.0 gives 120 px, 2.625 gives
        // 157.
        if (!progressSnackbar.isShown()) {
            progressSnackbar.show();
            final float scale = getContext().getResources().getDisplayMetrics().density;
            int px = (int) (scale * 60.0F);
            rootView
                    .findViewById(R.id.main_container)
                    .setPadding(0, 0, 0, px);
        }
    }

    @Override
    public void showUploadFinished() {
        // Shows the finished state, then runs ResetUploadProgressRunnable after 2 seconds on the looper of
        // the calling thread.
        uploadProgressBar.setVisibility(View.GONE);
        // uploadProgressBar, finishedView and uploadCountContainer are null until
        // showUploadProgress has run once.
        finishedView.setVisibility(View.VISIBLE);
        uploadCountContainer.setVisibility(View.GONE);
        new Handler().postDelayed(new ResetUploadProgressRunnable(this), 2000L);
    }

    @Override
    public void showSaveConfirmation() {
        // Save runs only on the positive button; cancel just closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.product_saving_confirmation_title)
                .setMessage(R.string.product_saving_confirmation_message)
                .setPositiveButton(R.string.btn_save, (dl, which) -> {((BaseEditPresenter) basePresenter).saveProduct();})
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void setQuantity(String val) {
        mQuantity.setText(val);
    }

    @Override
    public void setIsbn(String val) {
        mIsbn.setText(val);
    }

    @Override
    public void setProductName(String val) {
        mProductName.setText(val);
    }

    @Override
    public void setUpc(String val) {
        mUpc.setText(val);
    }

    @Override
    public void setEan13OrJan(String val) {
        mEan13OrJan.setText(val);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is dropped before the switch.
        if (resultCode != Activity.RESULT_OK) return;

        // Only 1 (single camera) and 3 (single gallery) are handled here; every other code reaches
        // no case.
        switch (requestCode) {
            case 1:
                ((BaseEditPresenter) basePresenter).uploadCurrentImage();
                break;
            case 3:
                // A gallery result without an intent is skipped rather than uploaded.
                if (data != null) {
                    ((BaseEditPresenter) basePresenter).uploadImage(data.getData());
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        Menu toolbarMenu = toolbar.getMenu();
        // Clearing first keeps repeated calls from duplicating items. Save starts disabled and
        // stays so until setSaveEnabled(true).
        toolbarMenu.clear();
        inflater.inflate(R.menu.details_menu, toolbarMenu);
        saveMenuItem = toolbarMenu.findItem(R.id.action_save);
        saveMenuItem.setEnabled(false);
        saveMenuItem.setVisible(true);
        toolbar.setOnMenuItemClickListener(new BaseEditToolbarMenuListener(this));
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        // The language listener is attached only here, so selections are reported only after the
        // options menu has been created.
        mLanguagesSpinner.setOnItemSelectedListener(new LanguageSelectedListener(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array (interrupted request) or a denied first permission ends the flow
        // silently.
        if (grantResults.length < 1
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;

        // Permission codes differ from the activity codes: 1 and 2 come from the storage request
        // for the gallery, 3 and 4 from takePhoto.
        switch (requestCode) {
            case 2:
                startGalleryPick(true);
                break;
            case 1:
                startGalleryPick(false);
                break;
            case 4:
                // takePhoto always requests CAMERA then WRITE_EXTERNAL_STORAGE, so index 1 is the
                // storage grant, and capture starts only when both are granted.
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startCameraCapture(true);
                }
                break;
            case 3:
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startCameraCapture(false);
                }
                break;
        }
    }

    @Override
    public void setPrice(String val) {
        mPrice.setText(val);
    }

    /**
     * The same requestCode is used for the camera permission request and for the scanner
     * activity's result.
     */
    public void scanBarcode(int requestCode){
        if (ContextCompat.checkSelfPermission(getActivity().getApplication(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                showCameraPermissionDialog(111);
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        requestCode);
            }
        } else {
            Intent intent = new Intent(getContext().getApplicationContext(), SimpleBarcodeScannerActivity.class);
            startActivityForResult(intent, requestCode);
        }
    }

    protected void scanEan13OrJan() {
        // Each scan helper uses its own request code (EAN/JAN 9, ISBN 7, UPC 6), so the returned
        // result can be told apart.
        scanBarcode(9);
    }

    protected void scanIsbn() {
        scanBarcode(7);
    }

    protected void scanUpc() {
        scanBarcode(6);
    }

    @Override
    public void showAddImageProgress() {
        mAddImageProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAddImageProgress() {
        mAddImageProgressBar.setVisibility(View.GONE);
    }

    @Override
    public IBinder getWindowToken(){
        return rootView.getWindowToken();
    }

    @Override
    public void addImageView(ImageView iv) {
        // Images are appended, so the list order is the order of the calls.
        mImagesList.addView(iv);
    }

    @Override
    public void setImageClickListener(ImageView iv) {
        // Each image gets its own listener holding that view, so the menu acts on the image that
        // was tapped.
        iv.setOnClickListener(new ImageMenuClickListener(this, iv));
    }

    @Override
    public void setLanguages(List<ValueText> langs) {
        // The spinner is shown only for two or more languages; zero or one hides it.
        mLanguagesSpinner.setVisibility(langs.size() > 1 ? View.VISIBLE : View.GONE);
        // The adapter keeps the first list. Later calls only notify, so they show new data only
        // when the presenter changed that same list; a different list passed later is not
        // displayed.
        if (languageAdapter == null) {
            languageAdapter = new LanguageSpinnerAdapter(langs);
            languageAdapter.setDropDownViewResource(R.layout.item_spinner_language_checked);
            mLanguagesSpinner.setAdapter(languageAdapter);
        } else {
            languageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setMainContainerVisible(boolean visible) {
        // A layout without main_container is skipped here instead of throwing.
        View mainContainer = rootView.findViewById(R.id.main_container);
        if (mainContainer != null) {
            mainContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setFormEnabled(boolean isEnabled) {
        setEnabled(rootView.findViewById(R.id.main_container), isEnabled);
    }

    /**
     * Recurses depth-first, because setEnabled on a ViewGroup does not reach its children; every
     * descendant gets the same state.
     */
    private static void setEnabled(View view, boolean isEnabled) {
        view.setEnabled(isEnabled);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setEnabled(((ViewGroup) view).getChildAt(i), isEnabled);
            }
        }
    }

    @Override
    public void showError(String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showUploadError() {
        showToast(getString(R.string.err_image_upload));
    }

    @Override
    public void showImageError() {
        showToast(getString(R.string.err_image_read));
    }

    @Override
    public void setSaveEnabled(boolean isEnabled) {
        // Calls before the options menu exists are ignored.
        if (saveMenuItem != null) {
            saveMenuItem.setEnabled(isEnabled);
        }
    }

    @Override
    public void setUploadCount(int maxValue) {
        uploadStartCount.setText(String.valueOf(maxValue));
        uploadProgressBar.setMax(maxValue);
    }

    /**
     * Supplies item text and the spinner's current selection to BaseSpinnerAdapter.
     */
    public static class ValueTextSpinnerAdapter extends BaseSpinnerAdapter<ValueText> {
        private List<ValueText> items;
        private Spinner spinner;

        public ValueTextSpinnerAdapter(List<ValueText> items, Spinner spinner) {
            super(items);
            this.items = items;
            this.spinner = spinner;
        }

        @Override
        protected int getSelectedPosition() {
            return spinner.getSelectedItemPosition();
        }

        @Override
        protected String getItemText(int pos) {
            return items.get(pos).getText();
        }
    }

    /**
     * Rows use the application context and reuse convertView when one is given. The drop-down
     * layout is set separately through setDropDownViewResource in setLanguages.
     */
    public static class LanguageSpinnerAdapter extends ArrayAdapter<ValueText>{
        private List<ValueText> items;

        public LanguageSpinnerAdapter(List<ValueText> items) {
            super(MainApp.getAppContext(), R.layout.item_spinner_languages, items);
            this.items = items;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                row = inflater.inflate(R.layout.item_spinner_languages, null);
            }
            TextView label = (TextView)row.findViewById(R.id.text);
            label.setText(items.get(position).getText());
            return row;
        }
    }

    /**
     * Agreeing requests the given permissions with requestCode through the listener; declining
     * only closes the dialog.
     */
    private void showPermissionRationale(
            final String[] permissions
            , final int requestCode
            , final int titleResId
            , final int messageResId) {
        new AlertDialog.Builder(getActivity())
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(R.string.button_agree,
                        new PermissionRequestDialogListener(
                                this,
                                permissions,
                                requestCode))
                .setNegativeButton(R.string.button_disagree, null)
                .show();
    }

    @Override
    public void chooseImageFromLibrary(boolean isMultiAdd) {
        // Permission request codes are 2 for multi-add and 1 for single add. With permission
        // already held, the picker opens at once.
        if (ContextCompat.checkSelfPermission(getActivity().getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            int requestCode;
            if (isMultiAdd) {
                requestCode = 2;
            } else {
                requestCode = 1;
            }
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showWriteStoragePermissionDialog(requestCode);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
            }
        } else {
            startGalleryPick(isMultiAdd);
        }
    }

    @Override
    public void setUploadProgress(int finishedUploadCount) {
        uploadFinishCount.setText(String.valueOf(finishedUploadCount));
        uploadProgressBar.setProgress(finishedUploadCount);
    }

    @Override
    public void takePhoto(boolean isMultiAdd) {
        // Resource ids are never 0, so 0 after the checks means both permissions are already held.
        int dialogTitleResId = 0;
        int dialogMessageResId = 0;
        // The dialog text is chosen by what is missing: both permissions, camera only, or storage
        // only.
        if (ContextCompat.checkSelfPermission(
                getActivity().getApplication(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity().getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            dialogTitleResId = R.string.permission_camera_and_storage_title;
            dialogMessageResId = R.string.permission_camera_and_storage_message;

        } else if (ContextCompat.checkSelfPermission(getActivity().getApplication(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            dialogTitleResId = R.string.permission_camera_allow_on_qr_code_title;
            dialogMessageResId = R.string.permission_camera_allow_on_capture_image_message;

        } else if (ContextCompat.checkSelfPermission(getActivity().getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            dialogTitleResId = R.string.permission_write_external_storage_title;
            dialogMessageResId = R.string.permission_write_external_storage_on_image_message;
        }

        if (dialogTitleResId == 0) {
            startCameraCapture(isMultiAdd);
        } else {
            // Both permissions are always requested even when one is held, which gives
            // onRequestPermissionsResult two grant entries.
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE};
            int requestCode;
            if (isMultiAdd) {
                requestCode = 4;
            }  else {
                requestCode = 3;
            }
            // The rationale is shown when the system advises it for either permission; otherwise
            // the request goes straight out.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                    || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                showPermissionRationale(
                        permissions, requestCode,
                        dialogTitleResId,
                        dialogMessageResId);
            } else {
                requestPermissions(permissions,
                        requestCode);
            }
        }
    }
}
