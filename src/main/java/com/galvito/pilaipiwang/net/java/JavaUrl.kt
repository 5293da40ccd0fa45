/*
 * Gathers the app's server endpoints into one singleton. Most entries are bare paths that start
 * with "/" and are grouped by their first path segment, such as /live, /store or /monitor. A few
 * are full URLs built from host values that ApiURLConfig returns. Entries marked const val are
 * compile-time constants, copied into each caller and usable as annotation arguments. Entries
 * marked @JvmField val are ordinary static fields that Java code reads at runtime. Only the
 * entries built from a host value carry a host, so every other entry needs a base URL supplied by
 * the code that uses it.
 */
package com.galvito.pilaipiwang.net.java

import com.sydato.ppbase.base.net.ApiURLConfig

/**
 * The object's initializer runs once, on first use of its class. It evaluates zuulHost and
 * socketHost before the later entries that interpolate them, because property initializers run in
 * declaration order. Reading a const val does not start this initialization, since its value is
 * inlined into the caller.
 */
object JavaUrl {

    // 动态配置获取
    private val zuulHost = ApiURLConfig.getZuulHost()
    //直播
    private val socketHost = ApiURLConfig.getSocketHost()

    /**
     * As a const val, this path is copied into callers when they compile, so a changed value only
     * reaches callers that are recompiled.
     */
    const val ADS_URL_BANNER_LIST = "/ads_engine/banner/listBannerV2"
    /**
     * Bare path with no scheme or host; the request only resolves once some caller prefixes it
     * with a base URL.
     */
    const val ACTIVITY_ADD_LOTTERY_COUNT = "/activity/lottery/count/addLotteryCount"
    /**
     * The path lives under /activity, not /ads_engine like its neighbours, so it targets a
     * different service prefix.
     */
    const val ACTIVITY_SEAVIEWROOM_BRANDLIST = "/activity/seaviewroom/brandList"

    // 广告引擎
    const val EXPOSECONFIG_GETEXPOSECONFIG = "/ads_engine/exposeConfig/getExposeConfig"
    /**
     * The two promoter paths differ in their last segments: this one ends in /list, the one below
     * in /queryList.
     */
    const val GOODS_PROMOTER_LIST = "/ads_engine/goodspromoter/list"
    /**
     * Path under /ads_engine/goodsSearchPromoter, parallel to the goodspromoter list path above.
     */
    const val GOODS_SEARCH_PROMOTER_LIST = "/ads_engine/goodsSearchPromoter/queryList"
    /**
     * A lowercase name is used for this const as it stands; callers refer to it as
     * JavaUrl.checkStoreSign.
     */
    const val checkStoreSign = "/ads_engine/pay/checkStoreSign"

    //敏感词接口动态域名获取
    @JvmField val BLACK_LIST_CONFIG = "/monitor/blackList/app/getBlackListConfig"
    @JvmField val BLACK_LIST_ADD_USER = "/monitor/blackList/app/addBlackUserV2"
    /**
     * The lowercase field name blackList holds a path ending in getAllSensitiveWords, not one in
     * the blackList subfolder's getBlackListConfig.
     */
    @JvmField val blackList = "/monitor/blackList/app/getAllSensitiveWords"
    /**
     * Shares the /monitor/blackList/app/ prefix with the three entries above.
     */
    @JvmField val blackListByUserId = "/monitor/blackList/app/getBlackListByUserId"
    //链接安全检查
    @JvmField val whetherShielding = "/monitor/app/linkBlock/checkWhetherShielding"


