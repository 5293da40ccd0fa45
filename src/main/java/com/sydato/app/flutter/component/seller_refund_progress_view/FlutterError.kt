/*
 * Carries the code, message and details that wrapError forwards to Dart unchanged.
 */
package com.sydato.app.flutter.component.seller_refund_progress_view

class FlutterError (
  val code: String,
  override val message: String? = null,
  val details: Any? = null
) : Throwable()
