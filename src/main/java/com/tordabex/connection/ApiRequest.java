package com.tordabex.connection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one call to the shop connector, "call_function" among them.
 */
public class ApiRequest {

    final Map<String, String> params = new LinkedHashMap<>();

    public void addParam(String name, String value) {
        params.put(name, value);
    }
}
