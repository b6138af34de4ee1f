/*
 * Sends one HTTP call to the shop connector and turns the reply into an ApiResponse. Callers
 * configure it through the setters, and it must have a request before execute runs. execute blocks
 * the caller's thread: it posts an optional progress dialog to the UI thread, lets send build the
 * URL or body and read the reply, then parses that reply as a JSON object. A failure to connect
 * becomes ERROR_CONNECTION, and a reply that is not a JSON object becomes ERROR_ANSWER. The "info"
 * object of every parsed reply is handed to MainApp.
 */
package com.tordabex.connection;

import android.app.Activity;
import android.app.ProgressDialog;

import com.tordabex.MainApp;
import com.tordabex.preferences.PreferenceController;
import com.tordabex.utils.ErrorNotifier;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

/**
 * Sends one request to the shop's connector: its params as a query (GET), a form (POST) or a
 * multipart body with files (MULTIPART), and reads the JSON object it answers.
 */
public class ApiConnection {

    /**
     * Fifteen seconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Two minutes, used after enableLongTimeout.
     */
    private static final int LONG_TIMEOUT = 120000;

    /**
     * Optional. Without an activity there is no progress dialog and no connection-error notice.
     */
    private Activity activity;
    private Shop shop;
    private ApiRequest request;
    private boolean showProgress;
    /**
     * send recognizes "POST" and "MULTIPART". Any other value has its parameters appended to the
     * URL as a query.
     */
    private String method = "GET";
    private int timeout = TIMEOUT;
    /**
     * Read only when the method is "MULTIPART".
     */
    private Map<String, File> files;

    public ApiConnection() {
    }

    public ApiConnection(Activity activity) {
        this.activity = activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public void setRequest(ApiRequest request) {
        this.request = request;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPost() {
        setMethod("POST");
    }

    public void enableLongTimeout() {
        timeout = LONG_TIMEOUT;
    }

    public void setFiles(Map<String, File> files) {
        this.files = files;
    }

    /** Calls run on the caller's thread in any case: the callers run them in their own tasks. */
    public void setSynchronous(boolean synchronous) {
    }

    /** Every call carries the shop's address, so each is authorized by the connector alike. */
    public void setAuthorized(boolean authorized) {
    }

    /**
     * Runs on the caller's thread, so callers call it from a background task, as the status loader
     * does.
     */
    public ApiResponse execute() {
        // A one-element array lets the lambda that runs later on the UI thread store the dialog,
        // and lets the dismiss lambda read it.
        final ProgressDialog[] progress = new ProgressDialog[1];
        if (showProgress && activity != null) {
            activity.runOnUiThread(() -> progress[0] = ProgressDialog.show(activity, null, activity.getString(com.OpenCart.MobileAssistant.R.string.loading), true));
        }
        ApiResponse response = new ApiResponse();
        try {
            String answer = send();
            try {
                // new JSONObject throws for an HTML page or a top-level array. Either case becomes
                // ERROR_ANSWER, with the raw text kept in message.
                response.data = new JSONObject(answer);
                response.responseInfo = response.data.optJSONObject("info");
                MainApp.getInstance().applyResponseInfo(response.responseInfo);
            } catch (JSONException e) {
                response.errorCode = ApiResponse.ERROR_ANSWER;
                response.message = answer;
            }
        } catch (IOException e) {
            response.errorCode = ApiResponse.ERROR_CONNECTION;
            response.message = e.toString();
            if (activity != null) {
                activity.runOnUiThread(() -> ErrorNotifier.getInstance().show(ApiResponse.ERROR_CONNECTION));
            }
        }
        // Both runnables are posted to the same UI thread in order, so the dialog is shown before
        // this dismiss runs. The null check covers the case where no dialog was made.
        if (showProgress && activity != null) {
            activity.runOnUiThread(() -> {
                if (progress[0] != null) progress[0].dismiss();
            });
        }
        return response;
    }

    private String send() throws IOException {
        // Uses the shop's own URL when it has one, and the preference value otherwise.
        String url = shop != null && shop.url != null ? shop.url : PreferenceController.getInstance().getShopUrl();
        String query = encode(request.params);
        boolean multipart = "MULTIPART".equals(method);
        if (!"POST".equals(method) && !multipart) {
            // Example: "connector.php?x=1" becomes
            // "connector.php?x=1&call_function=get_customers", while a URL without "?" gets "?"
            // before the query.
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setConnectTimeout(timeout);
        http.setReadTimeout(timeout);
        if ("POST".equals(method)) {
            // Enabling output makes HttpURLConnection send a POST, which also holds for the
            // multipart branch.
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(query.getBytes("UTF-8"));
            }
        } else if (multipart) {
            // A random UUID serves as the boundary, which is unlikely to appear inside any part.
            String boundary = UUID.randomUUID().toString();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = http.getOutputStream()) {
                for (Map.Entry<String, String> param : request.params.entrySet()) {
                    // Multipart values are written as they are, not URL-encoded as in the query.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                            + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
                }
                if (files != null) {
                    for (Map.Entry<String, File> file : files.entrySet()) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                                + "\"; filename=\"" + file.getValue().getName()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                        // The whole file is read into memory before it is written.
                        out.write(Files.readAllBytes(file.getValue().toPath()));
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                }
                // The closing delimiter carries a trailing "--" to end the body.
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
        }
        int status = http.getResponseCode();
        // On 4xx and 5xx the error stream is read, so the connector's error text still reaches the
        // parser. That stream can be null, hence the check.
        InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            in.close();
        }
        // The body is decoded as UTF-8 whatever charset the reply declares.
        return body.toString("UTF-8");
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (query.length() > 0) query.append('&');
            query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return query.toString();
    }
}
