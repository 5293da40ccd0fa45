/*
 * Builds the buyer center screen by sending many requests together as one PPParamSet through a
 * single PPRequest, then passing each result to the view. The IView interface receives the
 * finished pieces, and the Presenter decides which requests to send and reads their results. Which
 * requests are sent depends on login state: the bottom banner, the expansion coupon detail and the
 * order icon tabs are requested even without login. The presenter keeps the order icon list and
 * the coupon count between refreshes. Blacklist and profile results are also written back to the
 * account held by AccountManager.
 */
package com.sydato.module.buyer.control

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.buyer.BlackListByUserIdBean
import com.galvito.pilaipiwang.model.buyer.BuyerIdentifyStatus
import com.galvito.pilaipiwang.model.live.WeChatKeyWord
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.model.order.OrderCountModel
import com.galvito.pilaipiwang.model.order.OrderIconModel
import com.galvito.pilaipiwang.net.OrderApi
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.User
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.model.activity.ExpansionCouponSimpleModel
import com.sydato.model.common.TotalModel
import com.sydato.module.buyer.model.UserInfoModel
import com.sydato.module.buyer.model.UserOrderMsgModel
import com.sydato.module.buyer.model.UserTabModel
import com.sydato.module.factory.consult.model.ConsultVerifyModel
import com.sydato.module.factory.enter.model.FactoryManageInfo
import com.sydato.net.ActivityApi
import com.sydato.net.StoreApi
import com.sydato.net.UserApi

class BuyerCenterContract {

    /**
     * The presenter calls these from its request callbacks, and several of them take nullable data
     * that the view must handle.
     */
    interface IView : IBaseView {
        fun onShowUserInfo(identifyStatus: BuyerIdentifyStatus?)

        fun onShowOrderTabs(list: List<OrderIconModel>, countData: List<OrderCountModel>?)

        fun onShowOrderPreviewMsg(orderList: List<UserOrderMsgModel>?)

        fun onShowVipService()

        fun onShowCollectCount(
            goodsCount: Int,
            storeCount: Int,
            browserCount: Int
        )

        fun onShowCouponCount(couponCount: Int)

        fun onShowUserCommTabs(list: List<UserTabModel>)

        fun onShowBottomBanner(list: List<CustomerService>?)

        fun onLogout()

        fun onUpdateLoginState()

        /**
         * The presenter always passes a non-null value here, falling back to false when the result
         * is absent.
         */
        fun onIsRelateFactory(isRelateFactory: Boolean?)
        fun onShowAppCommentDialog()
        fun onShowModifyUserNameDialog()

        fun onCheckInquiryLimit(result: ConsultVerifyModel?)

        /**
         * 显示认证温馨提醒的图片
         */
        fun onShowAuthenticationBanner()

        fun onJumpToFactoryManage(pageCode: Int)

        fun onShowExpansionCouponDetail(model: ExpansionCouponSimpleModel?)
    }



    /**
     * One PPRequest instance carries every call this presenter makes, and the fields below keep
     * their values across refreshData calls.
     */
    class Presenter(view: IView) : IBasePresenter<IView>(view) {
        private val mRequest = PPRequest()

        /**
         * Filled from the first tab response that has no error; while it is non-null, refreshData
         * stops requesting the order tabs.
         */
        private var mOrderIconList: List<OrderIconModel>? = null
        /**
         * Holds the last coupon total; generateDefaultCommTabs reads it to set the coupon tab's
         * flag when the total is above 0.
         */
        private var mUserCouponCount = 0

        /**
         * Replaced on every refresh with the latest expansion coupon result, including when that
         * result is null.
         */
        var mExpansionCouponModel: ExpansionCouponSimpleModel? = null

        /**
         * Shows the loading dialog, which the refreshData callback dismisses, and passes true so
         * the nickname check is requested.
         */
        fun loadInitData() {
            mView.showLoadingDialog()
            refreshData(true)
        }

