/*
 * Copies the launch extras of GoodsDetailsActivity into its fields when ARouter injects the
 * activity. Each string and int field falls back to its current value when the extras bundle is
 * missing or its key is absent, while the biz-data list is replaced.
 */
package com.sydato.module.goods.details.ui

import android.util.Log

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

import java.util.ArrayList

// ARouter finds this class by its name at runtime
class `GoodsDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as GoodsDetailsActivity
        substitute.mGoodsId = if (substitute.intent.extras == null) substitute.mGoodsId else substitute.intent.extras!!.getString("goodsId", substitute.mGoodsId)
        // A missing goodsId is only logged; injection carries on and the field stays null.
        if (null == substitute.mGoodsId) {
            Log.e("ARouter::", "The field 'mGoodsId' is null, in class '" + GoodsDetailsActivity::class.java.name + "!")
        }
        substitute.mSourceName = if (substitute.intent.extras == null) substitute.mSourceName else substitute.intent.extras!!.getString("source_name", substitute.mSourceName)
        substitute.mSourceType = substitute.intent.getIntExtra("sourceType", substitute.mSourceType)
        substitute.mSourceRelatedId = if (substitute.intent.extras == null) substitute.mSourceRelatedId else substitute.intent.extras!!.getString("sourceRelatedId", substitute.mSourceRelatedId)
        // getSerializableExtra gives null when the key is absent, so this overwrites any earlier
        // value with null.
        substitute.mRelatedSourceBizData = substitute.intent.getSerializableExtra("releate_source_biz_data") as ArrayList<String>?
    }
}
