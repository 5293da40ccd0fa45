package com.galvito.pilaipiwang.model.seller

/**
 * 商店服务项bean
 */
data class Service(
        /**
         *  评分操作
         */
        var addScore: String = "",
        var createTime: String = "",
        /**
         *  服务id
         */
        var id: String = "",
        /**
         *  服务描述信息
         */
        var serviceDescription: String = "",
        /**
         *  服务名称
         */
        var serviceName: String = "",
        var status: String = "",

        var sysUpdateTime: String = ""
)
