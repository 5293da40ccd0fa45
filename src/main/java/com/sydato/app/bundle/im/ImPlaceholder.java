/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.sydato.app.bundle.im;

class ImPlaceholder {
}
