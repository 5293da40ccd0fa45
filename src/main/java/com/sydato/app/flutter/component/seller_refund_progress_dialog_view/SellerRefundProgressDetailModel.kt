/*
 * Holds one after-sales progress step and converts it to and from a positional list in the order
 * title, progressOver, desc, time.
 */
package com.sydato.app.flutter.component.seller_refund_progress_dialog_view

// 售后进度项
data class SellerRefundProgressDetailModel (
  val title: String? = null,
  val progressOver: Boolean? = null,
  val desc: String? = null,
  val time: String? = null

) {
  companion object {
    fun fromList(list: List<Any?>): SellerRefundProgressDetailModel {
      // The list needs at least four items in this order: a shorter list throws
      // IndexOutOfBoundsException, and a wrong item type throws ClassCastException.
      val title = list[0] as String?
      val progressOver = list[1] as Boolean?
      val desc = list[2] as String?
      val time = list[3] as String?
      return SellerRefundProgressDetailModel(title, progressOver, desc, time)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      title,
      progressOver,
      desc,
      time,
    )
  }
}
