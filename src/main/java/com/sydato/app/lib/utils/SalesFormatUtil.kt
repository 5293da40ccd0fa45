/*
 * Turns a sales count string into a "已销" label, abbreviating counts of ten thousand or more in 万
 * units. A count of zero gives an empty string, and a non-numeric string makes toInt throw.
 */
package com.sydato.app.lib.utils

object SalesFormatUtil {

//1 - 9999 已销1、已销800
//1万 - 99万 已销1.2万+、已销83万+
//超过99万 已销99万+
    @JvmStatic
    fun getFormatSalesNum(sales: String): String {
        val salesNumber = sales.toInt()
        val salesNum: String
        when (salesNumber) {
            0 -> salesNum = ""
            in 1..9999 -> salesNum = salesNumber.toString()
            in 10000..990000 -> { // 只保留一位小数，不进位
                // For 12345 this gives 1 and then 2, so "1.2万+"; for 20500 salePart is 0, so
                // "2万+".
                val saleSqam = salesNumber / 10000
                val saleRemain = salesNumber % 10000
                val salePart = saleRemain / 1000
                salesNum = if (salePart > 0) "$saleSqam.${salePart}万+" else "$saleSqam"+ "万+"
            }
            else -> salesNum = "99万+"
        }
        return if (salesNum.isNotBlank()) "已销$salesNum" else ""
    }
}
