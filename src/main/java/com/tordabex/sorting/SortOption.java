package com.tordabex.sorting;

/**
 * One way to sort a list: the label shown to the user, the key the connector sorts by, and the
 * direction.
 */
public class SortOption {

    private final String label;
    private final String key;
    private boolean ascending = true;

    public SortOption(String label, String key) {
        this.label = label;
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }
}
