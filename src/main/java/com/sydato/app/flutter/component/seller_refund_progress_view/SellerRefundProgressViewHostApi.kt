/*
 * Declares the two calls that Dart may make on the host and registers one message channel per call
 * on a binary messenger. Each handler runs its call, wraps the result or the thrown error into a
 * list, and replies. Passing a null api clears both handlers.
 */
package com.sydato.app.flutter.component.seller_refund_progress_view

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

interface SellerRefundProgressViewHostApi {
  fun getSellerRefundProgressViewInput(): SellerRefundProgressViewInput
  fun clickMoneyDetail()

  companion object {
    /** The codec used by SellerRefundProgressViewHostApi. */
    val codec: MessageCodec<Any?> by lazy {
      SellerRefundProgressViewHostApiCodec
    }
    /** Sets up an instance of `SellerRefundProgressViewHostApi` to handle messages through the `binaryMessenger`. */
    @Suppress("UNCHECKED_CAST")
    fun setUp(binaryMessenger: BinaryMessenger, api: SellerRefundProgressViewHostApi?) {
      run {
        // The channel name must match the one Dart sends on exactly, or its calls reach no
        // handler.
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.SellerRefundProgressViewHostApi.getSellerRefundProgressViewInput", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val wrapped: List<Any?> = try {
              // A one-element list signals success, while the three elements from wrapError signal
              // failure.
              listOf(api.getSellerRefundProgressViewInput())
            } catch (exception: Throwable) {
              wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          // Clearing the handler stops this engine from answering the call.
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.SellerRefundProgressViewHostApi.clickMoneyDetail", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val wrapped: List<Any?> = try {
              api.clickMoneyDetail()
              // A call with no result still replies with a single null, so Dart sees success.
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