        /**
         * Creates every param first, including ones that may not be sent, so the callback can read
         * each tag; only the params added to paramSet are requested.
         */
        fun refreshData(isInit: Boolean = false) {
            val paramSet = PPParamSet()

            val isLogin = AccountManager.getInstance().isLogin

            val buyerCenterParam = UserApi.createUserInfoParam()
            //黑名单
            val blackListParam = UserApi.createUserBlackConfigParam()
            //统计
            val orderCountParam = OrderApi.createBuyerOrderNumParam()
            //订单消息
            val buyerOrderMsgParam = OrderApi.createBuyerOrderMsgParam()

            //身份认证
            val identifyParam = UserApi.createBuyerHasIdentifyParam()
            //询价限制
            val enquiryStateParam = StoreApi.requestShowPostEnquiry()
            //查询用户工厂管理端信息
            val requestUserFactoryEntryInfoParam = StoreApi.requestUserFactoryCenterMenu()
            //是否绑定了线下的店铺
            val requestUserIsRelateFactoryParam = StoreApi.requestUserIsRelateFactory()
            //底部轮播图
            val adParam = ActivityApi.createUserCenterBottomBanner()
            // The banner and expansion coupon requests are added whether or not the user is logged
            // in.
            paramSet.addParam(adParam)
            //商品收藏
            val goodsCountParam = UserApi.createGoodsCollectCountParam()
            //店铺收藏
            val storeCountParm = UserApi.createStoreCollectCountParam()
            //我的足迹
            val browserCountParam = UserApi.createVisitHistoryCountParam()
            val couponCountParam = ActivityApi.createUserCouponCountParam()
            //检查用户是否需要修改昵称
            val checkUserNeedModifyUserNameParam = UserApi.createCheckUserNeedModifyUserNameParam()
            //新人专享礼包
            val expansionCouponModelParam = ActivityApi.expansionCouponSimpleDetail()
            paramSet.addParam(expansionCouponModelParam)

            // These requests are sent only for a logged-in user, but the callback reads their tags
            // in every case.
            if (isLogin) {
                paramSet.addParam(orderCountParam)
                paramSet.addParam(enquiryStateParam)
                paramSet.addParam(buyerCenterParam)
                paramSet.addParam(identifyParam)
                paramSet.addParam(buyerOrderMsgParam)
                paramSet.addParam(goodsCountParam)
                paramSet.addParam(storeCountParm)
                paramSet.addParam(browserCountParam)
                paramSet.addParam(couponCountParam)
                paramSet.addParam(blackListParam)
                paramSet.addParam(requestUserFactoryEntryInfoParam)
                paramSet.addParam(requestUserIsRelateFactoryParam)
                // The nickname check is sent only on the initial load, so later refreshes do not
                // show the modify dialog again.
                if (isInit){
                    paramSet.addParam(checkUserNeedModifyUserNameParam)
                }
            }
            //不登录也可以看到我的订单
            var orderIconParam: PPParamSet.Param? = null
            // Requested only until the list is cached; otherwise orderIconParam stays null and the
            // callback skips the tab error check.
            if (mOrderIconList == null) {
                orderIconParam = OrderApi.createBuyerOrderTabParam()
                paramSet.addParam(orderIconParam)
            }

            // A single callback handles the whole set, and it dismisses the loading dialog first,
            // even on refreshes that never showed it.
            mRequest.excute(paramSet) { response ->
                mView.dismissLoadingDialog()
                // An error on the tab request shows a toast and returns before any other result is
                // used, so nothing else on screen updates for this response.
                if (orderIconParam != null) {
                    val exception = response.getErrorException(orderIconParam.tag)
                    if (exception != null) {
                        mView.showToast(exception.message)
                        return@excute
                    }
                    // If this data is null the cache stays empty, and the next refresh requests
                    // the tabs again.
                    mOrderIconList = response.getData(orderIconParam.tag)
                }
                // updateUserInfo runs before onShowUserInfo, so the stored account already holds
                // the new profile when the view is called.
                updateUserInfo(response.getData(buyerCenterParam.tag))
                val identifyStatus =
                    response.getData(identifyParam.tag) as BuyerIdentifyStatus?
                mView.onShowUserInfo(identifyStatus)
                // May update the stored account's suspect type or ask the view to log out,
                // depending on the blacklist data.
                onBindUserBlackData( response.getData(blackListParam.tag))

                val goodsCollectCount =
                    (response.getData(goodsCountParam.tag) as TotalModel?)?.total ?: 0
                val storeCollectCount =
                    (response.getData(storeCountParm.tag) as TotalModel?)?.total ?: 0
                val browseCount =
                    (response.getData(browserCountParam.tag) as TotalModel?)?.total ?: 0
                mView.onShowCollectCount(goodsCollectCount, storeCollectCount, browseCount)

                // Set before generateDefaultCommTabs reads it below; a missing total resets it to
                // 0, which also clears the coupon tab flag.
                mUserCouponCount = (response.getData(couponCountParam.tag) as TotalModel?)?.total ?: 0
                mView.onShowCouponCount(mUserCouponCount)

                val orderCountList =
                    response.getData(orderCountParam.tag) as List<OrderCountModel>?
                mOrderIconList?.let {
                    mView.onShowOrderTabs(it, orderCountList)
                }

                val orderPreviewList =
                    response.getData(buyerOrderMsgParam.tag) as List<UserOrderMsgModel>?
                mView.onShowOrderPreviewMsg(orderPreviewList)

                // Holds the conditional tabs that are added after the four default tabs, in order:
                // the enquiry tab, then one tab for each matching factory entry.
                val extraTabs = arrayListOf<UserTabModel>()

                val enquiryData = response.getData(enquiryStateParam.tag) as ResultData<Boolean>?
                if (enquiryData?.result == true){
                    extraTabs.add(UserTabModel("5", R.drawable.ic_buyer_center_tab_inquiry, "发布询价"))
                }

                val factoryList = response.getData(requestUserFactoryEntryInfoParam.tag) as ArrayList<FactoryManageInfo>?
                factoryList?.forEach { factory ->
                    if ("factoryManager" == factory.modelName){
                        extraTabs.add(UserTabModel("6",R.drawable.ic_buyer_center_factory_manager,"工厂管理",factory.text))
                    }
                }



                // Null data or a null result is reported to the view as false.
                val relateData = response.getData(requestUserIsRelateFactoryParam.tag) as ResultData<Boolean>?
                mView.onIsRelateFactory(relateData?.result ?: false)

                val commTabList = generateDefaultCommTabs(extraTabs)
                mView.onShowUserCommTabs(commTabList)

                val bannerList = response.getData(adParam.tag) as List<CustomerService>?
                mView.onShowBottomBanner(bannerList)

                val checkUserNeedModifyUserNameData = response.getData(checkUserNeedModifyUserNameParam.tag) as ResultData<Boolean>?
                if (checkUserNeedModifyUserNameData != null && checkUserNeedModifyUserNameData.result){
                    mView.onShowModifyUserNameDialog()
                }

                //展示新人专享礼包
                val expansionCouponModel = response.getData(expansionCouponModelParam.tag) as ExpansionCouponSimpleModel?
                this.mExpansionCouponModel = expansionCouponModel
                mView.onShowExpansionCouponDetail(expansionCouponModel)


            }
        }

