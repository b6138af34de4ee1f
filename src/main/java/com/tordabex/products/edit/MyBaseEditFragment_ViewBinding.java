/*
 * Connects a MyBaseEditFragment to its layout: the constructor looks up each view by id and writes
 * it into the fragment's fields, and the three scan buttons get click listeners. Every lookup is
 * required, so a missing view, or one of the wrong type, fails with an error naming the field or
 * method given in the description string. unbind reverses this by nulling the fields and detaching
 * the listeners, and may run only once per binding.
 */
package com.tordabex.products.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.views.CollapseContainer;

public class MyBaseEditFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private MyBaseEditFragment target;

  /**
   * The scan button views are kept only so unbind can detach their listeners.
   */
  private View scanEan13OrJanView;

  private View scanUpcView;

  private View scanIsbnView;

  @UiThread
  public MyBaseEditFragment_ViewBinding(final MyBaseEditFragment target, View source) {
    this.target = target;

    // Reused for each scan button in turn before being stored in that button's own field.
    View view;
    target.mEnableProduct = Utils.findRequiredViewAsType(source, R.id.enableProduct, "field 'mEnableProduct'", SwitchCompat.class);
    target.mProductName = Utils.findRequiredViewAsType(source, R.id.mProductName, "field 'mProductName'", TextView.class);
    target.mIsbn = Utils.findRequiredViewAsType(source, R.id.isbn, "field 'mIsbn'", TextView.class);
    target.mEan13OrJan = Utils.findRequiredViewAsType(source, R.id.ean13OrJan, "field 'mEan13OrJan'", TextView.class);
    target.mUpc = Utils.findRequiredViewAsType(source, R.id.upc, "field 'mUpc'", TextView.class);
    target.mQuantity = Utils.findRequiredViewAsType(source, R.id.mQuantity, "field 'mQuantity'", TextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.mPrice, "field 'mPrice'", TextView.class);
    target.mLanguagesSpinner = Utils.findRequiredViewAsType(source, R.id.languages_spinner, "field 'mLanguagesSpinner'", Spinner.class);
    // Looked up as a plain View, so any view type with this id is accepted.
    target.mAddImageProgressBar = Utils.findRequiredView(source, R.id.imageProgress, "field 'mAddImageProgressBar'");
    target.mImagesList = Utils.findRequiredViewAsType(source, R.id.imagesList, "field 'mImagesList'", LinearLayout.class);
    target.mProductQuantityContainer = Utils.findRequiredViewAsType(source, R.id.productQuantityContainer, "field 'mProductQuantityContainer'", CollapseContainer.class);
    target.mProductQuantityRow = Utils.findRequiredViewAsType(source, R.id.productQuantityRow, "field 'mProductQuantityRow'", TableRow.class);
    target.mMinimumQuantityRow = Utils.findRequiredViewAsType(source, R.id.minimumQuantityRow, "field 'mMinimumQuantityRow'", TableRow.class);
    target.mAvailabilityDateRow = Utils.findRequiredViewAsType(source, R.id.availabilityDateRow, "field 'mAvailabilityDateRow'", TableRow.class);
    target.mBehaviorWhenOutOfStockRaw = Utils.findRequiredViewAsType(source, R.id.behaviorWhenOutOfStockRaw, "field 'mBehaviorWhenOutOfStockRaw'", TableRow.class);
    view = Utils.findRequiredView(source, R.id.scan_isbn, "method 'scanIsbn'");
    scanIsbnView = view;
    // Each listener is given this binding and the target.
    view.setOnClickListener(new ScanIsbnClickListener(this,target));
    view = Utils.findRequiredView(source, R.id.scan_ean13_or_jan, "method 'scanEan13OrJan'");
    scanEan13OrJanView = view;
    view.setOnClickListener(new ScanEan13ClickListener(this,target));
    view = Utils.findRequiredView(source, R.id.scan_upc, "method 'scanUpc'");
    scanUpcView = view;
    view.setOnClickListener(new ScanUpcClickListener(this,target));
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBaseEditFragment target = this.target;
    // A second call finds target already null and throws instead of touching released views.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so the binding no longer holds the fragment.
    this.target = null;

    target.mEnableProduct = null;
    target.mProductName = null;
    target.mIsbn = null;
    target.mEan13OrJan = null;
    target.mUpc = null;
    target.mQuantity = null;
    target.mPrice = null;
    target.mLanguagesSpinner = null;
    target.mAddImageProgressBar = null;
    target.mImagesList = null;
    target.mProductQuantityContainer = null;
    target.mProductQuantityRow = null;
    target.mMinimumQuantityRow = null;
    target.mAvailabilityDateRow = null;
    target.mBehaviorWhenOutOfStockRaw = null;

    // Removing the listeners drops the views' references to objects that were given this binding
    // and the target.
    scanIsbnView.setOnClickListener(null);
    scanIsbnView = null;
    scanEan13OrJanView.setOnClickListener(null);
    scanEan13OrJanView = null;
    scanUpcView.setOnClickListener(null);
    scanUpcView = null;
  }
}
