/*
 * Builds request parameters for a paged GET list whose JSON response is parsed as an ArrayList of
 * LiveHistoryModel.
 */
package com.sydato.app.biz.live.net

import com.google.gson.reflect.TypeToken
import com.sydato.app.biz.live.model.LiveHistoryModel
import com.sydato.app.lib.request.core.PPParamSet

object LiveApi {

    fun createLiveRoomGoodsRecordListParam(storeId: String,page:Int) : PPParamSet.Param {
        val listType = object :TypeToken<ArrayList<LiveHistoryModel>>(){}.type
        val param = PPParamSet.JavaParam("/live/liveGoods/liveRoomGoodsRecordList",listType)
        param.put("storeId",storeId)
        // Pages start at zero with ten items each, so page 2 gives offset 20 and limit 10.
        param.put("pointer.offset",page*10)
        param.put("pointer.limit",10)
        param.method(PPParamSet.Method.GET)
        return param
    }

}
