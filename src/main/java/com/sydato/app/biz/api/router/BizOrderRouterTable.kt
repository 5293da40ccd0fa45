package com.sydato.app.biz.api.router

/**
 * The first segments differ across this table: /order, /order_app, /order_refund_app1, /seller,
 * /barter and /order_lib. ACTIVITY_ORDER_REFUND_DETAIL and SELLER_ORDER_DETAIL are /seller paths.
 * No path here equals an allRoute entry in BizFlutterRouterTable, even where both start with
 * /order.
 */
object BizOrderRouterTable {
    /**
     * 返回参数　prePaymentData
     * 确认订单所需数据(商品、运费、会员折扣等)
     */
    const val ACTIVITY_ORDER_SUBMIT = "/order/submit"

    /**
     * 返回参数 　orderId
     * 订单支付
     */
    const val ACTIVITY_ORDER_PAY = "/order/pay"

    /**
     * 返回参数 　orderSellerGoods
     * 物流发货
     */
    const val ACTIVITY_ORDER_SEND_SIGNAL = "/order_app/send_signal"

    /**
     * 返回参数 　物流单号 null
     * 物流详情
     */
    const val ACTIVITY_ORDER_LOGISTICS_DETAIL = "/order_app/logistics_detail"

    /**
     * 返回参数 　exchangeNo　订单单号
     * 物流详情
     */
    const val ACTIVITY_ORDER_EXCHANGE_DETAIL = "/order_app/exchange_detail"

    /**
     * 卖家物流详情
     */
    const val ACTIVITY_ORDER_EXPRESS_DETAIL = "/seller/order/express"

    /**
     * 买家　以换货列表 returnNo
     */
    const val ACTIVITY_ORDER_REFUND_RECORD = "/order_refund_app1/refund_record_list1"

    /**
     * 买家退货退款详情 returnNo
     */
    const val ACTIVITY_ORDER_REFUND_DETAIL = "/seller/refund/detail"

    /**
     * 找货界面 barter 司机和服务的账单 socialSignDetailId  其他时候的界面是换货 traceNo
     */
    const val ACTIVITY_ORDER_BARTER_DETAIL = "/barter/detail"

    /**
     * 找货申请
     */
    const val ACTIVITY_ORDER_BARTER_APPLY = "/barter/apply"

    /**
     * 拆单补差价界面 orderNo 司机单号 driverOrderNo 服务单号  "orderType" 1 服务单 2 司机单
     */
    const val ACTIVITY_UNPACK_DETAIL = "/order_lib/unpack/detail"

    /**
     * 卖家订单详情
     */
    const val SELLER_ORDER_DETAIL = "/seller/order/detail"

    /**
     * 拆单商品编辑界面
     */
    const val ACTIVITY_UNPACK_GOODS = "/order_lib/unpack/goods"
}
