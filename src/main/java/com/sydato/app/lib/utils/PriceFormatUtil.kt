/*
 * Builds styled price text for display: it makes sure the text carries a yuan sign, splits the
 * number at its decimal point, and sizes the sign, integer part and decimal part with dip-based
 * AbsoluteSizeSpans. It can also colour the text, and it bolds it. The number overloads first turn
 * their value into a two-decimal string with Locale.US. The percent overloads first divide by 100.
 * All of them then forward to the six-argument String version. The range overloads format two
 * prices through that same core and join them with " - ". The remaining helpers return plain
 * strings.
 */
package com.sydato.app.lib.utils

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Locale

object PriceFormatUtil {

    /**
     * RMB1 is the half-width sign and is the only one ever inserted. RMB2 is the full-width
     * variant, and it is only recognised, in the presence check and prefix stripping below.
     */
    const val RMB1 = "¥"
    private const val RMB2 = "￥"

    /**
     * 获取标价格式
     * 要加粗
     */
    @JvmStatic
    fun getFormatPrice(
        tagPrice: Float,
        bigFont: Int,
        smallFont: Int,
        keepTwoAfterPoint: Boolean = true
    ): SpannableStringBuilder {
        // Locale.US guarantees "." as the decimal separator, which the core's split on "." depends
        // on; for example 3.456f becomes "3.46".
        val price = String.format(Locale.US, "%.2f", tagPrice)
        return getFormatPrice(price, bigFont, smallFont, -1, keepTwoAfterPoint)
    }

    /**
     * 获取标价格式
     * 要加粗
     */
    @JvmStatic
    fun getFormatPrice(
        tagPrice: Float,
        bigFont: Int,
        smallFont: Int
    ): SpannableStringBuilder {
        val price = String.format(Locale.US, "%.2f", tagPrice)
        return getFormatPrice(price, bigFont, smallFont, -1)
    }

    /**
     * 获取标价格式
     * 要加粗
     */
    @JvmStatic
    fun getFormatPrice(
        tagPrice: Double,
        bigFont: Int,
        smallFont: Int
    ): SpannableStringBuilder {
        val price = String.format(Locale.US, "%.2f", tagPrice)
        return getFormatPrice(price, bigFont, smallFont, -1)
    }

    /**
     * 获取标价格式
     * 要加粗
     */
    @JvmStatic
    fun getFormatPrice(
        tagPrice: String,
        bigFont: Int,
        smallFont: Int,
        keepTwoAfterPoint: Boolean = true
    ): SpannableStringBuilder {

        return getFormatPrice(tagPrice, bigFont, smallFont, -1, keepTwoAfterPoint)
    }

    /**
     * 获取标价格式
     * 要加粗
     */
    @JvmStatic
    fun getFormatPrice(
        tagPrice: String,
        bigFont: Int,
        smallFont: Int
    ): SpannableStringBuilder {

        return getFormatPrice(tagPrice, bigFont, smallFont, -1)
    }

