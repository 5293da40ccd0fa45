/*
 * Builds the list a channel handler replies with: one element for a result, or three elements
 * (code, message, details) for an error.
 */
package unnamed

import android.util.Log

private fun wrapResult(result: Any?): List<Any?> {
  return listOf(result)
}

internal fun wrapError(exception: Throwable): List<Any?> {
  return if (exception is FlutterError) {
    listOf(
      exception.code,
      exception.message,
      exception.details
    )
  } else {
    // Other exceptions use the class simple name as the code and put the cause and stack trace in
    // details.
    listOf(
      exception.javaClass.simpleName,
      exception.toString(),
      "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
    )
  }
}
