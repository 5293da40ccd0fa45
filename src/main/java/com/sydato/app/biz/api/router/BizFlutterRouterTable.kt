/*
 * Lists route strings for pages on the Flutter side of the app. The named constants give full
 * routes that start with PREFIX_ROUTE, while allRoute holds paths without that prefix. Putting the
 * prefix in front of an allRoute entry gives the full form, so /goods/publish becomes
 * GOODS_PUBLISH. Every value is a plain string; the table only records paths and holds no lookup
 * logic.
 */
package com.sydato.app.biz.api.router

object BizFlutterRouterTable {
    /**
     * 前缀
     */
    const val PREFIX_ROUTE = "/flutter"
    /**
     * This path still begins with the text of PREFIX_ROUTE, since /flutterLogic starts with
     * /flutter. A bare startsWith test on the prefix would therefore count it as a Flutter route.
     */
    const val TEMP_PAGE = "/flutterLogic/temp"

    /**
     * 首页
     */
    const val HOME = "/flutter/"

    /**
     * 直播发布
     */
    const val DETAIL = "/flutter/detail"

    /**
     * 供应链相关
     */
    const val SUPPLIER_STOCK_MANAGE = "/flutter/stock/manage"
    /**
     * Each supplier route here has a matching allRoute entry once /flutter is removed, for example
     * /flutter/stock/crearPurchase and /stock/crearPurchase.
     */
    const val SUPPLIER_CREATE_PURCHASE = "/flutter/stock/crearPurchase"
    /**
     * Extends the /stock/manage path of SUPPLIER_STOCK_MANAGE by one segment, and allRoute lists
     * both.
     */
    const val SUPPLIER_SCAN_PICK_GOODS = "/flutter/stock/manage/scanPickGoodsList"
    const val SUPPLIER_LIST = "/flutter/stock/supplierManage/list"
    const val SUPPLIER_CREATE_STORAGE = "/flutter/stock/createStorage"
    const val CREATE_GOODS_PRINT_TAG = "/flutter/stock/createGoodsPrintTag"
    /**
     * allRoute lists this path as /stock/success.
     */
    const val STOCK_SUCCESS = "/flutter/stock/success"

    /**
     * Unlike most constants here, /service has no counterpart in allRoute.
     */
    const val SERVICE = "/flutter/service"

    const val MINE_VISIT_HISTORY = "/flutter/mine/browseHistory" //用户端 浏览历史
    const val MINE_COLLECT_GOODS = "/flutter/mine/collectGoodsPage" //用户端 收藏商品

    const val GOODS_DETAIL_EVALUATE = "/flutter/goods/detail/evaluate"     // 全部评价
    const val GOODS_EDIT_STOCK = "/flutter/goods/detail/editStock"     // 编辑库存
    /**
     * Only the agree step has a constant; allRoute also lists /mine/cancelAcount/confirm.
     */
    const val CANCEL_ACCOUNT = "/flutter/mine/cancelAcount/agree"
    /**
     * These order routes mirror allRoute's /order entries. The search result and address pages
     * appear only in the array.
     */
    const val MINE_ORDER_LIST = "/flutter/order/list"
    const val MINE_ORDER_DETAIL = "/flutter/order/detail"
    const val MINE_ORDER_REVIEW = "/flutter/order/review"
    /**
     * Its search counterpart, /order/owed/goods/search/list, is only in allRoute.
     */
    const val OWED_GOODS_LIST = "/flutter/order/owed/goods/list"

    /**
     * Buyer-side refund routes. The seller-side list sits under /flutter/seller/refund in
     * SELLER_REFUND_LIST.
     */
    const val MINE_REFUND_LIST = "/flutter/refund/list"
    const val MINE_REFUND_DETAIL = "/flutter/refund/detail"
    const val QUALIFICATIONS_RULES = "/flutter/mine/platform/QualificationsRules"
    const val SUPPORT_CENTER = "/flutter/mine/platform/supportCenter"
    const val MINE_MODIFY_USER_NAME = "/flutter/mine/modify/userName"

    /**
     * Only the plan list has a constant. The detail, time, add and create pages of /goodsRecommend
     * are in allRoute alone.
     */
    const val GOODS_RECOMMEND = "/flutter/goodsRecommend/recommendPlanList"
    /**
     * Sits under /activity/apply, which allRoute also lists as a page of its own.
     */
    const val ACTIVITY_ADD_GOODS = "/flutter/activity/apply/addGoods"
    const val ACTIVITY_LIST = "/flutter/activity/list"
    /**
     * Only the manage page of /bill has a constant; /bill/list is in allRoute alone.
     */
    const val BILL_MANAGE = "/flutter/bill/manage"

    //直播间商品排序
    const val LIVE_GOODS_SORT = "/flutter/live/goods/sort"

    /**
     * Seller pages sit under /flutter/seller, matching the /seller entries of allRoute.
     */
    const val SELLER_INVOICE = "/flutter/seller/invoice"

    // 商品Ai语音
    const val AI_VOICE = "/flutter/goods/publish/aiVoice"

    // 供货中心
    const val GOODS_LIST = "/flutter/goods/list"

    //商品发布
    const val GOODS_PUBLISH = "/flutter/goods/publish"

    //我的（卖家）退货退款列表
    const val SELLER_REFUND_LIST = "/flutter/seller/refund/list"

    //我的（卖家）疑似订单列表
    const val SUSPECTED_LIST = "/flutter/seller/suspected/list"

    //活动首页
    const val SUBJECT_APPLY = "/flutter/subject/apply"

    //加栏商品指定栏目
    const val SUBJECT_ADD_GOODS = "/flutter/subject/add/goods"

