package com.galvito.pilaipiwang.util.sensorsdata.SensorsConstants

/**
 * 工厂相关统计
 */
object FactoryConstants {

    /**工厂详情页面   */
    var FACTORY_DETAIL_PAGE_NAME = "工厂首页"
    /**商品分类按钮   */
    var FACTORY_DETAIL_GOODS_CLASSIFY = "商品分类"
    /**全部商品按钮   */
    var FACTORY_DETAIL_ALL_GOODS = "全部商品"
    /**商品图按钮   */
    var FACTORY_DETAIL_GOODS_IMAGE = "商品图"
    /**更多商品按钮   */
    var FACTORY_DETAIL_MORE_GOODS = "更多商品"
    /**进入店铺按钮   */
    var FACTORY_DETAIL_ENTER_STORE = "进入店铺"
    /**立即咨询按钮   */
    var FACTORY_DETAIL_INQUIRY = "立即咨询"

}
