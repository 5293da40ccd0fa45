/*
 * Wraps the progress model passed to Dart. It nests that model as a plain field list without a
 * type byte, so fromList rebuilds it directly from that list.
 */
package com.sydato.app.flutter.component.seller_refund_progress_view

data class SellerRefundProgressViewInput (
  val progressModel: SellerRefundProgressModel? = null
)
{
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): SellerRefundProgressViewInput {
      val progressModel = (pigeonVar_list[0] as List<Any?>?)?.let {
        SellerRefundProgressModel.fromList(it)
      }

      return SellerRefundProgressViewInput(progressModel)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      progressModel?.toList(),
    )
  }
}