    /**
     * Declared as val rather than const, because Kotlin const allows only primitives and String,
     * not arrays. Entries are grouped by feature and carry no /flutter prefix. Some entries, such
     * as /images/viewer and /stock/dataAnalysis, have no named constant above.
     */
    val allRoute = arrayOf(
        "/goods/publish/aiVoice",
        "/images/viewer",

        "/mine/collectGoodsPage",                // 用户端 收藏商品
        "/mine/browseHistory",               // 用户端 浏览历史
        "/mine/storeFollow",                 // 用户端 店铺收藏

        "/mine/cancelAcount/agree",
        "/mine/cancelAcount/confirm",
        "/mine/modify/userName",
        "/mine/platform/QualificationsRules",
        "/mine/platform/supportCenter",
        "/seller/refund/list",
        "/seller/refund/search",
        "/seller/refund/search/result",
        "/seller/invoice",
        "/seller/suspected/list",
        "/subject/apply",
        "/subject/apply/record",
        "/subject/detail/edit",
        "/subject/add/goods",
        "/subject/goods/manager",

        "/goodsRecommend/recommendPlanDetail",
        "/goodsRecommend/recommendTimeDetail",
        "/goodsRecommend/addPlanTime",
        "/goodsRecommend/createRecommendPlan",
        "/goodsRecommend/recommendPlanList",

        "/goods/miniDetail",
        "/goods/detail/evaluate",          // 全部评价
        "/goods/detail/editStock",         // 编辑库存
        "/goods/list",
        "/goods/search",
        "/goods/publish",
        "/goods/publish/parameter",
        "/goods/publish/spec",

        "/order/list",                           // 订单列表
        "/order/detail",                         // 订单详情
        "/order/search/result",                  // 订单查询的搜索结果
        "/order/review",                         // 订单评价
        "/order/address/edit",                   // 编辑地址
        "/order/address/add",                    // 新增地址
        "/order/owed/goods/list",                // 欠货列表
        "/order/owed/goods/search/list",         // 欠货列表搜索结果

        "/refund/list",                          // 售后列表
        "/refund/detail",                        // 售后详情
        "/refund/record",                        // 订单记录
        "/refund/selectType",                    // 选择售后类型
        "/refund/apply",                         // 申请售后
        "/refund/apply/selectGoods",             // 申请售后选择商品
        "/refund/freight",                       // 售后运费
        "/refund/sendLogistics",                 // 寄退货物
        "/refund/consultRecords",                // 协商记录
        "/refund/interveneApply",                // 申请介入

        "/stock/success",                       // 入库成功
        "/stock/warehouse",                     // 入库
        "/stock/warehouseDetails",              // 入库详情
        "/stock/warehousePrint",                // 入库打印
        "/stock/goodsLabel/detail",             // 商品标签详情
        "/stock/warehouseReturn",               // 采购详情
        "/stock/manage/stockOperateRecord",     // 库存操作记录
        "/stock/manage/stockOperateRecord/stockAdjust",     // 调整记录
        "/stock/detail",                        // 库存商品详情
        "/stock/manage",                        // 库存管家
        "/stock/manage/setting",                // 采购设置
        "/stock/manage/setting/stockScan",      // 扫码设置
        "/stock/manage/setting/basketNum",      // 进货框
        "/stock/manage/setting/dailyPickTime",  // 日拣货时间
        "/stock/manage/scan/shelf",             // 扫码上架
        "/stock/manage/scan/out",               // 扫码下架
        "/stock/manage/scan/goods",             // 拣货确认列表
        "/stock/manage/scan/goods/out",         // 拣货确认
        "/stock/manage/shelf/setting",          // 上架设置
        "/stock/manage/shelf/detail",           // 商品上架标签
        "/stock/manage/shelf/tagPrint",         // 上架标签打印
        "/stock/manage/basket/preview",         // 进货筐预览
        "/stock/manage/basket/detail",          // 进货筐商品明细
        "/stock/bathAddSupplier",               // 批量添加供应商
        "/stock/crearPurchase",                 // 创建采购单
        "/stock/createStorage",                 // 创建入库单
        "/stock/createStorage/record",          // 入库操作记录
        "/stock/supplierInfo",                  // 选择供应商
        "/stock/supplierInfo/imageInfo",        // 选择供应商添加资质证书
        "/stock/manage/scanPickGoodsList",      // 扫码拣货商品列表
        "/stock/manage/scanPickGoods",          // 扫码拣货商品
        "/stock/manage/stockSow",               // 扫码播种
        "/stock/manage/stockSow/record",        // 扫码播种操作记录
        "/stock/refundDetail",                  // 退货单详情
        "/stock/purchaseOrderDetail",           // 采购单详情
        "/stock/purchaseOrderReturn",           // 采购单退货
        "/stock/supplierManage/list",           // 供应商列表
        "/stock/supplierManage/edit",           // 编辑供应商
        "/stock/createGoodsPrintTag",           // 补打其他商品标签
        "/stock/dataAnalysis",
        "/stock/dataAnalysis/customDate",

        "/activity/detail", // 活动详情
        "/activity/list", // 活动列表
        "/activity/record", // 活动记录
        "/activity/apply", // 活动申请
        "/activity/apply/addGoods", // 活动申请 详情 加补商品
        "/activity/apply/success", // 活动申请 成功
        "/bill/manage", // 账单
        "/bill/list", // 账单列表

        "/live/goods/sort", //直播商品排序
        "/live/goods/add", //直播加补商品
        "/live/history/record", //历史直播
        "/live/history/record/goods", //历史直播
    )
}
