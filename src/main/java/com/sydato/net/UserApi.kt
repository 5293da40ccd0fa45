/*
 * Builds request descriptions for user, store, collection, login, push-token and error-log
 * endpoints, but sends none of them; each factory makes a JavaParam from an endpoint path plus the
 * class or Gson type given for the result, fills fields with put, sometimes switches to GET, and
 * returns it for a caller to run. The object holds no state of its own. A few factories read the
 * current user from AccountManager while building, so what they put depends on login state at that
 * moment. Single-id overloads wrap the id in a list and delegate to the list version, so both
 * share one endpoint and key.
 */
package com.sydato.net

import android.text.TextUtils

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.buyer.BlackListByUserIdBean
import com.galvito.pilaipiwang.model.buyer.BuyerIdentifyStatus
import com.galvito.pilaipiwang.model.user.BuyerInfo
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.util.peaMgUUID
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.channel.ChannelUtil
import com.sydato.app.bundle.sensors.PPSensors
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPParamSet.JavaParam
import com.sydato.app.lib.request.core.PPParamSet.Param
import com.sydato.model.common.TotalModel
import com.sydato.model.login.AppletsUserInfoModel
import com.sydato.model.login.LoginRegisterSmsModel
import com.sydato.model.login.LoginUserModel
import com.sydato.module.authentication.model.GetIdentityInfoMode
import com.sydato.module.authentication.model.IdentityQuitInfoBean
import com.sydato.module.buyer.model.FollowStoreModel
import com.sydato.module.buyer.model.UserInfoModel
import com.sydato.module.buyer.model.WhiteUserModel
import com.sydato.module.home.model.CsStaffModel
import com.sydato.module.saas.cmr.model.ExchangeMembersBean

object UserApi {
    @JvmStatic
    fun createQueryquitinfoParam(isDataIdentify: Boolean): Param {
        val param = JavaParam("/user/app/identification/queryQuitInfo", IdentityQuitInfoBean::class.java)
        // The flag goes out as the string "1" or "0", not as a JSON boolean, so true sends
        // isDataIdentify=1.
        param.put("isDataIdentify", if (isDataIdentify) "1" else "0")
        return param
    }

    /**
     * 身份详情
     */
    @JvmStatic
    fun createGetIdentityBannerInfoParam(): Param {
        return JavaParam("/user/app/identification/getIdentityBannerInfo", GetIdentityInfoMode::class.java)
    }

    /**
     * 买家身份查询
     */
    fun createBuyerHasIdentifyParam(): Param {
        return JavaParam("/user/buyerIdentity/checkBuyerHasIdentity", BuyerIdentifyStatus::class.java)
    }

    /**
     * 获取等级数据
     */
    @JvmStatic
    fun requestExchangeMembersData(): Param {
        // The anonymous TypeToken subclass keeps the generic argument
        // ArrayList<ExchangeMembersBean>, which a plain class literal would lose to erasure; the
        // same pattern is used below wherever a list or ResultData type is needed.
        val param = JavaParam(
                "/user/userLevel/getUserLevelList",
                object : TypeToken<ArrayList<ExchangeMembersBean>>() {}.type
        )
        param.method(PPParamSet.Method.GET)
        return param
    }

