/*
 * Holds the dialog's optional progress model and converts it to and from the one-element list used
 * on the channel.
 */
package com.sydato.app.flutter.component.seller_refund_progress_dialog_view

data class SellerRefundProgressDialogViewInput (
  val progressModel: SellerRefundProgressModel? = null

) {
  companion object {
    @Suppress("UNCHECKED_CAST")
    fun fromList(list: List<Any?>): SellerRefundProgressDialogViewInput {
      // The nested model arrives as a plain list because toList calls progressModel?.toList(), so
      // it is rebuilt here. A null entry stays null.
      val progressModel: SellerRefundProgressModel? = (list[0] as List<Any?>?)?.let {
        SellerRefundProgressModel.fromList(it)
      }
      return SellerRefundProgressDialogViewInput(progressModel)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      progressModel?.toList(),
    )
  }
}
