package com.tordabex.products.edit.presta.model;

/**
 * A manufacturer: its key (the shop's id) and its name. Two manufacturers are equal when their
 * keys are, so one built from a product's key finds its place in the shop's list.
 */
public class Manufacturer {
    private String key;
    private String value;

    public Manufacturer(String key) {
        this(key, "");
    }

    public Manufacturer(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Manufacturer && key.equals(((Manufacturer) other).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
