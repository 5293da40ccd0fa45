package com.sydato.module.factory.inquiry.model

object FactoryInquiryManager {

    //询价
    const val USER_TYPE_ENQUIRY = 0
    //报价
    const val USER_TYPE_OFFER = 1

    //进入询价详情页类型 0 询价页面 1 报价页面
    const val ENTER_TYPE_ENQUIRY = 0
    /**
     * The enter types reuse 0 and 1 from the user types, so an Int alone does not show which pair
     * it belongs to.
     */
    const val ENTER_TYPE_OFFER = 1

    //询价按钮 在线联系 取消询价 确认合作 电话联系
    const val INQUIRY_BTN_CONTACT = "在线联系"
    const val INQUIRY_BTN_CANCEL_ENQUIRY = "取消询价"
    const val INQUIRY_BTN_CONFIRM_COOPERATION = "确认合作"
    const val INQUIRY_BTN_PHONE_CALL = "电话联系"
    //报价按钮 立即报价 我的报价 查看详情 拨打电话
    const val OFFER_BTN_IMMEDIATELY_OFFER = "立即报价"
    const val OFFER_BTN_MY_OFFER = "我的报价"
    const val OFFER_BTN_CHECK_DETAIL = "查看详情"
    const val OFFER_BTN_PHONE_CALL = "拨打电话"

}