    /**
     * Path under /ads/login; the other ad entries use the /ads_engine prefix instead.
     */
    @JvmField val ADS_LOGIN_LAUNCH_LOGIN = "/ads/login/launchLogin"
    // 直播列表
    const val LIVE_LIST_TAB = "/live/tab/tabList"   //整体tab的列表
    /**
     * Bare path under /live/broadcasting, unlike the deprecated turn-page entries below, which
     * embed zuulHost.
     */
    const val LIVE_LIST_PAGE = "/live/broadcasting/list"
    @Deprecated("旧版本翻页直播使用，已废弃")
    @JvmField val getAdsLiveTurnPageList = "$zuulHost/live/turnpage/getAdsLiveTurnPageList"
    /**
     * Same path as the deprecated full URL above, but without the host, so a caller must add the
     * base URL itself.
     */
    @JvmField val ADS_LIVE_TURN_PAGE_LIST = "/live/turnpage/getAdsLiveTurnPageList"
    /**
     * Deprecated the same way as the entry two lines above; its value also embeds zuulHost as read
     * at initialization.
     */
    @Deprecated("旧版本翻页直播使用，已废弃")
    @JvmField val LIVE_LIST_TURN_PAGE_V2_OLD = "$zuulHost/live/turnpage/getLiveTurnPageListV2"
    /**
     * V3 of the turn-page list path, held as a bare const.
     */
    const val LIVE_LIST_TURN_PAGE_V3 = "/live/turnpage/getLiveTurnPageListV3"
    /**
     * Same path as LIVE_LIST_TURN_PAGE_V2_OLD minus the zuulHost prefix, so both target one
     * endpoint through different base URLs.
     */
    const val LIVE_LIST_TURN_PAGE = "/live/turnpage/getLiveTurnPageListV2"
    /**
     * Full websocket URL built from socketHost when the object initializes. Because the val is
     * evaluated only once, a different value returned later by ApiURLConfig.getSocketHost() is not
     * seen here.
     */
    @JvmField val LIVE_WEBSOCKET_URL = "$socketHost/websocket/live"

    /**
     * Bare const path under /live/broadcasting, alongside LIVE_LIST_PAGE.
     */
    const val LIVE_GET_MECHANISM_RANK = "/live/broadcasting/getMechanismRank"

    /**
     * 获取当前用户是否有该功能的权限
     */
    const val QUERYLIVESHOWRIGHT = "/live/showRight/queryLiveShowRight"
    /**
     * 获取审核成功的直播封面
     */
    const val getApprovaledCovers = "/live/cover/getApprovaledCovers"

    // 游戏中心
    @JvmField val ACTIVITY_MISSION_LIST = "/activity/mission/appMissionList"
    /**
     * The path sits under /activity/lottery, next to the /activity/mission path of the entry
     * above.
     */
    @JvmField val ACTIVITY_CONFIG = "/activity/lottery/activedActivity"

    // 订单列表
    @JvmField val ORDER_BUYER_DELETE_ORDER = "/order/buyerDeleteOrder"
    //下单
    @JvmField val ORDER_CHECKOUT_AMOUNT_ASYNCKEY = "/checkout/order/checkoutAmountAsyncKey"
    const val ORDER_CREATE_ORDER_INFO = "/checkout/order/checkoutForOrder"
    //商品信息
    const val CHECKOUT_GOODS_INFO_RMATION = "/checkout/order/checkoutGoodsInformation"
    // 按订单金额查询店铺满减
    const val ORDER_ACTIVITY_MARKET_FULLSUBTRACT = "/activityMarket/fullSubtract/storeFullSubtractByOrderAmount"

    // 购物车
    const val CART_DISCOUNT_CHECKE_DDISCOUNTASYNC_KEY = "/cart/discount/cartCheckedDiscountAsyncKey"
    /**
     * Ends in ByAsyncKey, mirroring the cartCheckedDiscountAsyncKey path on the line above; both
     * sit under /cart/discount/.
     */
    const val CART_DISCOUNT_CHECKE_DISCOUNTDETAILBYASYNCKEY = "/cart/discount/cartCheckedDiscountDetailByAsyncKey"
    /**
     * The remaining cart entries are all const and fall into /cart/discount, /cart/info,
     * /cart/operation and /cart/verify.
     */
    const val CART_DISCOUNT_MAP = "/cart/discount/cartDiscountMap"
    const val CART_DISCOUNT_STOREFULLSUBTRACTDETAILS = "/cart/discount/storeFullSubtractDetails"
    /**
     * CART_GOODS_COUNT (/cart/info/cartGoodsCount) and CART_INFO_COUNT (/cart/info/count) are two
     * separate paths.
     */
    const val CART_GOODS_COUNT = "/cart/info/cartGoodsCount"
    const val CART_GOODS_SPEC_INFO = "/cart/info/cartGoodsSpecInfo"
    const val CART_INFO_CARTAMOUNTDETAILS = "/cart/info/cartAmountDetails"
    const val CART_INFO_COUNT = "/cart/info/count"
    /**
     * Disabled-goods count and list paths; deleting them all goes through
     * CART_OPERATION_DELETE_DISABLED below.
     */
    const val CART_INFO_DISABLED_GOODS_COUNT = "/cart/info/cartDisabledGoodsCount"
    const val CART_INFO_DISABLED_GOODS_LIST = "/cart/info/cartDisabledGoodsList"
    const val CART_INFO_LIST = "/cart/info/list"
    /**
     * Operations on the cart: add, delete and deleteAllDisabled share the /cart/operation/ prefix.
     */
    const val CART_OPERATION_ADD = "/cart/operation/add"
    const val CART_OPERATION_DELETE = "/cart/operation/delete"
    const val CART_OPERATION_DELETE_DISABLED = "/cart/operation/deleteAllDisabled"
    /**
     * The only /cart/verify path in the object.
     */
    const val CART_VERIFY_VERIFYMIXBUY = "/cart/verify/verifyMixBuy"

