/*
 * Shared contract for engine bindings: a detach hook and the Dart library that holds the entry
 * points.
 */
package com.sydato.app.flutter.component

interface PPUIComponentBinding {

    fun detach()

    companion object {
        const val DART_ENTRY_POINT_LIBRARY = "package:sydato_flutter/ui_component/entry_point.dart"
    }
}
