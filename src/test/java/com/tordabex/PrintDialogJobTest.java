/*
 * Runs the print dialog activity under Robolectric and plays the web view client's callbacks and
 * the JavaScript bridge by hand. A PDF registered with the shadow content resolver goes in through
 * the launching intent, and the activity must load the dialog page. The bridge must give nothing
 * until that page has started, then the document's type, decoded title and Base64 content. A scan
 * link must start a scanner, whose result is loaded only when it is a web address, and only the
 * close message may finish the activity.
 */
package com.tordabex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.OpenCart.MobileAssistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The print page gets the document through the bridge and closes the dialog. */
@RunWith(RobolectricTestRunner.class)
public class PrintDialogJobTest {

    /**
     * The page the activity must load first; the bridge answers only once this page, not another
     * one, has started.
     */
    private static final String DIALOG = "https://www.google.com/cloudprint/dialog.html";

    @Test
    public void printPageGetsTheDocumentAndClosesTheDialog() {
        byte[] document = "%PDF-1.4 invoice #2".getBytes(StandardCharsets.UTF_8);
        Uri uri = Uri.parse("content://com.tordabex.test/invoice.pdf");
        // The shadow content resolver serves these bytes for the URI, so the activity reads the
        // document with no real provider; the same bytes give the expected Base64 further down.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(document));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintDialogActivity.class);
        intent.setDataAndType(uri, "application/pdf");
        // The title goes in percent-encoded, and the bridge must hand it back decoded, the
        // non-ASCII euro sign included.
        intent.putExtra("title", "Invoice%20%232%20%E2%82%AC");

        // setup() runs create, start and resume, so the web view has loaded its first URL and
        // registered the bridge before the checks.
        PrintDialogActivity activity = Robolectric.buildActivity(PrintDialogActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals(DIALOG, shadowWebView.getLastLoadedUrl());
        // The test calls the bridge object registered under this JavaScript name directly, as the
        // page would.
        PrintDialogActivity.PrintDialogJsBridge bridge =
                (PrintDialogActivity.PrintDialogJsBridge) shadowWebView.getJavascriptInterface("AndroidPrintDialog");
        WebViewClient client = shadowWebView.getWebViewClient();

        // another page first: the bridge tells it nothing
        client.onPageStarted(webView, "https://example.com/other", null);
        assertEquals("", bridge.getType());
        assertEquals("", bridge.getTitle());
        assertEquals("", bridge.getContent());

        client.onPageStarted(webView, DIALOG, null);
        client.onPageFinished(webView, DIALOG);
        // Finishing the dialog page makes the activity run script through a javascript: URL, which
        // the shadow records as the last loaded URL.
        assertTrue(shadowWebView.getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("application/pdf", bridge.getType());
        assertEquals("Invoice #2 \u20ac", bridge.getTitle());
        // Base64.DEFAULT appends a line break, so the strings match only if the activity encodes
        // with the same flags.
        assertEquals(Base64.encodeToString(document, Base64.DEFAULT), bridge.getContent());
        assertEquals("base64", bridge.getEncoding());

        // a scan link starts the scanner; its result is loaded
        client.shouldOverrideUrlLoading(webView, "http://zxing.appspot.com/scan");
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // The result is routed by this request code, so the activity's result handling must use
        // the same value.
        assertEquals(5743, scan.requestCode);
        activity.onActivityResult(5743, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://example.com/printer"));
        assertEquals("https://example.com/printer", shadowWebView.getLastLoadedUrl());
        // scanned text that is no web address is not loaded
        activity.onActivityResult(5743, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4006381333931"));
        // Still the scanned printer page: a numeric result leaves the web view as it was.
        assertEquals("https://example.com/printer", shadowWebView.getLastLoadedUrl());

        // A message without the close marker leaves the activity running; isFinishing shows
        // whether finish() was called.
        bridge.onPostMessage("other-message");
        assertFalse(activity.isFinishing());
        bridge.onPostMessage("cp-dialog-on-close:done");
        assertTrue(activity.isFinishing());
    }
}
