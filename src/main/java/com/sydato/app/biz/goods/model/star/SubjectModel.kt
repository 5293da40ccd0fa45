/*
 * Gson-mapped header data for a subject page: titles, banner images, a live room reference and a
 * jump target. Every field is nullable and stays null when its key is absent.
 */
package com.sydato.app.biz.goods.model.star

import com.google.gson.annotations.SerializedName

class SubjectModel {

    /**
     * 标题
     */
    @SerializedName("title")
    var title: String? = null

    /**
     * Secondary heading that goes with title. Like every field here it may be null, so readers
     * must handle a missing value.
     */
    @SerializedName("subTitle")
    var subTitle: String? = null

    /**
     * 描述
     */
    @SerializedName("description")
    var description: String? = null

    /**
     * 主kv背景图片
     */
    @SerializedName("banner")
    var banner: String? = null

    /**
     * 列表背景图片
     */
    @SerializedName("backgroundBanner")
    var backgroundBanner: String? = null

    /**
     * 直播间id
     */
    @SerializedName("livingRoomId")
    var livingRoomId: String? = null

    /**
     * 直播间封面
     */
    @SerializedName("livingRoomPortrait")
    var livingRoomPortrait: String? = null

    /**
     * 专场类型
     */
    @SerializedName("moduleType")
    var moduleType: Int? = null

    /**
     * 专场跳转类型
     */
    @SerializedName("jumpType")
    var jumpType: String? = null

    /**
     * 专场跳转值
     */
    @SerializedName("jumpValue")
    var jumpValue: String? = null
}