        /**
         * Returns early if the blacklist data or the current user is missing. When isBlackList is
         * 1, state 1 sets suspect type 1 and saves the user, state 2 asks the view to log out, and
         * any other state does nothing. Any other isBlackList value sets suspect type 0, saves the
         * user and clears WeChatKeyWord.
         */
        private fun onBindUserBlackData(blackUserData: BlackListByUserIdBean?){
            blackUserData?:return
            val user = AccountManager.getInstance().user?:return
            if (blackUserData?.isBlackList == 1){
                if (blackUserData.state == 1){//用户状态不正常
                    user.setSuspectUserType(1)
                    AccountManager.getInstance().updateUser(user)
                } else if (blackUserData.state == 2){
                        mView.onLogout()
                }
            } else{
                user.setSuspectUserType(0)
                AccountManager.getInstance().updateUser(user)
                WeChatKeyWord.clear(PPContext.context)
            }
        }

        /**
         * Copies profile fields into the stored user and fills gaps with defaults: type 0, an
         * empty nickname and portrait, and VIP grade "0" with an empty icon. For example, grade 3
         * becomes Vip("3", icon). Super VIP is set to "1" only for an explicit true, and to "0"
         * otherwise.
         */
        private fun updateUserInfo(userInfoModel: UserInfoModel?) {
            userInfoModel ?: return
            val user = AccountManager.getInstance().user?:return
            user.updateUserInfo(User().apply {
                setType(userInfoModel.userType ?: 0)
                setNickname(userInfoModel.userName ?: "")
                setPortrait(userInfoModel.portrait ?: "")
                setRegisterTime(userInfoModel.regTime)
                vip = User.Vip((userInfoModel.vip?.grade)?.toString()?: "0",
                userInfoModel.vip?.icon?:"")
            })
            if (userInfoModel.isSuperVip == true){
                user.setIsSuperVip("1")
            }else{
                user.setIsSuperVip("0")
            }
        }