    // 订单操作
    const val ORDER_BUYER_COMFIR_OVER_TIME = "/order/buyerConfirmOverTime"
    const val ORDER_BUYER_CANCEL_ORDER = "/order/buyerCancelOrder"

    //查询重复下单物流情况
    @JvmField val CHECK_ORDER_COMBINED_STATUS = "/storeSaas/sellerOrder/checkOrderCombinedStatus"
    //查询快递是否提交
    @JvmField val CHECK_WAYBILL_RECORD = "/storeSaas/shipRecord/checkWaybillRecord"
    // 扫码路由
    @JvmField val SCAN_CODE_ROUTE = "/store/manage/scanCodeRoute"

    //下单根据key查询订单金额
    @JvmField val ORDER_CHECKOUT_AMOUNT_BY_ASYNCKEY = "/checkout/order/checkoutAmountByAsyncKey"

    // 店铺状态
    @JvmField val STORE_GET_STORESTATUS = "/store/manage/getStoreStatus"
    // 保存店铺基础信息
    @JvmField val STORE_SAVESTOREINFO = "/store/manage/saveStoreInfo"

    // 获取店铺商品类目
    @JvmField val STORE_GETSTOREGOODSCATE = "/store/manage/getStoreGoodsCate"

    // 添加小微商户主体
    @JvmField val STORE_ADDMICRO = "/store/subject/addMicro"

    /**
     * Person and company subject paths both end in V2; STORE_ADDMICRO above has no version suffix.
     */
    @JvmField val STORE_ADDPERSONV2 = "/store/subject/addPersonV2"
    @JvmField val STORE_ADDCOMPANYV2= "/store/subject/addCompanyV2"
    /**
     * queryStoreStatus is a separate path from getStoreStatus, which STORE_GET_STORESTATUS holds.
     */
    @JvmField val STORE_QUERYSTORESTATUS = "/store/manage/queryStoreStatus"
    /**
     * Path under /store/sign, declared among the /store/manage and /store/subject entries.
     */
    @JvmField val STORE_SIGN_AGREEMENT = "/store/sign/agreement"
    /**
     * Same value as STORE_GET_NEW_STOREINFO on the next line.
     */
    @JvmField val STORE_GETSTOREINFO = "/store/manage/getStoreInfo"
    /**
     * Holds the same path as STORE_GETSTOREINFO, so changing one field without the other makes
     * them point to different endpoints.
     */
    @JvmField val STORE_GET_NEW_STOREINFO = "/store/manage/getStoreInfo"
    // 店铺规则
    @JvmField val STORE_REGULATION = "/store/subject/regulation"
    // 获取个人店铺签约信息
    @JvmField val STORE_QUERYPERSONFAILED = "/store/subject/queryPersonInfo"
    // 获取店铺签约类型
    @JvmField val STORE_GETSUBJECTTYPE = "/store/subject/getSubjectType"
    // 获取企业店铺签约信息
    @JvmField val STORE_QUERYCOMPANYFAILED = "/store/subject/queryCompanyInfo"
    // 获取小微商户签约信息
    @JvmField val STORE_QUERYMICROINFO = "/store/subject/queryMicroInfo"

    //上传身份证信息
    @JvmField val STORE_IDCARD = "/store/identify/idCard"

    //上传国徽信息
    @JvmField val STORE_IDCARDBACK = "/store/identify/idCardBack"
    //上传营业执照
    @JvmField val STORE_BIZLICENSE = "/store/identify/bizLicense"


    //签约协议
    @JvmField val STORE_GETSIGNLIST = "/store/sign/getSignList"

    /**
     * SMS paths come in a person/company pair under /store/sign/.
     */
    @JvmField val SIGN_PERSONSMS = "/store/sign/personSms"
    @JvmField val SIGN_COMPANYSMS = "/store/sign/companySms"

