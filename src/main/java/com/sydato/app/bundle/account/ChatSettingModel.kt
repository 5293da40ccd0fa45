/*
 * Gson-mapped chat settings returned by the server, with one integer flag per message category and
 * a boolean accessor for each flag. Being Serializable lets it be put into an Intent or Bundle.
 */
package com.sydato.app.bundle.account

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ChatSettingModel: Serializable {
    /**
     * chatType has no accessor and is read directly.
     */
    @SerializedName("chat_type")
    var chatType: Int = 0
    
    @SerializedName("im_chatting_setting")
    var imChattingSetting: Int = 0
    
    @SerializedName("im_logistics_setting")
    var imLogisticsSetting: Int = 0

    @SerializedName("im_aftersale_setting")
    var imAftersaleSetting: Int = 0

    @SerializedName("im_system_setting")
    var imSystemSetting: Int = 0


    @SerializedName("im_ppservice_setting")
    var imPpserviceSetting: Int = 0


    @SerializedName("im_activity_setting")
    var imActivitySetting: Int = 0


    /**
     * Each accessor treats any non-zero value as selected: 1 or 2 give true, and only 0 gives
     * false.
     */
    fun imChattingSettingSelected(): Boolean {
        return imChattingSetting != 0
    }

    fun imLogisticsSettingSelected(): Boolean {
        return imLogisticsSetting != 0
    }

    fun imAftersaleSettingSelected(): Boolean {
        return imAftersaleSetting != 0
    }

    fun imSystemSettingSelected(): Boolean {
        return imSystemSetting != 0
    }

    fun imPpserviceSettingSelected(): Boolean {
        return imPpserviceSetting != 0
    }

    fun imActivitySettingSelected(): Boolean {
        return imActivitySetting != 0
    }
}
