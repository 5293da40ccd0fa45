/*
 * Declares the Kotlin handler for calls from Dart and connects it to two channels. setUp registers
 * one handler per channel on the messenger, and passing a null api clears both. Each handler calls
 * the api method, wraps the result as a one-element list or as wrapError's list, and replies with
 * it.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Generated interface from Pigeon that represents a handler of messages from Flutter.
 *
 */
interface TestGoodsViewHostApi {
  /**
   * The returned value is encoded by the host codec under tag 129.
   */
  fun getTestGoodsViewInput(): TestGoodsViewInput
  fun sendData(goodsList: List<TestGoodsModel>)

  companion object {
    /** The codec used by TestGoodsViewHostApi. */
    val codec: MessageCodec<Any?> by lazy {
      TestGoodsViewHostApiCodec
    }
    /** Sets up an instance of `TestGoodsViewHostApi` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(binaryMessenger: BinaryMessenger, api: TestGoodsViewHostApi?) {
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.TestGoodsViewHostApi.getTestGoodsViewInput", codec)
        if (api != null) {
          // The message is ignored because this call takes no arguments.
          channel.setMessageHandler { _, reply ->
            val wrapped: List<Any?> = try {
              listOf(api.getTestGoodsViewInput())
            } catch (exception: Throwable) {
              // Any Throwable is turned into an error reply, so it does not leave the handler.
              wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.TestGoodsViewHostApi.sendData", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // The first argument is the goods list, whose elements the host codec decoded from tag
            // -128.
            val goodsListArg = args[0] as List<TestGoodsModel>
            val wrapped: List<Any?> = try {
              api.sendData(goodsListArg)
              // A call with no result replies with a list holding null to signal success.
              listOf(null)
            } catch (exception: Throwable) {
              wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