    /**
     * The save paths follow the same person/company pairing as the SMS paths above.
     */
    @JvmField val SIGN_PERSONSAVE = "/store/sign/personSave"
    @JvmField val SIGN_COMPANYSAVE = "/store/sign/companySave"

    /**
     * companySign has no person counterpart among these /store/sign entries.
     */
    @JvmField val SIGN_COMPANYSIGN = "/store/sign/companySign" //企业签约协议签署
    @JvmField val SIGN_GETSIGNAGREEMENT = "/store/sign/getSignAgreement" //获取签约

    /**
     * The bare company and person paths complete the /store/sign/ pairs.
     */
    @JvmField val SIGN_COMPANY = "/store/sign/company"
    @JvmField val SIGN_PERSON = "/store/sign/person"

    //获取原始合同链接或者pdf链接
    @JvmField val SIGN_GETSIGNPDFURL = "/store/sign/getSignPdfUrl"


    // 查询商品客户分组
    @JvmField val FINDMULUSERLEVELINFOLIST = "/storeCrm/customerLevel/findMulUserLevelInfoList"
    //批量查询订单的多级满减优惠
    @JvmField val BATCHORDERDISCOUNTDETAIL = "/order/discount/batchOrderDiscountDetail"


    //验证主体信息

    @JvmField val STORE_CHECKSUBJECT = "/store/subject/checkSubject"

    // 查询主体信息
    @JvmField val STORE_QUERYLIST = "/store/subject/queryList"
    // 查询主体审核信息


    @JvmField val STORE_QUERYINFO = "/store/subject/queryInfo"

    /** 个人更新修改 **/

    @JvmField val STORE_CHANGE_VERIFICATION = "/store/subject/change/verification"

    /**
     * The subject-change entries all sit under /store/subject/change/; each trailing comment names
     * its endpoint.
     */
    @JvmField val STORE_GET_STORE_PHONE = "/store/subject/change/getStorePhone" // 获取手机号
    @JvmField val STORE_SEND_CODE = "/store/subject/change/sendCode" // 获取验证码
    @JvmField val STORE_VERIFY_CODE = "/store/subject/change/verifyCode" // 验证验证码
    /**
     * querySubjectType here is a different path from STORE_GETSUBJECTTYPE, which uses
     * /store/subject/getSubjectType.
     */
    @JvmField val STORE_QUERY_SUBJECT_TYPE = "/store/subject/change/querySubjectType" // 查询主体类型
    @JvmField val STORE_CHANGE_SAVE_COMPANY = "/store/subject/change/saveCompany" // 修改企业信息
    @JvmField val STORE_CHANGE_SAVE_PERSON = "/store/subject/change/savePerson" // 修改签约人信息
    /**
     * Extra spaces before "=" in this declaration do not affect the value.
     */
    @JvmField val STORE_QUERY_OLD_SUBJECT_INFO  = "/store/subject/change/queryOldSubjectInfo" // 查询以前主体信息

    //渠道商
    @JvmField val STORE_GET_MERCHANT_LIST = "/store/subject/getMerchantListByStoreId"


    //免运的建议词查询
    @JvmField val GET_STORE_FREESHIPPING_FROM_CACHE = "/store/freeShipping/getStoreFreeShippingWords"

    //根据地址查询省市区街道
    @JvmField val GET_ADDRESS_ADDRESSPARSE = "/platform/address/addressParse"



    // 会员礼券-------> APP
    // 新人专享券列表
    @JvmField val ACTIVITY_MARKET_EXCLUSIVE_COUPON_LIST = "/activityMarket/storeCoupon/rookiesExclusiveCouponList"

    // 支付成功领取 获取券礼包列表
    @JvmField val ACTIVITY_MARKET_ORDER_PAY_STORE_COUPON = "/activityMarket/storeCouponPresent/orderPayPresentStoreCouponList"

    // 监管接口 ||
    // 获取直播校验配置
    @JvmField val MONITOR_GET_LIVECHECKCONFIG = "/monitor/checkInvalidLive/getLiveCheckConfig"
    // 继续直播
    @JvmField val MONITOR_CONTINUELIVE = "/monitor/checkInvalidLive/app/continueLive"
    // 关闭空播直播
    @JvmField val MONITOR_CLOSEEMPTYLIVE = "/monitor/checkInvalidLive/app/closeEmptyLive"
    // 空播日志保存
    @JvmField val MONITOR_SAVEEMPTYLIVELOG = "/monitor/app/checkInvalidLive/saveEmptyLiveLog"
    // 校验是否空播
    @JvmField val MONITOR_CHECKAIRSEEDING = "/monitor/app/checkInvalidLive/checkAirSeeding"
    // 查询直播是否关闭
    @JvmField val MONITOR_CHECK_LIVE_WAS_CLOSE = "/monitor/app/checkInvalidLive/checkLiveWasClose"

