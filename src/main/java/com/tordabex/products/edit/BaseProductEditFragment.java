/*
 * Abstract base fragment that implements ProductEditScreen: its show, hide, set and add methods
 * update the views, while user actions and activity results are passed on to presenter.
 * onCreateView finds the layout's views and wires the image add buttons. onViewCreated installs
 * the toolbar, then runs the subclass's onInitViews before presenter.onResume, so the views exist
 * when data arrives. Adding an image goes through a popup menu, a permission check and a camera or
 * gallery activity, whose request code tells onActivityResult which presenter method gets the
 * image. The product model is kept in the saved state bundle and restored in onCreate before
 * onInitData runs.
 */
package com.tordabex.products.edit;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.OnePaneActivity;
import com.tordabex.ui.base.AssistantBaseFragment;
import com.tordabex.utils.Logger;
import com.tordabex.utils.ViewUtils;
import com.tordabex.products.ProductModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseProductEditFragment extends AssistantBaseFragment implements ProductEditScreen
{
    /**
     * Built once per fragment instance, so removeProductNameWatcher can detach the very object a
     * caller registered with productName.
     */
    protected TextWatcher productNameWatcher = new TextChangeWatcher(this);

    private TextView productIdTitle;
    private TextView productIdValue;

    /**
     * Assigned in onCreateOptionsMenu and null until then, which disableSaveButton tolerates.
     */
    private MenuItem saveMenuItem;

    /**
     * Null when the layout has no imageMainList view; the main image methods check for that before
     * touching it.
     */
    protected LinearLayout imageMainList;
    private LinearLayout imageList;

    /**
     * imageProgress is used without a null check, so the layout must contain it, while
     * imageMainProgress may be absent.
     */
    private View imageProgress;
    private View imageMainProgress;

    /**
     * Saved under the "product" key in onSaveInstanceState and read back in onCreate before
     * onInitData runs.
     */
    protected ProductModel product;

    public EditText productName;
    public ImageView imageMainAdd;

    private View progressBar;
    private View productContainer;

    /**
     * Public and not assigned in this class, yet used by onActivityResult, the option handlers,
     * onViewCreated, onDestroy and ConfirmImageUploadListener, so it must be set before
     * onViewCreated.
     */
    public ProductEditPresenter presenter;

    @Override
    public String getProductName() {
        return productName.getText().toString();
    }

    @Override
    public ImageView createImageView()
    {
        // Each thumbnail is 96 dp square with 4 dp margins left and right, so it takes 104 dp of
        // row width.
        int heightVal = ViewUtils.dpToPx(96, getActivity().getResources());
        int marginVal = ViewUtils.dpToPx(4, getActivity().getResources());

        ImageView imageView = new ImageView(getActivity().getApplication());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(heightVal, heightVal);
        params.setMargins(marginVal, 0, marginVal, 0);

        imageView.setLayoutParams(params);

        // setBackground exists from API 16; older devices fall back to setBackgroundDrawable with
        // the same border drawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            imageView.setBackground(ContextCompat.getDrawable(getActivity().getApplication(), R.drawable.image_border));
        else
            imageView.setBackgroundDrawable(ContextCompat.getDrawable(getActivity().getApplication(), R.drawable.image_border));

        return imageView;
    }

    @Override
    public void removeProductNameWatcher() {
        productName.removeTextChangedListener(productNameWatcher);
    }

    @Override
    public void hideMainImageList()
    {
        // Hiding also empties the list, so a later showImageMainList shows it empty until
        // addMainImage adds frames again.
        if(imageMainList != null)
        {
            imageMainList.setVisibility(View.GONE);
            imageMainList.removeAllViews();
        }
    }

    @Override
    public void hideProductContainer()
    {
        productContainer.setVisibility(View.GONE);
    }

    @Override
    public void showMainImageAdd()
    {
        if(imageMainList != null)
            imageMainAdd.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearImages()
    {
        imageList.removeAllViews();
    }

    @Override
    public void showNewProductForm()
    {
        // Switches the header to the new product title with an empty id, the counterpart of
        // setProductId; either view may be missing from the layout.
        if(productIdTitle != null)
            productIdTitle.setText(R.string.new_product);

        if(productIdValue != null)
            productIdValue.setText("");
    }

    protected void startCameraIntent(boolean addMultiImage)
    {
        // Asks a camera app to write the full-size photo to a fresh MediaStore uri instead of
        // returning it in the result.
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri uri = createImageUri();
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // Must come before startActivityForResult so the presenter holds the uri by the time
        // onActivityResult fires.
        presenter.setPendingUri(uri);

        // Request code 2 when addMultiImage is true, otherwise 1; onActivityResult maps these to
        // onMainCameraImage and onCameraImage.
        startActivityForResult(imageCaptureIntent, addMultiImage ? 2 : 1);
    }

    protected void startGalleryIntent(boolean addMultiImage)
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // The chooser lets the user pick any app offering image content; code 4 for addMultiImage,
        // otherwise 3, routed to onImagePicked and onImageSelected with the picked uri from the
        // result data.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), addMultiImage ? 4 : 3);
    }

    @Override
    public void disableSaveButton()
    {
        if(saveMenuItem != null)
            saveMenuItem.setEnabled(false);
    }

    @Override
    public void showProductContainer()
    {
        productContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMainImageProgress()
    {
        if(imageMainProgress != null)
            imageMainProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProductId(long productId)
    {
        // Shows the id as its decimal text, for example 42 as "42", under the product id title.
        if(productIdValue != null)
            productIdValue.setText(String.valueOf(productId));

        if(productIdTitle != null)
            productIdTitle.setText(R.string.strcln_product_id);
    }

    @Override
    public void requestCameraPermissionAndCapture(boolean addMultiImage)
    {
        String[] permissions;

        int titleResourceId = 0;
        int messageResourceId = 0;

        // Both missing gives the combined text; the next two branches catch a single missing
        // permission, so exactly one text pair is chosen whenever any permission is missing.
        if(ContextCompat.checkSelfPermission(getActivity().getApplication(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity().getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            titleResourceId = R.string.permission_camera_and_storage_title;
            messageResourceId = R.string.permission_camera_and_storage_message;
        }
        else if(ContextCompat.checkSelfPermission(getActivity().getApplication(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            titleResourceId = R.string.permission_camera_allow_on_qr_code_title;
            messageResourceId = R.string.permission_camera_allow_on_capture_image_message;
        }
        else if(ContextCompat.checkSelfPermission(getActivity().getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            titleResourceId = R.string.permission_write_external_storage_title;
            messageResourceId = R.string.permission_write_external_storage_on_image_message;
        }

        // A zero title means both permissions are granted, the only case that opens the camera at
        // once.
        if(titleResourceId == 0)
        {
            startCameraIntent(addMultiImage);
        }
        else
        {
            // Both permissions are requested even when one is already granted. Example: camera
            // granted, storage denied, addMultiImage false; the storage branch sets the texts and
            // code 3 is requested.
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            int requestCode = addMultiImage ? 4 : 3;

            // The explanation dialog appears when the system reports a rationale for either
            // permission; otherwise the system prompt is shown directly.
            if(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                showPermissionRationale(permissions, requestCode, titleResourceId, messageResourceId);
            else
                requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void showProgressBar()
    {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProductName(String productName) {
        this.productName.setText(productName);
    }

    @Override
    public void hideMainImageProgress()
    {
        if(imageMainProgress != null)
            imageMainProgress.setVisibility(View.GONE);
    }

    @Override
    public void showImageMainList()
    {
        if(imageMainList != null)
            imageMainList.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMainImageAdd()
    {
        if(imageMainList != null)
            imageMainAdd.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Applies the visible branch of onHiddenChanged on first creation, since the system only
        // calls onHiddenChanged when the hidden state later changes.
        onHiddenChanged(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.log("ProductEditFragment.onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode + ", data is null = " + (data == null));

        // Any result other than RESULT_OK, including a user cancel, reaches no presenter method.
        if(resultCode != Activity.RESULT_OK)
            return;

        // 1, 2: image taken with the camera; 3, 4: image picked from the gallery
        switch(requestCode)
        {
            // Camera results need no data intent, because the image is already at the pending uri.
            // onCameraImage uploads it for the plain list, onMainCameraImage as the main image.
            case 1:
                presenter.onCameraImage();

                break;
            case 2:
                presenter.onMainCameraImage();

                break;
            case 3:
                // Gallery results without a data intent are skipped, since the picked uri travels
                // in that intent.
                if(data != null)
                    presenter.onImageSelected(data.getData());

                break;
            case 4:
                if(data != null)
                    presenter.onImagePicked(data.getData());

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Keeps this instance, with its presenter and product, across configuration changes
        // instead of recreating it.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Only a recreated fragment has a bundle; on a first start product is left as it is.
        if(savedInstanceState != null)
            product = savedInstanceState.getParcelable("product");

        // Runs after product is restored, so the subclass sees the saved model.
        onInitData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // The passed menu is replaced by the toolbar's own menu, which is cleared first so
        // repeated calls do not add duplicate items.
        menu = toolbar.getMenu();

        menu.clear();

        inflater.inflate(R.menu.details_menu, menu);

        saveMenuItem = menu.findItem(R.id.action_save);
        // Save starts disabled until enableSaveButton turns it on.
        saveMenuItem.setEnabled(false);
        saveMenuItem.setVisible(true);

        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));

        // onViewCreated also sets a navigation listener; whichever is set later replaces the
        // other.
        toolbar.setNavigationOnClickListener(new BackButtonClickListener(this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // rootView, emptyView and toolbar are inherited fields, all assigned here before
        // super.onCreateView runs.
        rootView = inflater.inflate(getLayoutResId(), container, false);

        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        productContainer = rootView.findViewById(R.id.product_container);
        progressBar = rootView.findViewById(R.id.progress_bar);
        imageMainList = (LinearLayout)rootView.findViewById(R.id.imageMainList);
        imageList = (LinearLayout)rootView.findViewById(R.id.imageList);
        imageProgress = rootView.findViewById(R.id.imageProgress);
        imageMainProgress = rootView.findViewById(R.id.imageMainProgress);

        productName = (EditText) rootView.findViewById(R.id.productName);

        productIdTitle = (TextView)rootView.findViewById(R.id.productIdTitle);
        productIdValue = (TextView)rootView.findViewById(R.id.productIdValue);

        // imageAdd and imageMainAdd are used right away without checks, so every layout from
        // getLayoutResId must contain both.
        setAddImageButtonListener(rootView.findViewById(R.id.imageAdd));

        initMainImageButton();

        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);

        super.onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // With the instance retained this runs only when the fragment is really destroyed, not on
        // rotation, so the presenter lives across configuration changes.
        presenter.destroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        // In one-pane mode, showing reveals the edit container only when the last tag on the
        // host's fragment stack is productEditFragment or productAddFragment; hostActivity must
        // then be a OnePaneActivity with a non-empty stack.
        if((!hidden) && (!MainApp.getInstance().isTwoPane()))
        {
            if(((OnePaneActivity) hostActivity).fragmentStack.get(((OnePaneActivity) hostActivity).fragmentStack.size() - 1).equals("productEditFragment") || ((OnePaneActivity) hostActivity).fragmentStack.get(((OnePaneActivity) hostActivity).fragmentStack.size() - 1).equals("productAddFragment"))
                rootView.findViewById(R.id.product_edit_container).setVisibility(View.VISIBLE);
        }

        // Hiding in one-pane mode always hides the container; in two-pane mode visibility is left
        // untouched either way.
        if((hidden) && (!MainApp.getInstance().isTwoPane()))
            rootView.findViewById(R.id.product_edit_container).setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every unmatched item, including the home arrow, goes back, and returning true marks all
        // items as handled.
        switch(item.getItemId())
        {
            case R.id.action_save:
                presenter.save();

                break;
            case R.id.refresh_list:
                presenter.reload();

                break;
            default:
                getActivity().onBackPressed();

                break;
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putParcelable("product", product);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity) getActivity()).setSupportActionBar(this.toolbar);

        // The up arrow and home button are enabled only in one-pane mode.
        if(!MainApp.getInstance().isTwoPane())
        {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new ToolbarBackClickListener(this));

        // onInitViews must run before presenter.onResume, so the subclass's views exist when the
        // presenter starts filling them.
        onInitViews();

        presenter.onResume();
    }

    @Override
    public void hideProgressBar()
    {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void enableSaveButton()
    {
        // Requires onCreateOptionsMenu to have already assigned saveMenuItem.
        saveMenuItem.setEnabled(true);
    }

    @Override
    public void showImageProgress()
    {
        imageProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearMainImages()
    {
        if(imageMainList != null)
            imageMainList.removeAllViews();
    }

    @Override
    public void hideImageProgress()
    {
        imageProgress.setVisibility(View.GONE);
    }

    @Override
    public IBinder getWindowToken() {
        return productName.getWindowToken();
    }

    @Override
    public void addMainImage(View imageViewFrame) {
        imageMainList.addView(imageViewFrame);
    }

    @Override
    public void addImageThumbnail(ImageView mImageThumbnail) {
        imageList.addView(mImageThumbnail);
    }

    @Override
    public void setImageClickListener(ImageView mImageThumbnail, boolean isMainContainer)
    {
        // A null thumbnail is ignored; isMainContainer is passed on unchanged to
        // ImageOptionsClickListener.
        if(mImageThumbnail == null)
            return;

        mImageThumbnail.setOnClickListener(new ImageOptionsClickListener(this, mImageThumbnail, isMainContainer));
    }

    @Override
    public void showLargeImageDialog(final Uri imageUri, final boolean setMainImage)
    {
        // Not cancelable, so the user must choose: continue uploads imageUri through presenter
        // with setMainImage, cancel does nothing.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.processing_image)
                .setMessage(R.string.image_larger_allowed_on_server)
                .setPositiveButton(R.string.continue_str, new ConfirmImageUploadListener(this, imageUri, setMainImage))
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .show();
    }

    @Override
    public void setAddImageListener(View view)
    {
        view.setOnClickListener(new EditImageClickListener(this));
    }

    @Override
    public void requestStoragePermissionAndPick(boolean addMultiImage)
    {
        // Only storage is checked; when granted the gallery opens at once, otherwise permission is
        // requested with code 2 for addMultiImage or 1.
        if(ContextCompat.checkSelfPermission(getActivity().getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            int requestCode = addMultiImage ? 2 : 1;

            if(shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                showStoragePermissionRationale(requestCode);
            else
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
        else
            startGalleryIntent(addMultiImage);
    }

    /**
     * Package-private and final so the package's click listeners can open it; addingMainImage
     * reaches ImageSourceMenuListener unchanged.
     */
    final void showImagePopupMenu(View anchor, boolean addingMainImage)
    {
        android.support.v7.widget.PopupMenu popupMenu = new android.support.v7.widget.PopupMenu(getContext(), anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_add_image, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new ImageSourceMenuListener(this, addingMainImage));
        popupMenu.show();
    }

    //---------------- Abstract methods START

    protected abstract int getLayoutResId();

    /**
     * Called from onCreate after product is restored and before any view exists.
     */
    protected abstract void onInitData();

    /**
     * Called from onViewCreated after the toolbar is set up and before presenter.onResume.
     */
    protected abstract void onInitViews();

    //---------------- Abstract methods END

    private void setAddImageButtonListener(View view)
    {
        // The clicked view is also kept as the anchor for the popup menu.
        view.setOnClickListener(new AddImageClickListener(this, view));
    }

    private void initMainImageButton()
    {
        imageMainAdd = (ImageView)rootView.findViewById(R.id.imageMainAdd);

        // The main image button uses PhotoSourceClickListener rather than the popup listener of
        // the plain add button.
        imageMainAdd.setOnClickListener(new PhotoSourceClickListener(BaseProductEditFragment.this));
    }

    /**
     * Inserts a MediaStore image row carrying only a title and returns its content uri for the
     * camera to write into.
     */
    private Uri createImageUri()
    {
        // The pattern gives eight date digits, an underscore and six time digits, so the title
        // changes every second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileName = timeStamp + ".jpg";

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, fileName);

        return getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    @Override
    public void setProgressVisible(boolean visible)
    {
        if(visible)
            showProgressBar();
        else
            hideProgressBar();
    }

    @Override
    public void showToast(int stringValueId)
    {
        // Resolves the string resource and passes the text to the inherited String overload.
        showToast(getString(stringValueId));
    }

    @Override
    public void showSaveFailed()
    {
        showToast(R.string.err_operation_error);
    }

    @Override
    public void showUploadComplete()
    {
        showToast(R.string.msg_operation_completed);
    }

    @Override
    public void showUploadError()
    {
        showToast(R.string.something_went_wrong);
    }

    /**
     * After a load no image is being prepared, so both image progress views hide.
     */
    @Override
    public void resetLoading()
    {
        hideImageProgress();
        hideMainImageProgress();
    }

    /**
     * The form gives way to the empty view, which names the failed connection.
     */
    @Override
    public void showNetworkError()
    {
        hideProgressBar();
        hideProductContainer();

        if(emptyView != null)
        {
            emptyView.setText(R.string.err_no_connection);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removed images are only hidden at first; this detaches them, so an emptied main list tells
     * the save that the main image is gone.
     */
    @Override
    public void refreshImages()
    {
        for(LinearLayout list : new LinearLayout[]{imageMainList, imageList})
        {
            // A list absent from the layout is null and skipped.
            if(list == null)
                continue;

            // Walking backwards keeps unvisited indexes valid after removeViewAt: children [A
            // shown, B gone, C gone] drop C at 2, then B at 1, and keep A, whereas a forward walk
            // would shift C to index 1 and skip it.
            for(int i = list.getChildCount() - 1; i >= 0; i--)
            {
                if(list.getChildAt(i).getVisibility() == View.GONE)
                    list.removeViewAt(i);
            }
        }
    }

    @Override
    public void finishEdit()
    {
        getActivity().onBackPressed();
    }

    @Override
    public void removeImageClickListener(Object tag)
    {
        // Searches only imageList for the tagged view; a tag not found there changes nothing.
        View view = imageList.findViewWithTag(tag);

        if(view != null)
            view.setOnClickListener(null);
    }

    private void showPermissionRationale(final String[] permissions, final int requestCode, int titleResourceId, int messageResourceId)
    {
        String title = getActivity().getResources().getString(titleResourceId);
        String message = getActivity().getResources().getString(messageResourceId);

        // Agree requests the same permissions with the same code through
        // PermissionRequestListener; disagree only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.button_agree, new PermissionRequestListener(this, permissions, requestCode))
                .setNegativeButton(R.string.button_disagree, null)
                .show();
    }

    /**
     * Storage-only variant with fixed storage texts, used by requestStoragePermissionAndPick.
     */
    private void showStoragePermissionRationale(final int requestCode)
    {
        String title = getActivity().getResources().getString(R.string.permission_write_external_storage_title);
        String message = getActivity().getResources().getString(R.string.permission_write_external_storage_on_image_message);

        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.button_agree, new StoragePermissionRequestListener(this, requestCode))
                .setNegativeButton(R.string.button_disagree, null)
                .show();
    }
}
