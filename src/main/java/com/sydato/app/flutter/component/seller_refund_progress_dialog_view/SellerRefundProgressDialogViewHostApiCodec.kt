/*
 * Extends the standard Flutter message codec with three refund types. Each value is sent as a tag
 * byte from 128 to 130, followed by its field list. Writing and reading must pair the same tag
 * with the same type. Any other value or tag falls through to the standard codec.
 */
package com.sydato.app.flutter.component.seller_refund_progress_dialog_view

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal object SellerRefundProgressDialogViewHostApiCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      (128).toByte() -> {
        // If the decoded value is not a list, as? yields null, so the result is null rather than
        // an exception.
        return (readValue(buffer) as? List<Any?>)?.let {
          SellerRefundProgressDetailModel.fromList(it)
        }
      }
      (129).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          SellerRefundProgressDialogViewInput.fromList(it)
        }
      }
      (130).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          SellerRefundProgressModel.fromList(it)
        }
      }
      else -> super.readValueOfType(type, buffer)
    }
  }
  override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
    when (value) {
      is SellerRefundProgressDetailModel -> {
        stream.write(128)
        // Recursing with the field list lets nested values, such as detail items, be written with
        // their own tags.
        writeValue(stream, value.toList())
      }
      is SellerRefundProgressDialogViewInput -> {
        stream.write(129)
        writeValue(stream, value.toList())
      }
      is SellerRefundProgressModel -> {
        stream.write(130)
        writeValue(stream, value.toList())
      }
      else -> super.writeValue(stream, value)
    }
  }
}