    // 直播巡检惩罚
    @JvmField val LIVE_PUNISHMENT = "/monitor/app/liveImagePunish/getLivePunish"

    /**
     * The appeal paths share /monitor/app/appeal/; each trailing comment names its endpoint.
     */
    @JvmField val SUBMIT_APPEAL = "/monitor/app/appeal/submitAppeal"    // 提交申诉
    @JvmField val QUERY_APPAPPEAL_RECORDLIST = "/monitor/app/appeal/queryAppAppealRecordList"   // 申诉列表
    @JvmField val QUERY_APPEAL_DETAIL = "/monitor/app/appeal/appealDetail"  // 申诉详情
    /**
     * The rollback path sits under the same /monitor/app/appeal prefix as the other appeal
     * entries.
     */
    @JvmField val QUERY_ROLLBACK_APPEAL = "/monitor/app/appeal/rollbackAppeal" // 撤销申诉

    //   超级码
    // app扫带超级码的二维码调用此接口
    @JvmField val USER_QRCODE_SCAN_BINDING = "/user/app/superStore/binding/qrCodeScanBinding"

    // 通知点击关闭或者开启
    @JvmField val TOGGLE_USER_STORE_SETTING_STATUS = "/user/storeSetting/toggleUserStoreSettingStatus"

    // 根据分组编码获取通知配置列表
    @JvmField val USER_STORE_SETTING_LIST_BY_GROUP = "/user/storeSetting/getUserStoreSettingListByGroup"


    /*商品部分接口*/
    /**
     * 查询商品内容
     */
    @JvmField val QUERYGOODSLIST = "/goods/front/queryGoodsList"
    /**
     * 查询点击后的总数
     */
    @JvmField val QUERYGOODSLISTCOUNT = "/goods/front/queryGoodsListAllCount"

    /**
     * 商品下线
     */
    @JvmField val GOODSDOWNONLINE = "/goods/front/goodsDownOnline"

    /**
     * 商品上线
     */
    @JvmField val UPDATEGOODSUPONLINE = "/goods/front/updateGoodsUpOnline"
    /**
     * 删除商品
     */
    @JvmField val DELETEGOODS = "/goods/front/deleteGoods"

    /**
     * 查询店铺自有分类
     */
    @JvmField val QUERYSTOREGOODSCATE = "/goods/front/queryStoreGoodsCate"

    /**
     * 保存新增商品
     */
    @JvmField val SAVE_ADD_GOODS = "/goods/front/saveAddGoods"

    /**
     * 保存新增商品，且绑定直播
     */
    @JvmField val SAVE_ADD_GOODS_FOR_LIVE = "/goods/front/saveAddGoodsForLive"

    /**
     * 根据类目id查询所有尺码
     */
    @JvmField val QUERY_CATEGORY_SIZE_LIST = "/goods/front/queryCategorySizeList"
    /**
     * 查询属性列表
     */
    @JvmField val QUERY_CATEGORY_ATTR_LIST = "/goods/front/queryCategoryAttrList"

    /**
     * 查询所有二级分类
     */
    @JvmField val QUERYALLCATEGORYLIST = "/goods/front/queryGroupWithTwoCategoryList"

    /**
     * 查询商品详情接口
     */
    @JvmField val  QUERY_GOODS_DETAIL= "/goods/front/queryGoodsDetail"

    /**
     * 更新宝贝表接口
     */
    @JvmField val  UPDATE_GOODS= "/goods/front/updateGoods"


    //蓝链推荐
    @JvmField val GOODS_DETAIL_RECOMMEND = "/goods/recommend/getGoodsDetailRecommend"

    //SAAS工具
    @JvmField val SAAS_HOUSE_TOOLS = ApiURLConfig.getSignStoreUrl() + "/houseTools"


    //买家信息
    @JvmField val QUERY_BUYER_USER = "/im/user/queryBuyerUser"

    //检查是否为新用户
    @JvmField val CHECK_NEW_USER = "/user/app/usreInfo/checkNewUser"

    //检查认证结果是否为实名认证
    @JvmField val QUERY_IDENTIFICATION_RESULT = "/user/app/identification/queryIdentificationResult"

