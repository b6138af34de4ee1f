package com.tordabex.connection;

import org.json.JSONObject;

/**
 * The connector's answer: its JSON object, or an error code when it could not be had.
 */
public class ApiResponse {

    /** The shop could not be reached. The connection has already told the user when it had an activity. */
    public static final int ERROR_CONNECTION = 1555578;
    /** The shop answered with something other than a JSON object. */
    public static final int ERROR_ANSWER = 1555565;

    public JSONObject data;
    /** The answer's "info" object: what the connector reports about the shop, or null. */
    public JSONObject responseInfo;
    public int errorCode;
    public String message;

    public boolean hasError() {
        return errorCode != 0;
    }

    public boolean isConnectionFailed() {
        return errorCode == ERROR_CONNECTION;
    }
}
