/*
 * When the web view finishes loading a page, hides the fragment's loading layout and shows the web
 * view that CarrierSpinnerListener hid when the carrier was picked.
 */
package com.tordabex.orders.edit.tracking;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TrackingWebViewClient extends WebViewClient {

  final OrderTrackingFragment fragment;

  TrackingWebViewClient(final OrderTrackingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    fragment.loadingLayout.setVisibility(View.INVISIBLE);
    fragment.trackingWebView.setVisibility(View.VISIBLE);
  }
}