    // 查询考试结果
    const val USER_IDENTIFICATION_QUERYEXAMRESULE = "/user/app/identification/queryExamResult"

    //新人认证列表查询
    @JvmField val NEW_COMER_CERTIFICATION_LIST = "/activityMarket/userSystemCoupon/newcomerCertificationList"

    // IM   获取用户身份类型
    @JvmField val USER_LISTIDENTITYTYPE = "/user/app/identityType/listIdentityType"


    // 芝麻捕手
    @JvmField val EXPRESS_DISTINGUISH = "/storeSaas/express/distinguish/expressDistinguish"

    // 虚假发货配置
    @JvmField val FALSE_DELIVERY_CONFIG_INFOFROMAPP = "/monitor/app/falseDeliveryConfig/getFalseDeliveryConfigInfoFromApp"

    // IM置顶用户接口
    @JvmField val IMTOPUSER_LIST = "/im/imChat/imTopUserList"
    /**
     * Pairs with IMTOPUSER_LIST above, under /im/imChat/.
     */
    @JvmField val IMSET_TOP_USER = "/im/imChat/imSetTopUser"  //置顶

    // 是不是子账号
    @JvmField val IS_SUB_ACCOUNT = "/store/subAccount/isSubAccount"

    //查询是否为该店第一单
    @JvmField val checkIsStoreFirstOrder = "/order/checkIsStoreFirstOrder"

    //IM创建会话
    @JvmField val CREATE_SINGLE_IM_CHAT = "/im/imChat/createSingleImChat"


    /**
     * 直播间内抢红包
     */
    @JvmField val Batch_Get_Red_Packet_Info = "/live/redPacket/batchGetRedPacketInfo"


    /**
     * 版本检查
     */
    @JvmField val VERSION_CHECK =  "/platform/frontend/version/versionCheck"

    /**
     * Path under /platform/da with no explanatory comment; VERSION_CHECK, just above it, sits
     * under /platform/frontend.
     */
    @JvmField val NotReportEventList = "/platform/da/notReportEventList"

    /**
     * vip 客服
     */
    @JvmField val ASSIGN_VIP_CUSTOMER_SERVICE = "/monitor/app/vipCustomerService/assignVipCustomerService"

    /**
     * 客服人数
     */
    @JvmField val CS_STAFF =  "/monitor/app/vipCustomerService/csStaff"
    /**
     * 空闲客服分配
     */
    @JvmField val BLANK_CUSTOMER_SERVICE_LIST =  "/monitor/app/liveCustomerService/blankCustomerServiceList"

    /**
     * 获取直播消费榜
     */

    @JvmField val LIVE_BUYER_LEADER_BOARD =  "/live/liveleaderboard/liveBuyerLeaderboard"
    //获取仲裁详情
    @JvmField val APPARBITRATIONDETAIL = "/afterSale/arbitration/sale/appArbitrationDetail"
    //分页查询卖家仲裁信息列表

    @JvmField val SELLER_ARBITRATIONLIST = "/afterSale/arbitration/seller/arbitrationList"
    //分页查询买家仲裁信息列表

    @JvmField val BUYER_ARBITRATIONLIST = "/afterSale/arbitration/buyer/arbitrationList"
    // 卖家驳回仲裁

    @JvmField val SELLER_REFUTE = "/afterSale/arbitration/contact/sellerRefute"
    // 买家反驳仲裁

    @JvmField val BUYER_REFUTE = "/afterSale/arbitration/contact/buyerRefute"
    // 买家发起仲裁

    @JvmField val BUYERAPPLYARBITRATION = "/afterSale/arbitration/sale/buyerApplyArbitration"
    // 卖家发起仲裁

    @JvmField val SELLERAPPLYARBITRATION = "/afterSale/arbitration/sale/sellerApplyArbitration"
    // 买家撤销仲裁

    @JvmField val BUYERREVOKEARBITRATION = "/afterSale/arbitration/sale/buyerRevokeArbitration"
    // 卖家撤销仲裁

    @JvmField val SELLERREVOKEARBITRATION = "/afterSale/arbitration/sale/sellerRevokeArbitration"
    // 卖家评价买家

    @JvmField val ARBITRATION_SELLERSCORE = "/afterSale/arbitration/sale/sellerScore"
    // 买家评价卖家

    @JvmField val ARBITRATION_BUYERSCORE = "/afterSale/arbitration/sale/buyerScore"
    // 卖家结束仲裁并同意退货退款

