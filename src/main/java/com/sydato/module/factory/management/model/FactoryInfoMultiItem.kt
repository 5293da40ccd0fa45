/*
 * Describes one form field, decoded by Gson from the keys in SerializedName, plus local-only
 * fields. The field serves as a multi-type list item for the adapter library. getItemType turns
 * the numeric type code into a layout constant. isDataVerification uses the same code to choose
 * whether value or arrayValue must be filled. getArrayValueRepeat and getArrayContains compare the
 * current or new selection against cacheArrayValue, a snapshot of the earlier selection.
 * Serializable lets whole items be passed around intact.
 */
package com.sydato.module.factory.management.model

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.ArrayUtil
import java.io.Serializable
import java.util.ArrayList

data class FactoryInfoMultiItem(
    @SerializedName("type")
    var type: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("id")
    var id: String = "",
    @SerializedName("subtitle")
    var subtitle: String = "",
    @SerializedName("unit")
    var unit: String = "",
    @SerializedName("required")
    var required: Boolean = false,
    @SerializedName("cateId")
    var cateId: String = "",
    @SerializedName("value")
    var value: String = "",
    @SerializedName("valueArr")
    var arrayValue: ArrayList<String> = arrayListOf(),
    @SerializedName("showValue")
    var showValue: String = "",
    @SerializedName("limit")
    var limit: Limit = Limit(),
    @SerializedName("list")
    var list: ArrayList<FactorySelectItem> = arrayListOf(),
    @SerializedName("editor")
    var editor: Boolean = true,
    @SerializedName("valueType")
    var valueType: String = "",
    @SerializedName("enums")
    var enums: String = "",
    var prefix: String = "",
    var tip: String = "",
    var isVideoCompressionType: Boolean = false,
    var isUpDataType: Boolean = false,
    var cacheArrayValue: ArrayList<String> = arrayListOf(),
    var tagPosition :Int= 0,
    // 本地表单项的提示、单位与校验规则
    var parentHint: String = "",
    var childHint: String = "",
    var info: String = "",
    var rule: String = "",
    var ruleInfo: String = ""

) : MultiItemEntity, Serializable {

    /**
     * View type constants returned by getItemType; several server codes can share one constant.
     */
    companion object {

        /**
         * 编辑框
         */
        const val TYPE_XML_EditText = 0

        /**
         * 单选框
         */
        const val TYPE_XML_RADIO = 1
        /**
         * 选择框
         */
        const val TYPE_XML_SELECT = 2
        /**
         * 图片
         */
        const val TYPE_XML_IMAGE = 3

        /**
         * 二维码部分链接
         */
        const val TYPE_XML_CODE = 7
        /**
         * 动态编辑框
         */
        const val TYPE_XML_EDIT_INTRODUCE = 4

        /**
         * 动态编辑框 前缀 http://www.
         */
        const val TYPE_XML_EDIT_PREFIX = 8

        /**
         * 标题分栏
         */
        const val TYPE_XML_TITLE = 5
        /**
         * 图/视频选择
         */
        const val TYPE_XML_SELECT_IMAGE_OR_VIDEO = 6
    }
    /**
     * For example, "41" and "32" both give TYPE_XML_SELECT_IMAGE_OR_VIDEO (6), and any unlisted
     * code such as "0" gives TYPE_XML_TITLE.
     */
    override fun getItemType(): Int {
        // Writes "0" back into the field itself, so later toInt calls on type, including in
        // isDataVerification, see a number.
        if (type.isEmpty()) type = "0"
        return when (type.toInt()) {
            11, 12 -> TYPE_XML_EditText
            13 -> TYPE_XML_EDIT_INTRODUCE
            102->TYPE_XML_SELECT
            22->TYPE_XML_SELECT
            31 -> TYPE_XML_IMAGE
            21 -> TYPE_XML_RADIO
            41, 32 -> TYPE_XML_SELECT_IMAGE_OR_VIDEO
            103 -> TYPE_XML_RADIO
            101 -> TYPE_XML_RADIO
            111-> TYPE_XML_CODE
            501->TYPE_XML_EDIT_PREFIX
            else -> TYPE_XML_TITLE
        }
    }

    /**
     * 返回false 数据为空
     */
    fun isDataVerification(): Boolean {
        // Optional fields pass without any check or toast.
        if (!required) return true;
        var isData = false;
        // The code decides where a required answer lives: text codes use value, and choice or
        // media codes use arrayValue. Any other code fails at once with no toast.
        when (type.toInt()) {
            21,31, 11, 12, 13,104,103 -> isData = false
            101, 22, 32, 41,102 -> isData = true
            else -> return false
        }
        // For example, a required type "22" with an empty arrayValue shows the toast naming the
        // field and returns false.
        if (isData) {
            if (ArrayUtil.isEmpty(arrayValue)) {
                PPToast.show("还有必填信息为空 $name")
                return false
            }
        } else {
            if (TextUtils.isEmpty(value)) {
                PPToast.show("还有必填信息为空 $name")
                return false
            }
        }
        return true

    }

    /**
     *去除编辑前选中的
     */
    fun getArrayValueRepeat() :ArrayList<String>{
        // Keeps, in order, each entry of arrayValue that is absent from cacheArrayValue;
        // duplicates within arrayValue are kept.
        var array=ArrayList<String>()
        arrayValue.forEach {
            if (!cacheArrayValue.contains(it)){
                array.add(it)
            }
        }
        return  array
    }

    /**
     * Copies the cache, then appends only unseen entries. For example, cache [a, b] with selection
     * [b, c] gives [a, b, c].
     */
    fun getArrayContains(selectList: List<String>): ArrayList<String> {
        val array=ArrayList<String>(cacheArrayValue)
        selectList.forEach {
            if (!array.contains(it)){
                array.add(it)
            }
        }
        return  array
    }
}
