/*
 * Drives the order settlement screen. IView lists the callbacks the screen implements, and
 * Presenter sends every request through one shared PPRequest. loadInitData fetches cart goods, the
 * default address and the platform rule in one batch, then calls loadEmptyInventoryStoreRemind and
 * loadOrderDetail. loadOrderDetail obtains an async key, and checkoutAmountByAsyncKey polls with
 * it until the amounts arrive in mOrderCheckBean. requestCreateOrder reads mOrderCheckBean and
 * mCurrentAddress, so a successful amount load and a chosen address must come before it;
 * requestSyncOrderStatus then polls until the view is told to open payment.
 */
package com.galvito.pilaipiwang.contract.order

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.datastatis.AdAnalyze
import com.galvito.pilaipiwang.model.datastatis.BrandADGather
import com.galvito.pilaipiwang.model.order.AmountAsyncKeyBean
import com.galvito.pilaipiwang.model.order.AmountByAsyncKeyBean
import com.galvito.pilaipiwang.model.order.CheckOrderStatus
import com.galvito.pilaipiwang.model.order.FullSubtractBean
import com.galvito.pilaipiwang.model.order.OrderCheckBean
import com.galvito.pilaipiwang.model.order.OrderCheckRequestBody
import com.galvito.pilaipiwang.model.order.OrderCreateBean
import com.galvito.pilaipiwang.model.shopcar.GoodsSpecItem
import com.galvito.pilaipiwang.model.shopcar.PlaceReceiptAddress
import com.galvito.pilaipiwang.model.shopcar.ShopCartItem
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.model.common.PlatformRuleModel
import com.sydato.net.PlatformApi

/**
 * Groups the settlement screen's view callbacks with the presenter that calls them.
 */
class OrderSubmitContract {

    /**
     * Implemented by the settlement screen; the presenter calls these methods from its request
     * callbacks.
     */
    interface IView : IBaseView {
        /**
         * 填写收货地址信息
         */
        fun onFillAddressData(address: PlaceReceiptAddress?)

        /**
         * 显示页面异常提示界面
         */
        fun onShowErrorLayout()

        /**
         * 疑似代发货源店铺提示
         */
        fun onShowAgencyStorePrompt(storeNameList: List<String>, mPromptsContent: String)

        /**
         * 修改勾选按钮状态
         * @param check 是否允许勾选
         */
        fun onChangeRuleCheckBoxState(check: Boolean)

        /**
         * 显示平台规则
         *  @param isShowHintView 是否显示底部提示文本
         */
        fun onShowPlatformRule(isShowHintView: Boolean)

        /**
         * 订单统计
         */
        fun onShowOrderCheckData(orderCheckBean: OrderCheckBean?)

        /**
         * 显示店铺满减提示
         * @param msg String
         */
        fun onShowStoreFullSubtract(msg:String)

        /**
         * totalPrice is the raw Long sum of each store's formatOrderTotal. The two coupon totals
         * arrive already formatted: the Long is divided by 100 and given two decimals, so 1250
         * becomes "12.50".
         */
        fun onJumpPayActivity(orderIds: ArrayList<String>, goodsCount: Int, totalPrice: Long,
                              storeCouponTotal: String, platformCouponTotal: String)

    }

    /**
     * Keeps the settlement state between requests; each request result is handled inside a
     * mRequest callback that updates this state and mView.
     */
    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        /**
         * Shared by every request in this presenter, so onDestroy can cancel all pending work with
         * one call.
         */
        private var mRequest = PPRequest()

        //当前地址对象
        var mCurrentAddress: PlaceReceiptAddress? = null

        //当前购物车商品数量
        private var mGoodsTotal = 0

        //云批发的店铺信息
        private var mShopCarGoods: List<ShopCartItem>? = null

        //订单统计对象
        private var mOrderCheckBean: OrderCheckBean? = null

        /**
         * Runs the order status polling; onDestroy removes mSyncOrderCheckTask from this handler.
         */
        private val mMainHandler: Handler = Handler(Looper.getMainLooper())

        //订单金额轮询使用的Handler
        private val mHandler: Handler by lazy {
            Handler(Looper.getMainLooper())
        }

        //订单状态同步任务
        private var mSyncOrderCheckTask: Runnable? = null

