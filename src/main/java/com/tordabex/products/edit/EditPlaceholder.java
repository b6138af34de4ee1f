/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tordabex.products.edit;

class EditPlaceholder {
}
