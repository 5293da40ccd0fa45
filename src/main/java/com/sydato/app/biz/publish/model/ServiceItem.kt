package com.sydato.app.biz.publish.model

import java.io.Serializable

/**
 * 支持的服务项
 */
data class ServiceItem(
    var serviceId: String = "",
    var status: Int = 0
) : Serializable
