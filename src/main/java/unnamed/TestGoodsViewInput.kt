/*
 * Holds the goods input as four nullable fields and converts it to and from a positional list in
 * the order name, id, count, price, which is its encoded form on the host channel.
 */
package unnamed

data class TestGoodsViewInput (
  var goodsName: String? = null,
  var goodsId: String? = null,
  var count: Long? = null,
  var price: Double? = null
) {
  companion object {
    fun fromList(list: List<Any?>): TestGoodsViewInput {
      // The list needs at least four elements; a count that arrives as Int becomes a Long.
      val goodsName = list[0] as String?
      val goodsId = list[1] as String?
      val count = if (list[2] is Int) (list[2] as Int).toLong() else list[2] as Long?
      val price = list[3] as Double?
      return TestGoodsViewInput(goodsName, goodsId, count, price)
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
