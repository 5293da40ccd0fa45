/*
 * Extends the standard codec so that the three model classes cross the channel as a type byte
 * followed by their field list. Writing tags detail models 128, progress models 129 and inputs
 * 130. Reading maps the same bytes back through each fromList, and every other value falls through
 * to the standard codec.
 */
package com.sydato.app.flutter.component.seller_refund_progress_view

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal object SellerRefundProgressViewHostApiCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      128.toByte() -> {
        // If the payload after the type byte is not a list, the entry decodes to null.
        return (readValue(buffer) as? List<Any?>)?.let {
          SellerRefundProgressDetailModel.fromList(it)
        }
      }
      129.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          SellerRefundProgressModel.fromList(it)
        }
      }
      130.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          SellerRefundProgressViewInput.fromList(it)
        }
      }
      else -> super.readValueOfType(type, buffer)
    }
  }
  override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
    when (value) {
      is SellerRefundProgressDetailModel -> {
        stream.write(128)
        writeValue(stream, value.toList())
      }
      is SellerRefundProgressModel -> {
        stream.write(129)
        writeValue(stream, value.toList())
      }
      is SellerRefundProgressViewInput -> {
        stream.write(130)
        writeValue(stream, value.toList())
      }
      else -> super.writeValue(stream, value)
    }
  }
}
