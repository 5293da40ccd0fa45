/*
 * Defines the contract between the live "emergence" screen and its presenter. The presenter loads
 * the screen data with a GET through a fresh PPRequest. It also fetches store info and sub-account
 * goods permissions by POSTing numbered requests (2001, 11608), wrapped in MapServerValue, to the
 * goods URL through requestUtil. It connects menu-adapter clicks to the view and opens a chat with
 * the user's advisor. Results reach the view through IView callbacks, but failures are handled
 * differently per method: loadLiveEmergence calls onError, while the others show a toast or stay
 * silent.
 */
package com.galvito.pilaipiwang.presenter.live

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.galvito.pilaipiwang.model.chat.Handler2Chat
import com.galvito.pilaipiwang.model.live.LiveEmergenceBean
import com.galvito.pilaipiwang.model.live.LiveEmergenceMenuBean
import com.galvito.pilaipiwang.model.user.AdvisorInfo
import com.galvito.pilaipiwang.net.LiveServerApi
import com.galvito.pilaipiwang.net.UserServerApi
import com.galvito.pilaipiwang.presenter.base.BasePresenter
import com.galvito.pilaipiwang.presenter.base.BaseView
import com.galvito.pilaipiwang.ui.adapter.live.LiveEmergenceMenuAdapter
import com.sydato.app.bundle.account.model.Store
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.app.lib.utils.StringUtil
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.parse.ResponseData
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

interface LiveEmergenceResultContrat {
    class Presenter : BasePresenter<IView> {
        var requestUtil = OkGoRequestUtil()

        constructor(iView: IView) {
            mView = iView
        }

        override fun getRequest(): OkGoRequestUtil {
            return requestUtil
        }

        /**
         * Sends the caller's storeId and identityType as query fields; a failed request or a null
         * parsed body both end in onError.
         */
        fun loadLiveEmergence(user: User, identityType: String) {
            val request = PPRequest()
            val param = PPParamSet.JavaParam("/live/livetask/getLiveEmerge", LiveEmergenceBean::class.java)
            param.put("storeId", user.storeId)
            param.put("storeType", identityType)
            param.method(PPParamSet.Method.GET)
            request.excute(PPParamSet(param)) {
                if (it.hasException()) {
                    mView!!.onError()
                } else {
                    // The result is read back under the same path string that the request used.
                    val data = it.getData("/live/livetask/getLiveEmerge") as LiveEmergenceBean?
                    if (data != null) {
                        mView!!.onLiveEmergenceBean(data)
                    } else {
                        mView!!.onError()
                    }
                }
            }
        }


        /**
         * 加载 店铺信息
         */
        fun loadStoreInfo(user: User) {
            val value = MapServerValue()
            value.addValue(LiveServerApi.createRequest2001(user))
            requestUtil.postRequest(ApiURLConfig.goodsUrl(), value, object : PPApi {
                override fun onResponse(response: ResponseData?) {
                    // A null response, or a successful reply with no store, ends without any
                    // callback or toast.
                    if (response != null) {
                        if (response.hasError()) {
                            PPToast.show(response.errorMsg)
                        } else {
                            // The key "2001" matches the request that createRequest2001 added
                            // above.
                            val data = response.getData("2001") as Store?
                            if (data != null) {
                                mView!!.onLiveEmergencemStore(data)
                            }
                        }
                    }
                }
            })
        }


        /**
         * 查询子账号商品权限
         */
        fun goodsPermissions(user: User) {
            val value = MapServerValue()
            value.addValue(UserServerApi.createRequest11608(user, null))
            requestUtil.postRequest(ApiURLConfig.goodsUrl(), value, object : PPApi {
                override fun onResponse(response: ResponseData?) {
                    if (response != null) {
                        if (response.hasError()) {
                            PPToast.show(response.errorMsg)
                        } else {
                            // Each entry is a permission string, and the reply is read under the
                            // key "11608" of the request built above.
                            val data = response.getData("11608") as ArrayList<String>?
                            if (data != null) {
                                // A non-null but empty list falls through silently, with no
                                // callback and no toast.
                                if (!ArrayUtil.isEmpty(data)) {
                                    // mark stays true unless a "1" entry is found, and flag
                                    // records whether any non-empty entry other than "1" came
                                    // before that point. For example, ["", "3", "1"] calls
                                    // onGoodsPermissions with no toast, ["2", "3"] shows the
                                    // toast, and ["", ""] does nothing.
                                    var mark = true
                                    var flag = false
                                    for (str in data) {
                                        if (TextUtils.isEmpty(str)) {
                                            continue
                                        }
                                        if ("1" == str) {
                                            mark = false
                                            mView!!.onGoodsPermissions()
                                            break
                                        } else {
                                            flag = true
                                        }
                                    }
                                    if (mark) {
                                        if (flag) {
                                            PPToast.show("子账号没有权限")
                                        }
                                    }
                                }
                            } else {
                                // A null list is treated as having no permission.
                                PPToast.show("子账号没有权限")
                            }
                        }
                    }
                }
            })
        }


        fun setLiveMenuAdapterClick(mMenuAdapter: LiveEmergenceMenuAdapter) {
            mMenuAdapter.setOnItemClickListener { adapter, view, position ->
                val bean = mMenuAdapter.data[position] as LiveEmergenceMenuBean
                mView!!.onLiveMenuAdapterClick(bean)
            }
        }

        fun openAdvisor(context: Context) {
            // A reply marked as an error is ignored without any message to the user.
            UserServerApi(context).getAdvisorInfo { returnModel ->
                if (!returnModel.hasError()) {
                    val result = returnModel.get() as AdvisorInfo?
                    if (result != null && !StringUtil.isEmpty(result.advisorId)) {
                        val imID: String? = result.imID
                        // An imID that is empty or equal to "0" counts as having no advisor, even
                        // when advisorId is set.
                        if (TextUtils.isEmpty(imID) || imID == "0") {
                            PPToast.show("您还没有拥有专属顾问哦")
                            return@getAdvisorInfo
                        }
                        // The context must be an Activity, or this cast throws a
                        // ClassCastException.
                        Handler2Chat.Builder(context as Activity)
                            .setRequestChatType(2)
                            .setUserId(imID)
                            .setTitleName(result.advisorName)
                            .build()
                            .startChat()
                    } else {
                        PPToast.show("您还没有拥有专属顾问哦")
                    }
                }
            }
        }
    }

    /**
     * Callbacks for the presenter; most are called from network callbacks, and
     * onLiveMenuAdapterClick is called from an adapter item click.
     */
    interface IView : BaseView {
        fun onLiveEmergenceBean(liveEmergenceBean: LiveEmergenceBean)
        fun onLiveEmergencemStore(mStore: Store)
        fun onGoodsPermissions()
        fun onError()
        fun onLiveMenuAdapterClick(menuBean: LiveEmergenceMenuBean)
    }
}
