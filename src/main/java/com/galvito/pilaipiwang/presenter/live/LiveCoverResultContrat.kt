/*
 * Defines the contract between a live-cover list screen and its presenter, which loads one page of
 * covers for a chosen review state. The presenter keeps the view given to its constructor and
 * reports back through onLoadLiveCoveData or onError. For each call it picks an endpoint from the
 * status, nests offset and limit under "pointer", and parses the reply into a list of
 * LiveCoveListBean.
 */
package com.galvito.pilaipiwang.presenter.live

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.live.LiveCoveListBean
import com.galvito.pilaipiwang.presenter.base.BasePresenter
import com.galvito.pilaipiwang.presenter.base.BaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

interface LiveCoverResultContrat {
    class Presenter : BasePresenter<IView> {
        /**
         * Exposed to the base class through getRequest; loadLiveCoveData sends its call through a
         * fresh PPRequest instead.
         */
        var requestUtil = OkGoRequestUtil()

        constructor(iView: IView) {
            mView = iView
        }

        override fun getRequest(): OkGoRequestUtil {
            return requestUtil
        }


        /**
         *  0 获取待审核封面列表
         * 1 获取已审核通过的封面列表
         *  2 获取已审核不通过的封面列表
         */
        fun loadLiveCoveData(stutas: Int, offset: Int, limit: Int) {
            val request = PPRequest()
            // Any status other than 1 or 2, such as 0, 5 or -1, falls back to the pending-review
            // list.
            val url = when (stutas) {
                1 -> "/live/cover/getApprovaledCovers"
                2 -> "/live/cover/getApprovalFailCovers"
                else -> "/live/cover/getToApprovalCovers"
            }
            // The TypeToken keeps the generic type, so the parser builds an
            // ArrayList<LiveCoveListBean> rather than a raw list.
            val type = object : TypeToken<ArrayList<LiveCoveListBean>>() {}.type
            val param = PPParamSet.JavaParam(url, type)
            val map = HashMap<String, String>()
            map["offset"] = offset.toString()
            map["limit"] = limit.toString()
            // For offset 20 and limit 10, this sends pointer = {offset: "20", limit: "10"} with
            // both values as strings.
            param.put("pointer", map)
            request.excute(PPParamSet(param)) {
                if (it.hasException()) {
                    mView!!.onError()
                } else {
                    // The result is looked up under the same url key that the request was built
                    // with.
                    val data = it.getData(url) as ArrayList<LiveCoveListBean>?
                    if (!ArrayUtil.isEmpty(data)) {
                        mView!!.onLoadLiveCoveData(data!!)
                    } else {
                        mView!!.onError()
                    }
                }
            }
        }
    }

    interface IView : BaseView {
        fun onLoadLiveCoveData(beanList: ArrayList<LiveCoveListBean>)
        fun onError()
    }
}
