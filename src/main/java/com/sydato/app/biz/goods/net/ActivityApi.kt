/*
 * Builds PPParamSet.Param objects for the subject endpoints. Each one sets a path, the type its
 * response parses to, the subjectId and the GET method. Callers batch these params into a
 * PPParamSet and read each result back by its tag. The goods-list builder also adds paging, an
 * optional category filter and a sort key.
 */
package com.sydato.app.biz.goods.net

import com.sydato.app.biz.goods.model.goods.GoodsModel
import com.sydato.app.biz.goods.model.star.NewUserCouponModel
import com.sydato.app.biz.goods.model.star.SubjectGoodsCateModel
import com.sydato.app.biz.goods.model.star.SubjectModel
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.gson.typebuilder.TypeToken

object ActivityApi {

    fun createSubjectDetailParam(subjectId:String) : PPParamSet.Param {
        val param = PPParamSet.JavaParam("/activity/subject/subjectDetail",
            SubjectModel::class.java)
        param.put("subjectId", subjectId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    fun createSubjectGoodsCateParam(subjectId:String) : PPParamSet.Param {
        val param = PPParamSet.JavaParam("/activity/subject/subjectDetailGoodsCate",
            object : TypeToken<ArrayList<SubjectGoodsCateModel>>() {}.type)
        param.put("subjectId", subjectId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    fun createSubjectGoodsParam(subjectId: String, page:Int,
        cateIds:List<String>?, sortType:Int, isDesc:Int) : PPParamSet.Param {
        val req = PPParamSet.JavaParam("/activity/subject/subjectDetailGoodsList",
            object : TypeToken<ArrayList<GoodsModel>>() {}.type)
        req.put("subjectId", subjectId)
        // 20 items per page
        req.put("pointer.limit", 20)
        // The page is zero-based and turned into an offset. For example, page 0 gives offset 0 and
        // page 2 gives offset 40, each with a limit of 20.
        req.put("pointer.offset", page * 20)

        // A null list sends no category filter, while an empty list is still sent.
        if (cateIds != null) {
            req.put("cateIdList", cateIds)
        }

        // sortType 2 sends priceSort and sortType 1 sends saleSort, each carrying isDesc. Any
        // other sortType adds no sort key.
        when(sortType) {
            2 ->{
                req.put("priceSort",isDesc)
            }
            1 ->{
                req.put("saleSort",isDesc)
            }
        }

        req.method(PPParamSet.Method.GET)
        return req
    }

    fun createSubjectNewExclusiveCouponList(subjectId: String) : PPParamSet.Param {
        val param = PPParamSet.JavaParam("/activity/newExclusive/querySubjectNewExclusiveCouponList",
            object : TypeToken<ArrayList<NewUserCouponModel>>() {}.type)
        param.put("subjectId", subjectId)
        param.method(PPParamSet.Method.GET)
        return param
    }


}
