package com.tordabex.products.options;

import com.tordabex.products.SortableLabel;

import java.util.List;

/**
 * Options that belong together under one key, such as the stock statuses or customer groups of
 * one language (the key is the language id).
 */
public class OptionGroup {

    private String key;
    private List<SortableLabel> options;

    public OptionGroup(String key, List<SortableLabel> options) {
        this.key = key;
        this.options = options;
    }

    public String getKey() {
        return key;
    }

    public List<SortableLabel> getOptions() {
        return options;
    }
}
