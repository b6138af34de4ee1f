/*
 * Pairs a key with a display label and orders instances by label alone, using String's
 * case-sensitive lexicographic compareTo, so keys never affect sorting.
 */
package com.tordabex.products;

import android.support.annotation.NonNull;

public class SortableLabel implements Comparable<SortableLabel> {

    private String key;

    private String label;

    public SortableLabel(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int compareTo(@NonNull SortableLabel another) {
        return getLabel().compareTo(another.getLabel());
    }

}
