package com.tordabex;

/**
 * One row of a details card: a title and its value.
 */
public class InfoItem {
    private final String title;
    private final String value;

    public InfoItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
