/*
 * Drives the open-store application screen: loadData fetches the store's goods categories and its
 * saved store info in one batched GET keyed by storeId, and upShopInfo posts the filled-in
 * application form. Results reach the screen only through the IView callbacks on mView, which the
 * Presenter sets in its constructor. Both request methods build their own PPRequest and read each
 * result back by the URL constant that produced it, while requestUtil is only what getRequest
 * hands to the base class. A request exception shows a toast and ends that callback with no view
 * call.
 */
package com.galvito.pilaipiwang.presenter.shop

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.shop.ActivityCodeBean
import com.galvito.pilaipiwang.model.shop.ApplyOpenShopBean
import com.galvito.pilaipiwang.model.shop.ShopCateBean
import com.galvito.pilaipiwang.model.shop.StoreStatusBean
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.presenter.base.BasePresenter
import com.galvito.pilaipiwang.presenter.base.BaseView
import com.galvito.pilaipiwang.ui.activity.shop.AuthenticationManager
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPParamSet.JavaParam
import com.sydato.app.lib.request.core.PPParamSet.Method
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

open class ApplyOpenStoreResultContrat {
    interface IView : BaseView {
        fun onUpOpenStore(storeStatusBean: StoreStatusBean)
        fun onCatesList(data: ArrayList<ShopCateBean>?)
        fun onOpenStoreInfo(data: ApplyOpenShopBean?)
        fun onShowLiveTeamView(visible: Boolean)
    }

    open class Presenter(iView: IView) : BasePresenter<IView>() {

        init {
            mView = iView
        }

        override fun getRequest(): OkGoRequestUtil {
            return requestUtil
        }

        var requestUtil: OkGoRequestUtil = OkGoRequestUtil()

        /**
         * Both params carry the same storeId and are sent as one PPParamSet, so a single callback
         * sees both results.
         */
        fun loadData(user: User) {
            val request = PPRequest()
            val p1 = JavaParam(JavaUrl.STORE_GETSTOREGOODSCATE, object : TypeToken<ArrayList<ShopCateBean>>() {}.type)
            p1.put("storeId", user.storeId)
            p1.method(Method.GET)

            val p2 = JavaParam(JavaUrl.STORE_GETSTOREINFO, ApplyOpenShopBean::class.java)
            p2.put("storeId", user.storeId)
            p2.method(Method.GET)
            // The early return on exception means none of the three view callbacks run, including
            // onShowLiveTeamView.
            request.excute(PPParamSet(p1, p2)) { response ->
                if (response.hasException()) {
                    PPToast.show(response.headExceptionMsg)
                    return@excute
                }
                (response.getData(JavaUrl.STORE_GETSTOREGOODSCATE) as ArrayList<ShopCateBean>?)?.let { list ->
                    if (!ArrayUtil.isEmpty(list)) {
                        // A null or empty category list is dropped, so onCatesList only fires with
                        // data.
                        mView.onCatesList(list)
                    }
                }
                (response.getData(JavaUrl.STORE_GETSTOREINFO) as ApplyOpenShopBean?)?.run {
                    mView.onOpenStoreInfo(this)
                }
                // Runs on every successful response. With no store info the view gets true, and
                // with info present it gets false, after onOpenStoreInfo has already been called.
                mView.onShowLiveTeamView(response.getData<Any>(JavaUrl.STORE_GETSTOREINFO) == null)
            }
        }


        /**
         * Fields are sent as they are, except the optional ones below. wechat and openPwd go out
         * only when non-empty, and liveTeam only when above 0, so 0 or a negative count is left
         * out.
         */
        fun upShopInfo(user: User, bean: ApplyOpenShopBean) {
            val request = PPRequest()
            val param = JavaParam(JavaUrl.STORE_SAVESTOREINFO, ActivityCodeBean::class.java)
            param.put("userId", user.userId)
            param.put("storeName", bean.storeName)
            param.put("storeLogo", bean.storeLogo)
            param.put("storeBanner", bean.storeBanner)
            param.put("regionId", bean.regionId)
            param.put("address", bean.address)
            param.put("ownerName", bean.ownerName)
            param.put("tel", bean.tel)
            param.put("syncStoreInfo", bean.syncStoreInfo)

            if (bean.syncStoreInfo == 0) { //0：与店铺信息不同
                // The return address fields are added only when syncStoreInfo is 0; any other
                // value sends none of them.
                param.put("returnRegionId", bean.returnRegionId)
                param.put("returnAddress", bean.returnAddress)
                param.put("returnConsignee", bean.returnConsignee)
                param.put("returnPhoneMob", bean.returnPhoneMob)
            }
            param.put("cateId", bean.cateId)
            param.put("retailNum", bean.retailNum)
            param.put("packNum", bean.packNum)
            param.put("mixBuy", bean.mixBuy)

            if (!TextUtils.isEmpty(bean.wechat)) { //非必填
                param.put("wechat", bean.wechat)
            }

            if (!TextUtils.isEmpty(bean.openPwd)) { //非必填
                param.put("openPwd", bean.openPwd)
            }

            if (bean.liveTeam > 0) { //非必填
                param.put("liveTeam", bean.liveTeam)
            }
            request.excute(PPParamSet(param)) {
                if (it.hasException()) {
                    PPToast.show(it.headExceptionMsg)
                } else {
                    // Only on success: the passed-in User object is changed in place, and the
                    // authentication screen gets the returned activityCode, or "0" when the result
                    // or its code is null.
                    user.type = 1
                    AuthenticationManager.startAvtivity((it.getData(JavaUrl.STORE_SAVESTOREINFO) as ActivityCodeBean?)?.activityCode ?: "0")
                }
            }
        }
    }

}
