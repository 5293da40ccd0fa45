/*
 * Holds message settings mapped from snake_case JSON keys: Int flags per message kind, plus the
 * manual customer-service type and name, and the chat type. @JvmField exposes each one to Java as
 * a plain field, without getters or setters.
 */
package com.galvito.pilaipiwang.model.chat

import com.google.gson.annotations.SerializedName

class MessageSettingModel {

    /**
     * Each Int setting keeps its default of 0 when its key is absent from the JSON.
     */
    @JvmField
    @SerializedName("im_system_setting")
    var imSystemSetting: Int = 0

    @JvmField
    @SerializedName("im_aftersale_setting")
    var imAftersaleSetting: Int = 0

    @JvmField
    @SerializedName("im_logistics_setting")
    var imLogisticsSetting: Int = 0

    @JvmField
    @SerializedName("im_activity_setting")
    var imActivitySetting: Int = 0

    @JvmField
    @SerializedName("im_chatting_setting")
    var imChattingSetting: Int = 0

    @JvmField
    @SerializedName("im_ppservice_setting")
    var imPpserviceSetting: Int = 0

    /**
     * 人工客服类型
     * */
    @JvmField
    @SerializedName("im_kefu_setting")
    var imKefuSetting: String? = null

    /**
     * 人工客服名字
     * */
    @JvmField
    @SerializedName("im_kefu_setting_name")
    var imKefuSettingName: String? = null

    /**
     * 聊天类型
     * */
    @JvmField
    @SerializedName("im_type")
    var chatType: Int = 0

}
