/*
 * Extends Flutter's StandardMessageCodec with two types, each written as a tag byte and then its
 * field list: 128 for TestGoodsModel and 129 for TestGoodsViewInput. Reading matches these tags as
 * the signed bytes -128 and -127 and rebuilds the object with fromList.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal object TestGoodsViewHostApiCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      (-128).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          TestGoodsModel.fromList(it)
        }
      }
      (-127).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          TestGoodsViewInput.fromList(it)
        }
      }
      else -> super.readValueOfType(type, buffer)
    }
  }
  override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
    when (value) {
      is TestGoodsModel -> {
        stream.write(128)
        // The field list goes back through writeValue, so its values use the standard encodings.
        writeValue(stream, value.toList())
      }
      is TestGoodsViewInput -> {
        stream.write(129)
        writeValue(stream, value.toList())
      }
      else -> super.writeValue(stream, value)
    }
  }
}