        //命中的需要提示进行测试单的店铺Id
        val mHitPromptStoreList: ArrayList<String> = ArrayList(4)
        //提示内容
        var mPromptsContent = "当前店铺疑似网络代发货源，建议先少量下单拿样。"
        /**
         * Sent as a string in the create order body; public so the screen can change it before
         * submitting.
         */
        var source = 1

        /**
         * Cancels in-flight requests and removes the first queued status sync task.
         */
        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
            mSyncOrderCheckTask?.let {
                mMainHandler.removeCallbacks(it)
            }
        }

        /**
         * 初始化页面数据
         */
        fun loadInitData(goodsSpecList: List<GoodsSpecItem>) {
            // Built separately so its tag can later pull the rule model out of the combined
            // response.
            val platformRuleParam = PlatformApi.createPlatformRuleConfigParam(PlatformRuleModel.KEY_ORDER_SETTLEMENT_RULE)
            val initRequestParam = createInitRequestParams(goodsSpecList)
            // Merged into the init set, so a single excute returns goods, address and rule
            // together.
            initRequestParam.addParam(platformRuleParam)
            mRequest.excute(initRequestParam) lambda@{
                // The dialog is dismissed first, so it closes on both the failure and the success
                // path.
                mView.dismissLoadingDialog()
                // On any exception the screen shows its error layout, and no state below is
                // touched.
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    mView.onShowErrorLayout()
                    return@lambda
                }
                //处理用户必须同意的规则
                var isAgreeRule = false
                //平台规则
                val platformRuleModel = it.getData(platformRuleParam.tag) as PlatformRuleModel?
                val ruleConfig = platformRuleModel?.dataValue
                if (platformRuleModel != null && ruleConfig != null) {
                    // withoutReasonAgreement is read as a minimum VIP grade. With threshold 3, a
                    // grade of "5" gives true, while a non-numeric grade counts as 0 and gives
                    // false. If the threshold is not numeric, isAgreeRule stays false.
                    ruleConfig.withoutReasonAgreement?.toIntOrNull()?.also { gradeNumber ->
                        val user = AccountManager.getInstance().user
                        if (user != null && user.vip != null && user.vip.grade != null) {
                            val userVIPGrade = user.vip.grade.toIntOrNull() ?: 0
                            isAgreeRule = userVIPGrade >= gradeNumber
                        }
                    }
                    //处理疑似代理发货平台的规则
                    ruleConfig.promptsStoreIdList?.let {
                        val promptsStoreIdList: List<String> = it.split(",")
                    }
                    ruleConfig.promptsNumber?.let {
                        val promptsNumber: Int = it.toInt()
                    }
                    // Only a non-empty prompt text replaces the default prompt.
                    ruleConfig.promptsContent?.let {
                        if (it.isNotEmpty()) {
                            mPromptsContent = it
                        }
                    }
                }
                // Called even when the rule config is absent, in which case the checkbox receives
                // false.
                mView.onChangeRuleCheckBoxState(isAgreeRule)
                //收货地址
                val address = it.getData("7101") as PlaceReceiptAddress?
                setCurrentAddress(address)
                //购物车中没有失效的商品列表
                mShopCarGoods =
                        it.getData("/checkout/order/checkoutGoodsInformation") as List<ShopCartItem>?

                mGoodsTotal = 0
                //处理当前用户下单后提示店铺数据
                loadEmptyInventoryStoreRemind()
                //云批发的数据
                mHitPromptStoreList.clear()
                // Sums quantitySum per store into mGoodsTotal, counting non-numeric values as 0.
                // Stores with "3", and with "2" and "x", give 5. Each goods item also gets its
                // store's name copied onto it.
                mShopCarGoods?.forEach { shopCartItem ->
                    var storeGoodsTotal = 0
                    shopCartItem.goodsList?.forEach { item ->
                        val count = item.quantitySum.toIntOrNull() ?: 0
                        storeGoodsTotal += count
                        item.storeName = shopCartItem.storeName
                    }
                    mGoodsTotal += storeGoodsTotal
                }

                //请求订单信息
                loadOrderDetail(address)
            }
        }

        /**
         * 订单空库存店铺提示
         */
        private fun loadEmptyInventoryStoreRemind() {
            // Builds the same per-store goods body that loadOrderDetail builds. The flag is "1"
            // while no amounts have been loaded and "0" afterwards.
            val user = AccountManager.getInstance().user
            // Without a logged-in user or cart goods, the screen shows an error instead of sending
            // a request.
            if (user != null && mShopCarGoods != null) {
                val requestBody = OrderCheckRequestBody(user.userId, if (mOrderCheckBean == null) "1" else "0")
                mShopCarGoods?.forEach { item ->
                    val storeGoods = OrderCheckRequestBody.StoreGoods(item.storeId)
                    item.goodsList.forEach {
                        it.specList.forEach { specItem ->
                            storeGoods.addGoods(it.goodsId, specItem.specId, specItem.quantity.toString())
                        }
                    }
                    requestBody.addStoreGoods(storeGoods)
                }
                val unSalableCheckParamSet = PlatformApi.createEmptyInventoryStoreRemindParam()
                unSalableCheckParamSet.putRequestBean(requestBody)

                val requestParam = PPParamSet()
                requestParam.addParam(unSalableCheckParamSet)
                // The prompt appears only when the response map holds a non-empty string under
                // "remind"; any other case is silently ignored.
                mRequest.excute(requestParam) {
                    val orderCheckMap = it.getData(unSalableCheckParamSet.tag) as Map<String, Any>?
                    (orderCheckMap?.get("remind") as String?)?.let { remindContent ->
                        if (remindContent.isNotEmpty()) {
                            // The server text is passed together with mHitPromptStoreList, which
                            // loadInitData cleared just before.
                            mView.onShowAgencyStorePrompt(mHitPromptStoreList, remindContent)
                        }
                    }
                }
            } else {
                mView.onShowErrorLayout()
                mView.showToast("页面异常，请重试")
            }
        }

        /**
         * 设置当前使用的地址
         */
        fun setCurrentAddress(address: PlaceReceiptAddress?) {
            // A null address is stored and passed to the view as null as well.
            mCurrentAddress = address
            mView.onFillAddressData(address)
        }

        /**
         * 请求订单明细数据
         */
        fun loadOrderDetail(address: PlaceReceiptAddress?) {
            // This is the first of two steps. It posts the goods to get an async key, and
            // checkoutAmountByAsyncKey then polls with that key.
            val user = AccountManager.getInstance().user
            val goodsList = mShopCarGoods
            if (user != null && goodsList != null) {
                val requestBody = OrderCheckRequestBody(user.userId, if (mOrderCheckBean == null) "1" else "0")
                // addressId is sent only when the address has a non-empty id.
                if (!TextUtils.isEmpty(address?.addressId)) {
                    requestBody.addressId = address?.addressId
                }
                goodsList.forEach { item ->
                    val storeGoods = OrderCheckRequestBody.StoreGoods(item.storeId)
                    item.goodsList.forEach {
                        it.specList.forEach { specItem ->
                            storeGoods.addGoods(it.goodsId, specItem.specId, specItem.quantity.toString())
                        }
                    }
                    requestBody.addStoreGoods(storeGoods)
                }
                val amountAsyncKeyParamSet = PPParamSet.JavaParam(
                        JavaUrl.ORDER_CHECKOUT_AMOUNT_ASYNCKEY,
                        AmountAsyncKeyBean::class.java)
                amountAsyncKeyParamSet.putRequestBean(requestBody)
                //不是第一次加载数据时显示加载中
                if (mOrderCheckBean != null) {
                    mView.showLoadingDialog()
                }
                mRequest.excute(PPParamSet(amountAsyncKeyParamSet)) {
                    // It returns early only if this tag has its own error exception; otherwise
                    // processing continues despite hasException.
                    if (it.hasException()) {
                        it.getErrorException(amountAsyncKeyParamSet.tag)?.let { ex ->
                            mView.showToast(ex.message)
                            mView.dismissLoadingDialog()
                            return@excute
                        }
                    }
                    // The address is committed to the view only after the key request succeeds, so
                    // a failed address change leaves the old one shown.
                    setCurrentAddress(address)
                    // A null key is still passed along, and checkoutAmountByAsyncKey sends it as
                    // an empty string.
                    val amountAsyncKeyBean = it.getData(JavaUrl.ORDER_CHECKOUT_AMOUNT_ASYNCKEY) as AmountAsyncKeyBean?
                    checkoutAmountByAsyncKey(amountAsyncKeyBean?.asyncKey, 0)
                }
            } else {
                mView.onShowErrorLayout()
                mView.showToast("页面异常，请重试")
            }
        }

        /**
         * 请求创建订单
         */
        fun requestCreateOrder(isAgreeRule: Boolean, orderTotal: Long) {
            // Without a logged-in user the order is not submitted.
            val user = AccountManager.getInstance().user ?: run {
                mView.showToast("请登陆")
                return
            }
            val requestBody = OrderCheckRequestBody(user.userId)
            requestBody.source = source.toString()
            // A missing address, or one with an empty id, stops the submission before any body is
            // built.
            if (mCurrentAddress == null || TextUtils.isEmpty(mCurrentAddress?.addressId)) {
                mView.showToast("请选择收货地址")
                return
            }
            requestBody.addressId = mCurrentAddress?.addressId
            // Needs mOrderCheckBean from a completed amount load; the body is built from its
            // stores, not from mShopCarGoods.
            mOrderCheckBean!!.storeAmounts.forEach {
                val storeGoods = OrderCheckRequestBody.StoreGoods(it.storeId)
                //处理订单下单时使用的优惠券
                val selectedCoupon = it.selectedCoupon
                // A coupon is attached only when it has a non-empty id.
                if (selectedCoupon != null && !TextUtils.isEmpty(selectedCoupon.couponId)) {
                    storeGoods.couponId = selectedCoupon.couponId
                    storeGoods.couponType = selectedCoupon.couponType.toString()
                }
                //品牌引入链接参数
                val adAnalyze: AdAnalyze? = BrandADGather.getInstance().getAdAnalyzeByStoreId(it.storeId)
                it.shopCarGoods.forEach { shopCarItem ->
                    shopCarItem.specList.forEach { shopSpecItem ->
                        storeGoods.addGoods(shopCarItem.goodsId, shopSpecItem.specId, shopSpecItem.quantity.toString())
                    }
                    adAnalyze?.let { analyze ->
                        val adsAnalyzeItem = OrderCheckRequestBody.AdsAnalyzeBean(shopCarItem.goodsId, analyze.planId,
                                analyze.unitId, analyze.materialId,
                                analyze.typeOfAd)
                        requestBody.addAdsAnalyzeItem(adsAnalyzeItem)
                    }
                }
                // The remark each store holds is sent as that store's order message.
                storeGoods.message = it.remarkContent
                requestBody.addStoreGoods(storeGoods)
            }
            // noReasonRefund is set only when the rule was agreed; otherwise it is left unset.
            if (isAgreeRule) {
                requestBody.noReasonRefund = "1"
            }
            // The expected total is sent only when it is positive.
            if (orderTotal > 0) {
                requestBody.submitOrderPayTotal = orderTotal.toString()
            }
            val requestParam = PPParamSet.JavaParam(
                    "/checkout/order/checkoutForOrder",
                    OrderCreateBean::class.java)
            requestParam.putRequestBean(requestBody)
            // The dialog stays open after a successful create; requestSyncOrderStatus dismisses
            // it.
            mView.showLoadingDialog()
            mRequest.excute(PPParamSet(requestParam)) {
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    mView.dismissLoadingDialog()
                    return@excute
                }
                //下单结果处理，查询是否可以进入订单付款界面
                val orderCreateBean = it.getData("/checkout/order/checkoutForOrder") as OrderCreateBean?
                orderCreateBean?.also { orderCreate ->
                    val mOrderIds = ArrayList<String>()
                    // Order ids are collected in the order the response lists them.
                    orderCreate.orderDetail.indices.forEach { index ->
                        val item = orderCreate.orderDetail[index]
                        mOrderIds.add(item.orderId)
                    }
                    // Stored in a field so onDestroy can remove it before it runs.
                    mSyncOrderCheckTask = Runnable {
                        requestSyncOrderStatus(mOrderIds, 0)
                    }
                    mMainHandler.post(mSyncOrderCheckTask ?: return@excute)
                }
            }
        }

        /**
         * 请求同步订单状态
         * @param count 重新请求订单状态次数
         */
        private fun requestSyncOrderStatus(orderIds: ArrayList<String>, count: Int) {
            // Stops after 10 attempts (counts 0 to 9), spaced 500 ms apart.
            if (count >= 10) {
                mView.dismissLoadingDialog()
                mView.showToast("同步订单的时间太久")
                return
            }
            val orderSyncParamSet = PPParamSet.PhpParam(
                    "5427",
                    CheckOrderStatus::class.java)
            AccountManager.getInstance().user?.also {
                orderSyncParamSet.put("user_id", it.userId)
                orderSyncParamSet.put("token", it.token)
            }
            orderSyncParamSet.put("order_id_list", orderIds)
            mRequest.excute(PPParamSet(orderSyncParamSet)) {
                val checkOrderStatus = it.getData("5427") as CheckOrderStatus?
                if (checkOrderStatus != null) {
                    // Payment opens once the order is either not syncing or synced with operation
                    // allowed; any other state, including a null result, retries.
                    if (!checkOrderStatus.isSync || (checkOrderStatus.isSync && checkOrderStatus.isAllowOperation)) {
                        //重新加载订单总额
                        mView.dismissLoadingDialog()
                        // Totals come from the stored settlement data, not from the sync response.
                        // Coupon type 1 adds to commonCouponTotal and type 2 to
                        // platformCouponTotal; other types are ignored.
                        var orderTotalPayment = 0L
                        var platformCouponTotal = 0L
                        var commonCouponTotal = 0L
                        mOrderCheckBean?.storeAmounts?.forEach { item ->
                            orderTotalPayment += item.formatOrderTotal
                            item.selectedCoupon?.also { coupon ->
                                if (coupon.couponType == 1) {
                                    commonCouponTotal += coupon.discountAmount
                                } else if (coupon.couponType == 2) {
                                    platformCouponTotal += coupon.discountAmount
                                }
                            }
                        }
                        mView.onJumpPayActivity(orderIds, mGoodsTotal, orderTotalPayment,
                                String.format("%.2f", commonCouponTotal.toFloat() / 100),
                                String.format("%.2f", platformCouponTotal.toFloat() / 100))
                        return@excute
                    }
                }
                // The retry is posted on the main handler with the count increased by one.
                mMainHandler.postDelayed({
                    requestSyncOrderStatus(orderIds, count + 1)
                }, 500)
            }
        }

        /**
         * 请求店铺满减金额
         */
        fun requestStoreFullSubtractData(storeId: String, orderTotal: Long) {
            // The request carries the store id and order amount, plus the user id when a user is
            // logged in.
            val requestParam = PPParamSet.JavaParam("/activityMarket/fullSubtract/storeFullSubtractByOrderAmount", FullSubtractBean::class.java)
            AccountManager.getInstance().user?.let {
                requestParam.put("userId", it.userId)
            }
            requestParam.put("storeId", storeId)
            requestParam.put("orderAmount", orderTotal)

            mView.showLoadingDialog()
            mRequest.excute(PPParamSet(requestParam)) {
                // The dialog closes before the exception check, so it also closes on failure.
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    return@excute
                }
                (it.getData("/activityMarket/fullSubtract/storeFullSubtractByOrderAmount") as FullSubtractBean?)?.also { subtractBean ->
                    mView.onShowStoreFullSubtract(subtractBean.msg)
                }
            }
        }

        /**
         * 请求批量购物结算的数据
         */
        private fun createInitRequestParams(goodsSpecList: List<GoodsSpecItem>): PPParamSet {
            val user = AccountManager.getInstance().user
            //购物车列表
            val shopCarGoodsType = object : TypeToken<ArrayList<ShopCartItem>>() {}.type
            val shopCarRequestParam = PPParamSet.JavaParam(
                    "/checkout/order/checkoutGoodsInformation",
                    shopCarGoodsType)
            goodsSpecList.apply {
                // goodsList is sent only for a non-empty selection; each entry maps goodsId,
                // specId and the quantity as num.
                if (this.isNotEmpty()) {
                    val paramList = ArrayList<HashMap<String, String>>(this.size)
                    this.forEach {
                        val goodsMap = HashMap<String, String>(3)
                        goodsMap["goodsId"] = it.goodsId
                        goodsMap["specId"] = it.specId
                        goodsMap["num"] = it.quantity.toString()
                        paramList.add(goodsMap)
                    }
                    shopCarRequestParam.put("goodsList", paramList)
                }
            }

            //默认收货地址
            val addressRequestParam = PPParamSet.PhpParam(
                    "7101",
                    PlaceReceiptAddress::class.java)
            // User credentials are added only when a user is logged in.
            user?.also {
                addressRequestParam.put("user_id", it.userId)
                addressRequestParam.put("token", it.token)
            }
            addressRequestParam.put("if_default", 1)
            // Combines goods and address; loadInitData then adds the rule param to this set.
            return PPParamSet(shopCarRequestParam, addressRequestParam)
        }

        /**
         * 查询订单内容
         */
        private fun checkoutAmountByAsyncKey(asyncKey: String?, count: Int) {
            // Stops after 20 attempts (counts 0 to 9 and 10 to 19), 500 ms apart, and then shows
            // the error layout.
            if (count >= 20) {
                mView.dismissLoadingDialog()
                mView.onShowErrorLayout()
                mView.showToast("数据加载异常，请返回重试")
                return
            }
            val amountByAsyncKeyParamSet = PPParamSet.JavaParam(
                    JavaUrl.ORDER_CHECKOUT_AMOUNT_BY_ASYNCKEY,
                    AmountByAsyncKeyBean::class.java)
            // A null key is sent as an empty string.
            amountByAsyncKeyParamSet.put("asyncKey", asyncKey ?: "")
            mRequest.excute(PPParamSet(amountByAsyncKeyParamSet)) lambda@{
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    mView.dismissLoadingDialog()
                    // The error layout appears only when nothing was loaded before, so a failed
                    // refresh keeps the shown amounts.
                    if(mOrderCheckBean == null){
                        mView.onShowErrorLayout()
                    }
                    return@lambda
                }
                val orderCheckAmountByAsyncKey = it?.getData(
                        JavaUrl.ORDER_CHECKOUT_AMOUNT_BY_ASYNCKEY) as AmountByAsyncKeyBean?
                //服务端仍在计算时继续轮询
                if ((orderCheckAmountByAsyncKey?.asyncStatus == 10) || (orderCheckAmountByAsyncKey?.asyncStatus == 20)) {
                    // Each retry passes the same key and increases the count by one.
                    mHandler.postDelayed({
                        checkoutAmountByAsyncKey(asyncKey, count + 1)
                    }, 500)
                    return@lambda
                }
                val pfException = orderCheckAmountByAsyncKey?.asyncMsg
                // Status 40 stops with a toast only when asyncMsg is present; status 40 without a
                // message goes on to be handled like a result.
                if (orderCheckAmountByAsyncKey?.asyncStatus == 40 && pfException != null) {
                    mView.showToast(pfException.message)
                    mView.dismissLoadingDialog()
                    return@lambda
                }
                mView.dismissLoadingDialog()
                // A null result just closes the dialog, and the view receives no data.
                if (orderCheckAmountByAsyncKey == null) {
                    return@lambda
                }
                // The first result is adopted whole. Each store is matched to its cart goods by
                // storeId (the first match wins) and then initialised.
                if (mOrderCheckBean == null) {
                    mOrderCheckBean = orderCheckAmountByAsyncKey.orderCheckBean
                    orderCheckAmountByAsyncKey.orderCheckBean.storeAmounts.forEach { amountItem ->
                        val storeId = amountItem.storeId
                        // mShopCarGoods must already be set here, which loadInitData does before
                        // it calls loadOrderDetail.
                        for (shopCatItem in mShopCarGoods!!) {
                            if (storeId == shopCatItem.storeId) {
                                amountItem.shopCarGoods = shopCatItem.goodsList
                                break
                            }
                        }
                        amountItem.init()
                    }
                } else {
                    // Later results update only orderTotal, shippingTotal and initialData on the
                    // saved stores, matched by storeId. Other data on the saved items, such as
                    // selectedCoupon and remarkContent, is kept. Every saved store is
                    // re-initialised, even one missing from the new result.
                    mOrderCheckBean?.storeAmounts?.forEach { savedOvjItem ->
                        val parseSourceList = orderCheckAmountByAsyncKey.orderCheckBean.storeAmounts
                        parseSourceList.forEach {
                            if (it.storeId == savedOvjItem.storeId) {
                                savedOvjItem.orderTotal = it.orderTotal
                                savedOvjItem.shippingTotal = it.shippingTotal
                                savedOvjItem.initialData = it.initialData
                            }
                        }
                        savedOvjItem.init()
                    }
                }
                // The view always receives the same mOrderCheckBean instance, even after a merge.
                mView.onShowOrderCheckData(mOrderCheckBean)
            }
        }

    }
}
