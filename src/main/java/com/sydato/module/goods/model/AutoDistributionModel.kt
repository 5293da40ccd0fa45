package com.sydato.module.goods.model

/**
 * 自动分销
 */
class AutoDistributionModel {

    // 开始链接
    var openUrl: String? = null
}
