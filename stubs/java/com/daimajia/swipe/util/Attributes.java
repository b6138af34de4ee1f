/*
 * Stand-in for the swipe library's Attributes (com.daimajia.swipe:library is not served): just the
 * member the app calls. Not the library.
 */
package com.daimajia.swipe.util;

public class Attributes {
    /** How many swipe rows may be open at once: Single, one. */
    public enum Mode {
        Single
    }
}
