/*
 * Groups four lists of UpFactoryInfoBean entries into one PPJsonBody request body. There is one
 * list per section of factory information, as the field comments name them.
 */
package com.sydato.module.factory.management.model

import com.sydato.app.lib.request.core.PPJsonBody

/**
 * Each constructor argument defaults to a new empty list and only seeds the mutable property of
 * the same name. Passing null leaves that property null.
 */
class FactorySave(
    baseInfoList: ArrayList<UpFactoryInfoBean>? = ArrayList(),
    comprehensiveInfoList: ArrayList<UpFactoryInfoBean>? = ArrayList(),
    cooperationInfoList: ArrayList<UpFactoryInfoBean>? = ArrayList(),
    productivityInfoList: ArrayList<UpFactoryInfoBean>? = ArrayList()
) : PPJsonBody() {
    /// 基础信息
    var baseInfoList: ArrayList<UpFactoryInfoBean>? = baseInfoList
    /// 综合信息
    var comprehensiveInfoList: java.util.ArrayList<UpFactoryInfoBean>? = comprehensiveInfoList
    /// 合作信息
    var cooperationInfoList: java.util.ArrayList<UpFactoryInfoBean>? = cooperationInfoList
    /// 计划排产
    var productivityInfoList: java.util.ArrayList<UpFactoryInfoBean>? = productivityInfoList
}
