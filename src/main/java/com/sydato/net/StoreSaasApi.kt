/*
 * Builds GET request parameter objects for the store's customer-service assistant and shop
 * decoration endpoints: reply categories, quick replies, welcome messages, automatic answers,
 * goods decoration, the merchant check, and the join application. Each builder pairs an endpoint
 * path with either a model class or a Gson Type captured through an anonymous TypeToken. It fills
 * the query parameters inside apply and returns the JavaParam without sending it. Optional
 * arguments are added only when they pass the check in each builder.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.chat.AutoQuestionModel
import com.galvito.pilaipiwang.model.chat.QuickReplyModel
import com.galvito.pilaipiwang.model.chat.QuickReplyTypeModel
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPParamSet.Method.GET
import com.sydato.model.goods.GoodsDecorationModel

/**
 * 描述：客服助手&店铺装修通用接口列表
 */
object StoreSaasApi {

    /**
     * 获取店铺主营商品
     */
    @JvmStatic
    fun createStoreBusinessCateParam(): PPParamSet.Param {

        // The reply is mapped as a List<QuickReplyTypeModel>, and no query parameters are added.
        val type = object : TypeToken<List<QuickReplyTypeModel>>() {}.type

        val param = PPParamSet.JavaParam(
                "/storeSaas/robotAnswer/getStoreMainBusinessGoodsCate",
                type
        ).apply {
            method(GET)
        }

        return param
    }

    /**
     * 获取自动回复分类下的内容列表
     */
    @JvmStatic
    fun createQuickReplyInfoListParam(cateId: String?): PPParamSet.Param {

        val type = object : TypeToken<List<QuickReplyModel>>() {}.type

        val param = PPParamSet.JavaParam(
                "/storeSaas/robotAnswer/quickReplyInfoList",
                type
        ).apply {
            method(GET)

            // cateId is put only when it is non-null and non-empty; a blank string such as " " is
            // still sent, unlike the isNotBlank check in StoreCrmApi.
            if (!cateId.isNullOrEmpty()) put("cateId", cateId)
        }

        return param
    }

    /**
     * 获取欢迎语列表
     */
    @JvmStatic
    fun createWelcomeInfoListParam(storeId: String?, replyType: Int?): PPParamSet.Param {

        val type = object : TypeToken<List<AutoQuestionModel>>() {}.type

        val param = PPParamSet.JavaParam(
                "/storeSaas/robotAnswer/welcomeInfoList",
                type
        ).apply {
            method(GET)

            // put receives storeId even when it is null; there is no guard here.
            put("storeId", storeId)

            // replyType is added only for 0 or 1; for example, null, 2 or -1 all leave the
            // parameter out.
            if (replyType != null && replyType in 0..1) put("replyType", replyType)
        }

        return param
    }

    /**
     * 获取自动问答列表
     */
    @JvmStatic
    fun createAnswerInfoListParam(storeId: String?): PPParamSet.Param {

        // This uses the same AutoQuestionModel list type as the welcome list, but a different path
        // and no replyType filter.
        val type = object : TypeToken<List<AutoQuestionModel>>() {}.type

        val param = PPParamSet.JavaParam(
                "/storeSaas/robotAnswer/answerInfoList",
                type
        ).apply {
            method(GET)

            put("storeId", storeId)
        }

        return param
    }

    /**
     * 获取首页商品装修样式
     */
    @JvmStatic
    fun createDecorationForGoodsParam(storeId: String?): PPParamSet.Param {
        // A plain class is enough for the reply type here because GoodsDecorationModel is not
        // generic.
        val param = PPParamSet.JavaParam(
                "/storeSaas/app/storeDecorationForGoods/getInfo",
                GoodsDecorationModel::class.java
        ).apply {
            put("storeId", storeId)

            method(GET)
        }

        return param
    }

    /**
     * 判断用户是否是商家
     */
    @JvmStatic
    fun createCheckIsManageStoreParam(): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type

        // No parameters are added; the only setting is GET.
        val param = PPParamSet.JavaParam(
                "/storeSaas/app/storeManage/checkIsManageStore",
                type
        ).apply {
            method(GET)
        }

        return param
    }


    /**
     * 申请入驻
     */
    @JvmStatic
    fun createApplyJoinStockParam(): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type

        // Unlike the other builders here, there is no apply block, so this JavaParam keeps its
        // default method and carries no parameters.
        val param = PPParamSet.JavaParam(
                "/storeSaas/app/storeManage/applyJoin",
                type
        )

        return param
    }
}