        /**
         * Sends a single verification request with argument 0. Any exception in the response shows
         * the head message and skips onCheckInquiryLimit.
         */
        fun requestCheckInquiryLimit() {
            mView.showLoadingDialog()
            val param = StoreApi.requestPrePostEnquiryVerify(0)
            val paramSet = PPParamSet(param)
            mRequest.excute(paramSet) { response ->
                mView.dismissLoadingDialog()
                if (response.hasException()) {
                    mView.showToast(response.getHeadExceptionMsg())
                    return@excute
                }
                val result = response.getData(param.tag) as ConsultVerifyModel?
                mView.onCheckInquiryLimit(result)
            }
        }

        /**
         * Returns a new list each call: four fixed tabs in a fixed order, then extraTabList as
         * given. The coupon tab's last argument is true when mUserCouponCount is above 0, so call
         * this after the count is updated.
         */
        fun generateDefaultCommTabs(extraTabList: List<UserTabModel>? = null):ArrayList<UserTabModel>{
            val tabList = arrayListOf<UserTabModel>()
            tabList.add(
                UserTabModel(
                    "2",
                    R.drawable.ic_buyer_center_tab_balance,
                    "余额"
                )
            )
            tabList.add(
                UserTabModel(
                    "12",
                    R.drawable.ic_buyer_center_tab_my_coupon,
                    "我的卡券",
                    null,
                    mUserCouponCount > 0
                )
            )
            tabList.add(
                UserTabModel(
                    "3",
                    R.drawable.ic_buyer_center_tab_gold,
                    "金币商城"
                )
            )
            tabList.add(
                UserTabModel(
                    "4",
                    R.drawable.ic_buyer_center_tab_full_return,
                    "满返活动"
                )
            )
            extraTabList?.let {
                it.forEach { tab ->
                    tabList.add(tab)
                }
            }
            return tabList
        }

        /**
         * Returns five fixed platform tabs in insertion order; their ids do not run in sequence.
         */
        fun generatePlatformTab():List<UserTabModel>{
            val tabList = arrayListOf<UserTabModel>()
            tabList.add(UserTabModel("11",R.drawable.ic_buyer_center_tab_platform_arbitration,"平台介入"))
            tabList.add(UserTabModel("7",R.drawable.ic_buyer_center_tab_platform_service,"平台客服"))
            tabList.add(UserTabModel("8",R.drawable.ic_buyer_center_tab_platform_rule,"平台规则"))
            tabList.add(UserTabModel("9",R.drawable.ic_buyer_center_tab_platform_help,"帮助中心"))
            tabList.add(UserTabModel("10",R.drawable.ic_buyer_center_tab_platform_feedback,"意见收集"))
            return tabList
        }
    }
}
