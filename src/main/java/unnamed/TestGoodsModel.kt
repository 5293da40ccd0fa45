/*
 * Holds one goods entry as four nullable fields and converts it to and from a positional list in
 * the order name, id, count, price, which the codecs use as its encoded form.
 */
package unnamed

data class TestGoodsModel (
  var goodsName: String? = null,
  var goodsId: String? = null,
  var count: Long? = null,
  var price: Double? = null
) {
  companion object {
    fun fromList(list: List<Any?>): TestGoodsModel {
      // The list must have at least four elements; a count decoded as Int is widened to Long.
      val goodsName = list[0] as String?
      val goodsId = list[1] as String?
      val count = if (list[2] is Int) (list[2] as Int).toLong() else list[2] as Long?
      val price = list[3] as Double?
      return TestGoodsModel(goodsName, goodsId, count, price)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      goodsName,
      goodsId,
      count,
      price,
    )
  }
}
