/*
 * Packs host-call results and failures into the reply lists sent back to Dart.
 */
package com.sydato.app.flutter.component.seller_refund_progress_view

import android.util.Log

/**
 * Generated class from Pigeon.
 */
@Suppress("UNCHECKED_CAST")
private fun wrapResult(result: Any?): List<Any?> {
  return listOf(result)
}

@Suppress("UNCHECKED_CAST")
internal fun wrapError(exception: Throwable): List<Any?> {
  // Success replies have one element and failures have three, which lets Dart tell them apart.
  return when (exception) {
    is FlutterError -> {
      listOf(
        exception.code,
        exception.message,
        exception.details
      )
    }
    else -> {
      // Any other throwable becomes its class name, its toString text, and its cause plus stack
      // trace, so Dart still gets three entries.
      listOf(
        exception::class.java.simpleName,
        exception.toString(),
        "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
      )
    }
  }
}
