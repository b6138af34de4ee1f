package com.tordabex.widgets;

/**
 * A code and a name, as the status spinner lists them: the shop's order statuses.
 */
public class StatusItem {

    private final String code;
    private final String name;

    public StatusItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
