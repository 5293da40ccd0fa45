/*
 * Holds a refund amount and its steps, and converts them to and from the positional list that the
 * codec sends.
 */
package com.sydato.app.flutter.component.seller_refund_progress_view

data class SellerRefundProgressModel (
  val amount: String? = null,
  val progressItemList: List<SellerRefundProgressDetailModel?>? = null
)
{
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): SellerRefundProgressModel {
      val amount = pigeonVar_list[0] as String?
      val progressItemList = pigeonVar_list[1] as List<SellerRefundProgressDetailModel?>?

      return SellerRefundProgressModel(amount, progressItemList)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      amount,
      progressItemList,
    )
  }
}
