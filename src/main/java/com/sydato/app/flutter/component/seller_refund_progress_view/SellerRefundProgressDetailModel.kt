/*
 * Holds one refund progress step and converts it to and from the positional list that the codec
 * sends over the channel.
 */
package com.sydato.app.flutter.component.seller_refund_progress_view

data class SellerRefundProgressDetailModel (
  val title: String? = null,
  val progressOver: Boolean? = null,
  val desc: String? = null,
  val time: String? = null
)
{
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): SellerRefundProgressDetailModel {
      // Positions 0 to 3 must match the order in toList. A shorter list throws
      // IndexOutOfBoundsException, and a wrongly typed entry throws ClassCastException.
      val title = pigeonVar_list[0] as String?
      val progressOver = pigeonVar_list[1] as Boolean?
      val desc = pigeonVar_list[2] as String?
      val time = pigeonVar_list[3] as String?

      return SellerRefundProgressDetailModel(title, progressOver, desc, time)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      title,
      progressOver,
      desc,
      time,
    )
  }
}
