/*
 * Connects two Flutter channel messages to a Kotlin implementation. One message returns the refund
 * progress dialog's input and the other reports a close click. setUp installs one handler per
 * channel name on the given messenger, and both handlers use the shared codec. Passing a null api
 * removes both handlers. Each reply is a one-element list holding the result, or whatever
 * wrapError builds from a thrown exception.
 */
package com.sydato.app.flutter.component.seller_refund_progress_dialog_view

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Generated interface from Pigeon that represents a handler of messages from Flutter. */
interface SellerRefundProgressDialogViewHostApi {
  fun getSellerRefundProgressDialogViewInput(): SellerRefundProgressDialogViewInput
  fun clickClose()

  companion object {
    /** The codec used by SellerRefundProgressDialogViewHostApi. */
    val codec: MessageCodec<Any?> by lazy {
      SellerRefundProgressDialogViewHostApiCodec
    }
    /** Sets up an instance of `SellerRefundProgressDialogViewHostApi` to handle messages through the `binaryMessenger`. */
    @Suppress("UNCHECKED_CAST")
    fun setUp(binaryMessenger: BinaryMessenger, api: SellerRefundProgressDialogViewHostApi?) {
      run {
        // The channel name must match the name the Flutter side sends on, or this handler never
        // receives the message.
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.SellerRefundProgressDialogViewHostApi.getSellerRefundProgressDialogViewInput", codec)
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              wrapped = listOf<Any?>(api.getSellerRefundProgressDialogViewInput(), )
            } catch (exception: Throwable) {
              // Catching Throwable turns any failure of the implementation into an error reply, so
              // reply is still called exactly once.
              wrapped = wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          // Clearing the handler detaches any previously set api from this channel.
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.SellerRefundProgressDialogViewHostApi.clickClose", codec)
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.clickClose()
              // clickClose returns nothing, so a successful call replies with a list holding only
              // null.
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = wrapError(exception)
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
