/*
 * Declares a marker annotation kept only in source and discarded when compiled.
 */
package com.sydato.app.lib.uikit.layout

@Retention(AnnotationRetention.SOURCE)
annotation class HideRadiusSide
