/*
 * Packs the result of a host call into a list for the Flutter message channel.
 */
package com.sydato.app.flutter.component.seller_refund_progress_dialog_view

import android.util.Log

private fun wrapResult(result: Any?): List<Any?> {
  return listOf(result)
}

internal fun wrapError(exception: Throwable): List<Any?> {
  // A FlutterError keeps its own code, message and details. Any other throwable becomes its class
  // name, its toString and its cause with the stack trace.
  if (exception is FlutterError) {
    return listOf(
      exception.code,
      exception.message,
      exception.details
    )
  } else {
    return listOf(
      exception.javaClass.simpleName,
      exception.toString(),
      "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
    )
  }
}
