/*
 * Sends calls from Kotlin to Dart on fixed channel names, encoding messages with the shared codec.
 * Each call builds a new channel on the given messenger and sends its arguments in a one-element
 * list. The reply is delivered through the callback.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Generated class from Pigeon that represents Flutter messages that can be called from Kotlin. */
class TestGoodsViewFlutterApi(private val binaryMessenger: BinaryMessenger) {
  companion object {
    /** The codec used by TestGoodsViewFlutterApi. */
    val codec: MessageCodec<Any?> by lazy {
      TestGoodsViewFlutterApiCodec
    }
  }
  fun insertGoods(modelArg: TestGoodsModel, callback: () -> Unit) {
    val channelName = "dev.flutter.pigeon.TestGoodsViewFlutterApi.insertGoods"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // The reply value is ignored, so the callback only signals that Dart has answered.
    channel.send(listOf(modelArg)) {
      callback()
    }
  }
  fun deleteGoods(goodsIdArg: String?, callback: (TestGoodsModel?) -> Unit) {
    val channelName = "dev.flutter.pigeon.TestGoodsViewFlutterApi.deleteGoods"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(goodsIdArg)) {
      // A null reply gives a null model, and a TestGoodsModel reply is passed through as is.
      callback(it as TestGoodsModel?)
    }
  }
}
