/*
 * Declares an empty class with no members, constructor parameters or behavior.
 */
package com.sydato.app.lib.uikit.banner.transformer

class GradientTransformer