    @JvmField val TERMIN_ATIONARBITRATION_NEED_RETURN_GOODS = "/afterSale/arbitration/sale/terminationArbitrationNeedReturnGoods"
    // 卖家结束仲裁并仅退款

    @JvmField val TERMIN_ATIONARBITRATION_ONLY_REFUND = "/afterSale/arbitration/sale/terminationArbitrationOnlyRefund"
    // 卖家修改退货地址

    @JvmField val SELLER_MODIFY_RETURN_ADDRESS = "/afterSale/orderreturn/operate/sellerModifyReturnAddress"
    // 商家维权列表 数量统计

    @JvmField val ARBITRATION_LIST_COUNT = "/afterSale/arbitration/sale/arbitrationListCount"
    // 轻店 卖家 信用评分

    @JvmField val STORE_CREDIT_SCORE = "/store/manage/getStoreCreditScore"

    // 查询退款中列表 卖家 买家用这个接口

    @JvmField val AFTERSALE_REFUND_PROGRESS = "/afterSale/orderreturn/query/refundProgress"

    // 卖家查询退款订单的详情信息

    @JvmField val AFTERSALE_SELLER_REFUND_PROGRESS_DETAIL = "/afterSale/orderreturn/query/sellerRefundProgressDetail"

    // 退货运单追踪

    @JvmField val AFTERSALE_REFUND_EXPRESS_TRACE ="/afterSale/orderreturn/query/returnExpressTrace"

    //***** 直播间内快速看播新增接口 *****//
    // 是否通过考试

    @JvmField val CHECKEXAM_RESULT = "/monitor/exam/checkExamResult"

    // 获取考试试题

    @JvmField val ANSWER_SHEETV2 = "/monitor/exam/answerSheetV2"

    // 提交试卷

    @JvmField val ANSWER_SHEET_SUBMITV2 = "/monitor/exam/answerSheetSubmitV2"

    // 店铺考试
    const val MONITOR_EXAM_ANSWERSHEET = "/monitor/exam/answerSheet"
    const val MONITOR_EXAM_ANSWERSHEETSUBMIT = "/monitor/exam/answerSheetSubmit"
    /**
     * All /monitor/exam paths; answerSheet and answerSheetSubmit here have V2 counterparts above.
     */
    const val MONITOR_EXAM_CHECKFORSTOREEXAMSTATUS = "/monitor/exam/checkForStoreExamStatus"
    /**
     * Question-bank type list path for store exams.
     */
    const val MONITOR_EXAM_STOREEXAMQUESTIONBANKTYPELIST = "/monitor/exam/storeExamQuestionBankTypeList"
    /**
     * Wrong-answer list path for store exams.
     */
    const val MONITOR_EXAM_STOREEXAMQUESTIONWRONGLIST = "/monitor/exam/storeExamQuestionWrongList"
    /**
     * Report-card path, the last of the store exam group.
     */
    const val MONITOR_EXAM_STOREEXAMREPORTCARD = "/monitor/exam/storeExamReportCard"

    /*直播间新版轮播商品*/
    @JvmField val ROOM_RECOMMEND_GOODS_V2 ="/live/liveGoods/roomRecommendGoodsV2"

    //直播间内置顶商品，新增的
    @JvmField val GET_LIVE_ROOM_TOPMOST_GOODS = "/live/liveGoods/getLiveRoomTopmostGoods"  //获取直播间内置顶商品
    /**
     * Pairs with GET_LIVE_ROOM_TOPMOST_GOODS: one reads the pinned goods, this one sets the pinned
     * state.
     */
    @JvmField val SET_GOODS_TO_ROOM_TOP = "/live/liveGoods/setGoodsToRoomTop"  //设置商品直播置顶状态

    // 开播
    const val LIVE_SETTING_START_LIVE = "/live/broadcasting/start"
    // 停播
    const val LIVE_RECODE_LIVE_END = "/live/broadcasting/end"
    // 关闭旧直播
    const val LIVE_CLOSE_OLD_LIVE = "/live/broadcasting/closeOldLive"
    // 是否禁播
    const val LIVE_IS_LIVE_PROHIBIT = "/live/broadcasting/getWhetherLiveProhibit"
    // 直播讲解视频播放列表
    const val LIVE_EXPLAIN_VIDEO = "/goods/liveExplainVideo/goodsExplainVideoPlayList"
    //将推流地址传给监管
    const val LIVE_ADD_STREAM_LISTENER = "/live/listener/addStreamListener"
    /**
     * Stop counterpart of LIVE_ADD_STREAM_LISTENER, under /live/listener/.
     */
    const val LIVE_STOP_STREAM_LISTENER = "/live/listener/stopStreamListener"

