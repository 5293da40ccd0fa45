/*
 * Carries a refund amount and its detail items, converted to and from a two-element list ordered
 * as amount, then items.
 */
package com.sydato.app.flutter.component.seller_refund_progress_dialog_view

data class SellerRefundProgressModel (
  val amount: String? = null,
  val progressItemList: List<SellerRefundProgressDetailModel>? = null

) {
  companion object {
    @Suppress("UNCHECKED_CAST")
    fun fromList(list: List<Any?>): SellerRefundProgressModel {
      // The items are only cast, not rebuilt: toList keeps them as model objects, which the codec
      // writes and reads back with tag 128.
      val amount = list[0] as String?
      val progressItemList = list[1] as List<SellerRefundProgressDetailModel>?
      return SellerRefundProgressModel(amount, progressItemList)
    }
  }
  fun toList(): List<Any?> {
    // This order must match the indexes that fromList reads.
    return listOf(
      amount,
      progressItemList,
    )
  }
}
