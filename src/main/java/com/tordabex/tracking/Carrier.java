package com.tordabex.tracking;

/**
 * A parcel carrier with the address template of its tracking page. Id 0 is the "choose a
 * carrier" prompt.
 */
public class Carrier {

    private final int id;
    private final String name;
    private final String urlTemplate;

    public Carrier(int id, String name, String urlTemplate) {
        this.id = id;
        this.name = name;
        this.urlTemplate = urlTemplate;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    String getUrlTemplate() {
        return urlTemplate;
    }

    @Override
    public String toString() {
        return name;
    }
}
