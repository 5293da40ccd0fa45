/*
 * Extends a message codec so that goods entries travel as a tag byte followed by their field list.
 * When reading, tags -128 and -127 both rebuild a TestGoodsModel through fromList, and other tags
 * go to the parent codec.
 */
package unnamed

import com.sydato.module.demo.PPStandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal object TestGoodsViewFlutterApiCodec : PPStandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      (-128).toByte() -> {
        // A payload that is not a list gives null instead of a model.
        return (readValue(buffer) as? List<Any?>)?.let {
          TestGoodsModel.fromList(it)
        }
      }
      (-127).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          TestGoodsModel.fromList(it)
        }
      }
      else -> super.readValueOfType(type, buffer)
    }
  }
  override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
    when (value) {
      is TestGoodsModel -> {
        // Writing 128 stores the byte that reads back as the signed tag -128.
        stream.write(128)
        writeValueOverride(stream, value.toList())
      }
      is TestGoodsModel -> {
        stream.write(129)
        writeValueOverride(stream, value.toList())
      }
      else -> super.writeValueOverride(stream, value)
    }
  }
}