    // 直播任务
    const val INSERTLIVETASK = "/live/livetask/insertLiveTask"
    /**
     * Shares /live/livetask/ with INSERTLIVETASK.
     */
    const val GET_LIVE_EMERGE = "/live/livetask/getLiveEmerge"

    /**
     * 获取直播licence
     */
    const val LIVE_GET_LICENCE = "/live/liveLicense/getNewLiveLicense"

    //获取营销推流的licence
    const val LIVE_PRODUCT_LICENCE = "/live/liveLicense/productLicense"

    // 商品讲解中->切换直播 获取不同直播间的licence
    const val LIVE_GET_LICENCE_BY_ROOMID = "/live/liveLicense/getLiveLicenseByRoomId"

    // 直播相关接口
    // 获取直播信息
    const val LIVE_SELLER_CENTER_LIVE_INFO = "/live/sellerCenter/getLiveInfo"
    // 直播封面相关接口
    const val LIVE_COVER_UPLOAD_COVER = "/live/cover/uploadCover"
    /**
     * Cover list paths by state: getToApprovalCovers and getApprovalFailCovers here,
     * getApprovaledCovers earlier.
     */
    const val getToApprovalCovers = "/live/cover/getToApprovalCovers"
    /**
     * With the path above, this sits under /live/cover/, like LIVE_COVER_UPLOAD_COVER.
     */
    const val getApprovalFailCovers = "/live/cover/getApprovalFailCovers"

    /**
     * The only /live/sellerCenter path besides LIVE_SELLER_CENTER_LIVE_INFO.
     */
    const val getStoreFullInfo = "/live/sellerCenter/getStoreFullInfo"
    // 封面审核数量
    const val GET_APPROVAL_COVERS_ALL_COUNT = "/live/cover/getApprovalCoversAllCount"
    //今日直播概览
    const val LIVE_MAIN_LIVE_LIST = "/live/broadcasting/onLiveCount"

    //直播作品列表
    const val LIVE_RECORDS_LIST = "/live/broadcasting/queryLiveRecord"
    // 修改直播状态
    const val LIVE_MODIFY_STATUS = "/live/broadcasting/modifyStatus"


    // 预准备的接口
    const val LIVE_PREPARE_GET_COVER_LIST = "/live/cover/getApprovaledCovers"
    /**
     * Get and save ready-live paths under /live/broadcasting/.
     */
    const val LIVE_PREPARE_GET_CONFIG = "/live/broadcasting/getReadyLive"
    /**
     * Save counterpart of LIVE_PREPARE_GET_CONFIG.
     */
    const val LIVE_PREPARE_SAVE_CONFIG = "/live/broadcasting/saveReadyLive"

    // 设置相关
    // 获取公告
    const val LIVE_SETTING_GET_NOTICE = "/live/notice/getNotice"
    // 保存公告
    const val LIVE_SETTING_SAVE_NOTICE = "/live/notice/saveNotice"

    //直播中推荐商品的带货
    const val LIVE_RECOMMEND_GOODS_SALES = "/live/liveGoods/getLiveRecommendGoodsSales"

    // 店铺保证金
    @JvmField val STORE_BONDRECORD_LIST = "/store/bond/getStoreBondRecordList"
    @JvmField val STORE_BONDINFO = "/store/bond/getStoreBondInfo"
    /**
     * checkStoreLimited shares the /store/bond prefix.
     */
    @JvmField val CHECK_STORELIMITED = "/store/bond/checkStoreLimited"

    /**
     * The existence check and the fetch for the business license both sit under
     * /store/storeArchives/.
     */
    @JvmField val  IS_EXIST_STORE_BUSINESS_LICENSE = "/store/storeArchives/isExistStoreBusinessLicense"
    /**
     * Fetch path paired with IS_EXIST_STORE_BUSINESS_LICENSE.
     */
    @JvmField val GET_STORE_BUSINESS_LICENSE = "/store/storeArchives/getStoreBusinessLicense"

    /**
     * 获取店铺信息
     */
    @JvmField val GET_QUERY_STORE_INFO = "/store/manage/queryStoreInfo"

    /**
     * Last entry; like the other bare paths it needs a base URL from the caller.
     */
    @JvmField val REFRESH_LOGIN_LOG = "/user/app/userLogin/refreshLoginLog"
}