    /**
     * 获取标价格式
     * 要加粗
     */
    @JvmStatic
    fun getFormatPrice(
        tagPrice: String,
        bigFont: Int,
        smallFont: Int,
        tagColor: Int,
        keepTwoAfterPoint: Boolean = true,
        isNeedSuffix: Boolean = true
    ): SpannableStringBuilder {
        // 不含小数点却要显示小数点则直接拼接上
        var price = tagPrice
        // Every other overload ends here. With isNeedSuffix true, "12" becomes "12.00" and then
        // "¥12.00" after the sign is inserted.
        if (!price.contains(".") && isNeedSuffix) price += ".00"
        val stringBuilder =
            SpannableStringBuilder(price)
        // The sign is inserted only if neither variant appears anywhere in the text. All span
        // indexes below assume the sign sits at index 0 and is one character long, so input that
        // carries its own sign must have it first.
        if (!price.contains(RMB1) && !price.contains(RMB2)) stringBuilder.insert(0, RMB1)
        // Any tagColor other than -1 adds a colour span. The overloads pass -1 to mean no colour.
        if (tagColor != -1) stringBuilder.setSpan(
            ForegroundColorSpan(tagColor),
            0,
            stringBuilder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Stripping the leading sign leaves prices[0] as just the integer digits, so its length +
        // 1 is the index of "." inside the builder.
        val prices = price.removePrefix(RMB1).removePrefix(RMB2).split(".")
        if (prices.size < 2) {
            // Unlike the main path, these size spans are set without checking that the font sizes
            // are positive.
            stringBuilder.setSpan(
                AbsoluteSizeSpan(smallFont, true),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            stringBuilder.setSpan(
                AbsoluteSizeSpan(bigFont, true),
                1,
                stringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // ¥ 小点 99 大
            stringBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                stringBuilder.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            return stringBuilder
        }
        // 整数部分
        val priceSmallPart = prices[0]
        // A font size of 0 or less skips these spans entirely; the Long percent overloads pass 0,
        // 0 and so get only bold. Tracing "¥12.50": priceSmallPart is "12", the sign spans 0..1
        // and the decimals span 3..6.
        if (smallFont > 0) {
            // 到第一个数（不含），含字符¥
            stringBuilder.setSpan(
                AbsoluteSizeSpan(smallFont, true),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 小数部分用小字号
            if (keepTwoAfterPoint) stringBuilder.setSpan(
                AbsoluteSizeSpan(smallFont, true),
                priceSmallPart.length + 1,
                stringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // The integer digits span 1..3 for "¥12.50". keepTwoAfterPoint only picks the size of the
        // decimal part (small when true, big when false); it never trims digits.
        if (bigFont > 0) {
            // 整数部分用大字号
            stringBuilder.setSpan(
                AbsoluteSizeSpan(bigFont, true),
                1,
                priceSmallPart.length + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 小数部分不缩小时也用大字号
            if (!keepTwoAfterPoint) stringBuilder.setSpan(
                AbsoluteSizeSpan(bigFont, true),
                priceSmallPart.length + 1,
                stringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // The inclusive end flag means text appended to this builder later, as the range overload
        // does, also falls inside the bold span.
        stringBuilder.setSpan(
            StyleSpan(Typeface.BOLD),// 加粗
            0,
            stringBuilder.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return stringBuilder
    }

    /**
     * 获取两个标价，以及拼接的减号
     * 比如 ¥110.50 - ¥118.50
     */
    @JvmStatic
    fun getFormatPrice(
        lowPrice: String,
        highPrice: String,
        bigFont: Int,
        smallFont: Int,
        keepTwoAfterPoint: Boolean = true
    ): SpannableStringBuilder {
        return getFormatPrice(lowPrice, highPrice, bigFont, smallFont, -1, keepTwoAfterPoint)
    }

    /**
     * 获取两个标价，以及拼接的减号
     * 比如 ¥110.50 - ¥118.50
     */
    @JvmStatic
    fun getFormatPrice(
        lowPrice: String,
        highPrice: String,
        bigFont: Int,
        smallFont: Int
    ): SpannableStringBuilder {

        return getFormatPrice(lowPrice, highPrice, bigFont, smallFont, -1)
    }

    /**
     * 获取两个标价，以及拼接的减号
     * 比如 ¥110.50 - ¥118.50
     */
    @JvmStatic
    fun getFormatPrice(
        lowPrice: String,
        highPrice: String,
        bigFont: Int,
        smallFont: Int,
        tagColor: Int,
        keepTwoAfterPoint: Boolean = true
    ): SpannableStringBuilder {
        // Each side goes through the core separately, so each gets its own sign, sizes and colour,
        // for example "¥110.50" and "¥118.50".
        val lowPriceString =
            getFormatPrice(lowPrice, bigFont, smallFont, tagColor, keepTwoAfterPoint)
        val highPriceString =
            getFormatPrice(highPrice, bigFont, smallFont, tagColor, keepTwoAfterPoint)
        val subtractString = SpannableStringBuilder(" - ")
        // The separator takes the same colour but gets no size span.
        if (tagColor != -1) subtractString.setSpan(
            ForegroundColorSpan(tagColor),
            0,
            subtractString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Appending a Spanned copies its spans, so the low-price builder is reused as the returned
        // result.
        lowPriceString.append(subtractString)
        lowPriceString.append(highPriceString)
        return lowPriceString
    }

    /**
     * The pattern "#0.00" keeps at least one integer digit and exactly two decimals, so 0.5f gives
     * "0.50". Unlike the methods above, it uses the default locale's DecimalFormat symbols.
     */
    fun format2Decimal(data: Float): String {
        val formater =
            DecimalFormat("#0.00")
        return formater.format(data)
    }

    /**
     * 获取百分比的格式化
     * 要加粗
     */
    @JvmStatic
    fun getFormatPercentPrice(
        tagPrice: String,
        bigFont: Int,
        smallFont: Int
    ): SpannableStringBuilder {
        // The input is read as hundredths, so "1999" gives "19.99". Unparseable input falls back
        // to 0.0 and gives "0.00".
        val tagPriceFloat = (tagPrice.toDoubleOrNull() ?: 0.0) / 100
        // 默认是四舍五入
        val price = String.format(Locale.US, "%.2f", tagPriceFloat)
        return getFormatPrice(price, bigFont, smallFont)
    }

    /**
     * 获取百分比的格式化
     * 要加粗
     */
    @JvmStatic
    fun getFormatPercentPrice(
        tagPrice: String,
        bigFont: Int,
        smallFont: Int,
        tagColor: Int,
        keepTwoAfterPoint: Boolean = true
    ): SpannableStringBuilder {
        val tagPriceFloat = (tagPrice.toDoubleOrNull() ?: 0.0) / 100
        // 默认是四舍五入
        val price = String.format(Locale.US, "%.2f", tagPriceFloat)
        return getFormatPrice(price, bigFont, smallFont, tagColor, keepTwoAfterPoint)
    }

 /**
     * 获取百分比标价格式
     * 要加粗
     */
    @JvmStatic
    fun getFormatPercentPrice(
        tagPrice: Long,
        bigFont: Int,
        smallFont: Int
    ): SpannableStringBuilder {
        // 默认是四舍五入
        val price = String.format(Locale.US, "%.2f", tagPrice.toDouble() / 100)
        // 1999L becomes "19.99" before styling.
        return getFormatPrice(price, bigFont, smallFont)
    }

        /**
     * 获取百分比标价格式
     * 要加粗
     */
    @JvmStatic
    fun getFormatPercentPrice(
        tagPrice: Long,
    ): SpannableStringBuilder {
        // 默认是四舍五入
        val price = String.format(Locale.US, "%.2f", tagPrice.toDouble() / 100)
        // Passing 0 for both font sizes skips every size span, so the result carries only the sign
        // and bold.
        return getFormatPrice(price, 0, 0)
    }

    /**
     * 获取百分比标价格式
     * 要加粗
     */
    @JvmStatic
    fun getFormatPercentPrice(
        tagPrice: Long,
        needBold: Boolean
    ): SpannableStringBuilder {
        // 默认是四舍五入
        val price = String.format(Locale.US, "%.2f", tagPrice.toDouble() / 100)
        // clearSpans removes every span, not only bold, leaving plain text such as "¥19.99".
        val formatPrice = getFormatPrice(price, 0, 0)
        if (!needBold) { // 内部默认加粗，不加粗则清掉
            formatPrice.clearSpans()
        }
        return formatPrice
    }

    /**
     * 获取两个价格
     */
    @JvmStatic
    fun getFormatTwoPrice(
        packPrice: String,
        retailPrice: String,
        bigFont: Int,
        smallFont: Int,
        keepTwoAfterPoint: Boolean = true
    ): SpannableStringBuilder {
        // The comparison is plain string equality, so "12" and "12.00" count as different.
        // Different values are shown as a range, with packPrice on the left.
        return if (packPrice == retailPrice) getFormatPrice(
            packPrice,
            bigFont,
            smallFont,
            keepTwoAfterPoint
        ) else getFormatPrice(packPrice, retailPrice, bigFont, smallFont, keepTwoAfterPoint)
    }

    /**
     * 获取两个价格
     */
    @JvmStatic
    fun getFormatTwoPrice(
        packPrice: String,
        retailPrice: String,
        bigFont: Int,
        smallFont: Int
    ): SpannableStringBuilder {
        return if (packPrice == retailPrice) getFormatPrice(
            packPrice,
            bigFont,
            smallFont
        ) else getFormatPrice(packPrice, retailPrice, bigFont, smallFont)
    }

    /**
     * 获取百分比
     */
    @JvmStatic
    fun getPercentPrice(price: String?): String {
        // Null or blank input gives "0.00". Non-numeric input makes the BigDecimal constructor
        // throw NumberFormatException.
        var priceString = "0.00"
        if (!price.isNullOrBlank()) {
            // Dividing by 100 always terminates, so no MathContext is needed. HALF_UP then gives
            // "1" → "0.01" and "0.5" → "0.005" → "0.01".
            priceString =
                BigDecimal(price).divide(BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toString()
        }
        return priceString

    }
}
