/*
 * Groups a store's id, service level and total score with its Service records and TargetData
 * entries.
 */
package com.galvito.pilaipiwang.model.seller

data class ServiceSystemBean(
    /**
     * 商店服务等级
     */
    var serviceLevel: String = "",
    /**
     * 记录项
     */
    var serviceList: List<Service> = emptyList(),
    /**
     * 商店id
     */
    var storeId: String = "",
    /**
     * 评分总分
     */
    var storeServiceTotalScore: String = "",
    var targetDataList: List<TargetData> = emptyList()
)