    @JvmStatic
    fun createUserInfoParam(): Param {
        val param = JavaParam("/user/userInfo/queryUserCenterBaseInfo",
                UserInfoModel::class.java)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 检查用户是否需要修改用户名
     * @return [Param]
     */
    fun createCheckUserNeedModifyUserNameParam(): Param {
        // The type is ResultData<Boolean>, so the wrapper and its Boolean payload are described
        // together rather than a bare Boolean.
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        val params = JavaParam("/user/app/userName/checkUserNeedModifyUserName", type)
        params.method(PPParamSet.Method.GET)
        return params
    }

    /**
     * 获取用户收藏的店铺列表
     * @param userId String
     * @param page Int
     * @param limit Int
     * @return [Param]
     */
    @JvmStatic
    fun createUserConcernStore(userId: String, page: Int, limit: Int): Param {
        val param = JavaParam(
                "/user/userConcern/query/userConcernStore",
                object : TypeToken<ArrayList<FollowStoreModel>>() {}.type
        )
        // Paging is sent as an offset into the list, with page counted from zero: page 0 with
        // limit 20 gives offset 0, and page 2 with limit 20 gives offset 40, the first record of
        // the third page.
        param.put("pointer", hashMapOf(
                "offset" to page * limit,
                "limit" to limit
        ))
        param.put("userId", userId)
        return param
    }

    /**
     * 获取im 里面的充值礼物
     * @return [Param]
     */
    @JvmStatic
    fun createGiftConfig(): Param {
        val param = JavaParam("/user/app/gift/getGiftConfig", GetIdentityInfoMode::class.java)
        param.method(PPParamSet.Method.GET)
        return param
    }


    /**
     * 获取客服人员
     * @return Param
     */
    @JvmStatic
    fun createCsStaff(): Param {
        // apply configures and returns the same JavaParam, so the fixed userSource value and the
        // GET method are both set before the caller sees it.
        return JavaParam(JavaUrl.CS_STAFF, CsStaffModel::class.java).apply {
            put("userSource", 7)
            method(PPParamSet.Method.GET)
        }
    }

    /**
     * 获取用户信息
     * @param userIds String
     * @return Param
     */
    @JvmStatic
    fun createGetSimpleUser(userIds: String): Param {
        // One id becomes a one-element list, so "42" is sent as userIdList ["42"] through the list
        // factory.
        return createGetSimpleUserList(java.util.ArrayList<String>().apply { add(userIds) })
    }

    /**
     * 获取用户信息
     * @param userIdList List<String>
     * @return Param
     */
    @JvmStatic
    fun createGetSimpleUserList(userIdList: List<String>): Param {
        val param = JavaParam(
                "/user/userInfo/getSimpleUserList",
                object : TypeToken<List<BuyerInfo>>() {}.type
        )
        // This endpoint reads the list under userIdList, while the store sub-account call below
        // uses userIds for the same kind of list.
        param.put("userIdList", userIdList)
        param.method(PPParamSet.Method.GET)
        return param
    }


    /**
     * 查询属于店铺的子账号
     * @return [Param]
     */
    @JvmStatic
    fun createFindStoreMultiuserInfo(userIdList: List<String>): Param {
        val param = JavaParam(
                "/store/subAccount/findStoreMultiuserInfo",
                object : TypeToken<List<BuyerInfo>>() {}.type
        )
        param.put("userIds", userIdList)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 查询店铺信息
     * @return [Param]
     */
    @JvmStatic
    fun createStoreMsg(userIdList: List<String>): Param {
        val param = JavaParam(
                "/store/manage/batchStoreMsg",
                object : TypeToken<List<BuyerInfo>>() {}.type
        )
        // The list passed in as userIdList goes out under the key storeIdList.
        param.put("storeIdList", userIdList)
        param.method(PPParamSet.Method.GET)
        return param
    }

    @JvmStatic
    fun createQrCodeVipList(): Param {
        val param = JavaParam(
                "/monitor/app/linkBlock/getQrCodeVipList",
                WhiteUserModel::class.java
        )
        param.method(PPParamSet.Method.GET)
        return param
    }

    @JvmStatic
    fun createUserLabelOrRemark(userId: String, remark: String, userLabel: Int): Param {
        // Unlike its neighbours this factory never calls method, so it keeps whatever method
        // JavaParam starts with.
        val param = JavaParam(
                "/im/customer/updateUserLabel",
                object : TypeToken<ResultData<Boolean>>() {}.type
        )
        param.put("remark", remark)
        param.put("userId", userId)
        param.put("userLabel", userLabel)
        return param
    }

    /**
     * 获取用户备注
     * @return Param
     */
    @JvmStatic
    fun createGetUserLabelAndRemark(userIds: String): Param {
        // Kotlin's ArrayList is java.util.ArrayList, so passing this list resolves to the
        // ArrayList overload rather than back to this String one.
        val list = java.util.ArrayList<String>()
        list.add(userIds)
        return createGetUserLabelAndRemark(list)
    }

    /**
     * 获取用户备注
     * @return Param
     */
    @JvmStatic
    fun createGetUserLabelAndRemark(userIds: ArrayList<String>): Param {
        val param = JavaParam(
                "/storeCrm/customerTurnoverCollect/batchGetUserLabelAndRemark",
                object : TypeToken<List<BuyerInfo>>() {}.type
        )
        param.put("userIds", userIds)
        return param
    }

    /**
     * 记录自定义错误日志
     * @param logContent String
     */
    @JvmStatic
    fun createUserLogUpdateParam(logContent: String): Param {
        // With no logged-in user, or a user whose userId is null, the log is still sent, with an
        // empty userId.
        val currUser = AccountManager.getInstance().getUser()
        var currUserId = ""
        if (currUser != null) {
            currUserId = currUser.userId ?: ""
        }
        // The elvis only covers a null channel name; an empty name from ChannelUtil is sent as is
        // rather than replaced by "official".
        var channel = ChannelUtil.getChannelName() ?:           "official"
        val param = JavaParam(
                "/user/app/log/addErrorLog",
                Any::class.java
        )
        param.put("userId", currUserId)
        // type, platform and channel are fixed or environment values; only content comes from the
        // caller.
        param.put("type", "1000")
        param.put("platform", "Android")
        param.put("channel", channel)
        param.put("content", logContent)
        return param
    }

    @JvmStatic
    fun createUserXGTokenParam(xgToken: String?): Param {
        val param = JavaParam(
                "/user/app/user/xinGeToken/saveUserXinGeToken",
                Any::class.java
        )
        param.put("platform", "0")
        param.put("uuid", peaMgUUID)
        // A null token is passed through to put unchanged; this factory does not check it.
        param.put("xinGeToken", xgToken)

        val currUser = AccountManager.getInstance().getUser()
        val currUserId = if (currUser == null) null else currUser.userId
        // isNullOrEmpty treats "no user" and "user with null or empty id" alike: both send
        // isLogout 1 with no userId key at all, while a real id sends isLogout 0 plus userId.
        if (currUserId.isNullOrEmpty()) {
            param.put("isLogout", 1)
        } else {
            param.put("isLogout", 0)
            param.put("userId", currUserId)
        }
        return param
    }

    /**
     * 关注商品
     * @param goodsIds List<String>
     * @param moduleSource String
     * @return Param
     */
    fun createAddGoodsCollectParam(
            goodsIds: List<String>?,
            moduleSource: String?
    ): Param {
        val param = JavaParam(
                "/user/app/goodsCollect/addGoodsCollect",
                object : TypeToken<ResultData<Boolean>>() {}.type
        )
        // Both arguments are nullable and are put without checks, so a null list or source reaches
        // put as null.
        param.put("goodsIdList", goodsIds)
        param.put("moduleSource", moduleSource)
        return param
    }

    /**
     * 取消关注商品
     * @param goodsIds List<String>
     * @return Param
     */
    fun createCancelGoodsCollectParam(goodsIds: List<String>): Param {
        val param = JavaParam(
                "/user/app/goodsCollect/cancelGoodsCollect",
                object : TypeToken<ResultData<Boolean>>() {}.type
        )
        param.put("goodsIdList", goodsIds)
        return param
    }

    @JvmStatic
    fun createLoginRegisterSmsCodeParam(phone: String): Param {
        val params = JavaParam("/user/userCommon/sendLoginRegisterSmsCode", LoginRegisterSmsModel::class.java)
        params.put("phone", phone)
        return params
    }


    @JvmStatic
    fun createLoginSmsCodeParam(ppToken: String): Param {
        val params = JavaParam("/user/userLogin/smsCodeLogin", LoginUserModel::class.java)
        // The caller's token is sent under the key pipiToken.
        params.put("pipiToken", ppToken)
        return params
    }

    @JvmStatic
    fun createRegisterSmsCodeParam(phoneMob: String, smsCode: String, moduleSource: String): Param {
        val params = JavaParam("/user/userRegister/smsRegisterV2", LoginUserModel::class.java)
        params.put("phoneMob", phoneMob)
        params.put("smsCode", smsCode)
        params.put("moduleSource", moduleSource)
        // anonymous_id is added only when the sensors library returns a non-empty id;
        // TextUtils.isEmpty is true for null, so the !! below cannot throw.
        val id: String? = PPSensors.getAnonymousId()
        if (!TextUtils.isEmpty(id)) {
            params.put("anonymous_id", id!!)
        }
        return params
    }

    @JvmStatic
    fun createAppletsUserInfoParam(): Param {
        return JavaParam("/user/applets/queryAppletsUserInfo", AppletsUserInfoModel::class.java)
    }

    /**
     * 收藏商品数量
     * @return Param
     */
    fun createGoodsCollectCountParam(): Param {
        val param = JavaParam(
            "/user/app/goodsCollect/listGoodsCollectCount",
            TotalModel::class.java
        )
        // isEffective is sent as the string "0" to filter the count.
        param.put("isEffective", "0")
        return param
    }

    /**
     * 店铺收藏数量
     * @return Param
     */
    fun createStoreCollectCountParam(): Param {
        val param = JavaParam(
            "/user/userConcern/query/queryUserConcernStoreCount",
            TotalModel::class.java
        )
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 浏览历史数量
     * @return Param
     */
    fun createVisitHistoryCountParam(): Param {
        val param = JavaParam(
            "/user/userVisitHistory/visitGoodsHistoryCount",
            TotalModel::class.java
        )
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 是否是黑名单
     * @return [Param]
     */
    fun createUserBlackConfigParam(): Param {
        val param = JavaParam(
                "/monitor/blackList/app/getBlackListByUserId",
                BlackListByUserIdBean::class.java
        )
        param.method(PPParamSet.Method.GET)
        // Unlike createUserXGTokenParam, a missing user here still sends a userId key, holding an
        // empty string.
        val currUser = AccountManager.getInstance().getUser()
        var userId = ""
        if (currUser != null) {
            userId = currUser.userId ?: ""
        }
        param.put("userId", userId)
        return param
    }


}
