package com.tordabex.products.edit.model;

/**
 * A choice the shop offers (a language, a tax class): the value the shop knows it by and the text
 * shown for it.
 */
public class ValueText {
    private String value;
    private String text;

    public ValueText(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    /** Spinners built on an ArrayAdapter show this text. */
    @Override
    public String toString() {
        return text;
    }
}
