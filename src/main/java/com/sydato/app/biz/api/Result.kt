/*
 * Parses the raw Alipay reply into its status, memo and result fields and classifies the status.
 * All parsing happens in the constructor. The getters then only compare resultStatus against fixed
 * codes, and toString writes the fields back in key={value} form.
 */
package com.sydato.app.biz.api

import android.text.TextUtils

class Result(rawResult: String) {
    var resultStatus: String? = null
    var result: String? = null
    var memo: String? = null

    init {
        // resultStatus={...};memo={...};result={...}
        try {
            // Splits on semicolons and drops trailing empty pieces, so a reply ending in ';'
            // yields no blank entry.
            val resultParams = rawResult.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (resultParam in resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus")
                }
                if (resultParam.startsWith("result")) {
                    result = gatValue(resultParam, "result")
                }
                if (resultParam.startsWith("memo")) {
                    memo = gatValue(resultParam, "memo")
                }
            }
        } catch (e: Exception) {
            // A piece that fails to parse ends the loop. Fields set before it keep their values,
            // and the rest stay null.
            e.printStackTrace()
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("resultStatus").append("={").append(resultStatus).append("};")
        sb.append("memo").append("={").append(memo).append("};")
        sb.append("result").append("={").append(result).append("}")
        return sb.toString()
    }

    /**
     * The concatenation turns a null status into the text "null".
     */
    val statusCode: String
        get() = "" + resultStatus

    private fun gatValue(content: String, key: String): String {
        val prefix = "$key={"
        // Takes the text between the key's '={' and the last '}' in the piece. For example,
        // resultStatus={9000} gives start 14 and end 18, so the value is 9000. A piece with no '}'
        // throws.
        return content.substring(content.indexOf(prefix) + prefix.length,
                content.lastIndexOf("}"))
    }

    val isSuccess: Boolean
        get() = TextUtils.equals(resultStatus, "9000")

    val isPending: Boolean
        get() = TextUtils.equals(resultStatus, "8000")

    val statusTitle: String
        get() {
            // Unlisted codes and a null status give an empty title.
            return if (isSuccess) {
                "订单支付成功"
            } else if (isPending) {
                "正在处理中"
            } else if (TextUtils.equals(resultStatus, "4000")) {
                "订单支付失败"
            } else if (TextUtils.equals(resultStatus, "6001")) {
                "用户中途取消"
            } else if (TextUtils.equals(resultStatus, "6002")) {
                "网络连接出错"
            } else ""
        }
}
