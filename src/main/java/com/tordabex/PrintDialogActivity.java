/*
 * Shows a document passed in the launching intent inside the Cloud Print web dialog. A WebView
 * with JavaScript loads the dialog page and exposes a bridge named "AndroidPrintDialog". When that
 * page finishes loading, injected script builds the print document from the bridge's type, title
 * and base64 content, and forwards window messages back to the bridge. A message starting with
 * "cp-dialog-on-close" finishes the activity. The bridge's data getters answer with the empty
 * string unless the current page URL is exactly the dialog URL.
 */
package com.tordabex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.utils.ColorUtils;
import com.google.android.gms.analytics.HitBuilders;

import com.tordabex.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PrintDialogActivity extends AppCompatActivity {

    private static final String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";

    private WebView webView;
    Intent intent;
    /**
     * Written by the WebView client on the UI thread and read by the bridge methods, which the
     * WebView calls on its own background thread.
     */
    private volatile String currentPageUrl;

    private boolean isPrintDialogPage() {
        return PRINT_DIALOG_URL.equals(currentPageUrl);
    }

    final class PrintDialogJsBridge {
        @JavascriptInterface
        public String getType() {
            // Pages other than the dialog page get no intent data through the bridge.
            if (!isPrintDialogPage()) {
                return "";
            }
            return intent.getType();
        }

        @JavascriptInterface
        public String getTitle() {
            if (!isPrintDialogPage()) {
                return "";
            }

            // The title extra is URL-decoded, so "a+b%20c" becomes "a b c". If decoding fails, the
            // raw text is returned.
            String rawTitle = intent.getExtras().getString("title");
            try {
                rawTitle = URLDecoder.decode(rawTitle, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error(e);
            }

            return rawTitle;
        }

        @JavascriptInterface
        public String getContent() {
            if (!isPrintDialogPage()) {
                return "";
            }
            // Reads the whole stream behind the intent's data URI in 4096-byte chunks until read
            // returns -1. For example, 10000 bytes take reads of 4096, 4096 and 1808 bytes. The
            // stream is closed by try-with-resources, and any IOException yields the empty string.
            try (InputStream input = getContentResolver()
                        .openInputStream(intent.getData())) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int bytesRead;
                while ((bytesRead = input.read(chunk)) >= 0) {
                    bos.write(chunk, 0, bytesRead);
                }
                bos.flush();
                return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                Logger.error(e);
            }
            return "";
        }

        @JavascriptInterface
        public String getEncoding() {
            // Not guarded by the page check, because it only names the format of getContent's
            // result.
            return "base64";
        }

        @JavascriptInterface
        public void onPostMessage(String message) {
            // Only messages with this prefix close the activity. Any other message is ignored.
            if (message.startsWith("cp-dialog-on-close")) {
                finish();
            }
        }
    }

    private final class PrintWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recording the URL as loading starts means bridge calls made while a new page loads
            // are checked against that page, not the previous one.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            currentPageUrl = url;
            // The URL is recorded again here, and the document is injected only on the dialog page
            // itself.
            if (PRINT_DIALOG_URL.equals(url)) {
                view.loadUrl("javascript:printDialog.setPrintDocument(printDialog.createPrintDocument("
                        + "window.AndroidPrintDialog.getType(),"
                        + "window.AndroidPrintDialog.getTitle(),"
                        + "window.AndroidPrintDialog.getContent(),"
                        + "window.AndroidPrintDialog.getEncoding()))");
                // Forwards every postMessage received by the page window to onPostMessage, which
                // closes the activity on the dialog's close message.
                view.loadUrl("javascript:"
                        + "window.addEventListener('message',"
                        + "function(evt){window.AndroidPrintDialog.onPostMessage(evt.data)}, false)");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Scanner links launch an external QR scan with request code 5743 (16 bits at most, as
            // FragmentActivity requires). With no scanner installed, the URL loads normally. Each URL
            // is loaded here once, so the WebView is told not to load it itself.
            if (url.startsWith("http://zxing.appspot.com")) {
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                try {
                    startActivityForResult(intent, 5743);
                } catch (ActivityNotFoundException e) {
                    view.loadUrl(url);
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * String.valueOf turns a missing extra into the text "null", which fails the pattern instead
     * of throwing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The scan result is loaded as a URL only for request 5743 with RESULT_OK, and only when
        // it is a web address: other scanned text, such as a script URL, would run beside the
        // bridge.
        if (requestCode == 5743 && resultCode == RESULT_OK
                && String.valueOf(intent.getStringExtra("SCAN_RESULT")).matches("(?i)https?://.+")) {
            webView.loadUrl(intent.getStringExtra("SCAN_RESULT"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_dialog);
        ColorUtils.getInstance().reset();
        try {
            // Screen tracking failures are logged and do not stop the dialog from opening.
            MainApp.getInstance().getTracker().setScreenName("Order Details Screen - AndroidPrintDialog");
            MainApp.getInstance().getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
        catch (Exception e){
            Logger.error(e);
        }
        webView = (WebView) findViewById(R.id.webview);
        intent = getIntent();

        // JavaScript, the client and the bridge are set up before the first load, so that load is
        // tracked and the bridge exists when the page finishes.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PrintWebViewClient());
        webView.addJavascriptInterface(new PrintDialogJsBridge(),
                "AndroidPrintDialog");

        webView.loadUrl(PRINT_DIALOG_URL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back. Every other item goes to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
