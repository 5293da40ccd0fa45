/*
 * Copies the launching intent's extras into a StarModuleActivity before it uses them:
 * "source_name", "subjectId" and "subjectTitle" go into their matching fields. Each read falls
 * back to the field's current value when the intent has no extras or the key is missing. An error
 * is logged when the two subject fields are still null afterwards, but execution continues.
 */
package com.sydato.app.biz.goods.module.star

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `StarModuleActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as StarModuleActivity
        // Bundle.getString with a default returns that default for a missing or null entry, so an
        // absent extra leaves the field unchanged.
        substitute.mExtModuleSource = if (substitute.intent.extras == null) substitute.mExtModuleSource else
            substitute.intent.extras!!.getString("source_name", substitute.mExtModuleSource)
        substitute.mSubjectId = if (substitute.intent.extras == null) substitute.mSubjectId else
            substitute.intent.extras!!.getString("subjectId", substitute.mSubjectId)
        // This only logs. StarModuleActivity.initView separately finishes the screen when the
        // subject id is null or empty.
        if (null == substitute.mSubjectId) {
            Log.e("ARouter::", "The field 'mSubjectId' is null, in class '" + StarModuleActivity::class.java.name + "!")
        }
        substitute.mSubjectTitle = if (substitute.intent.extras == null) substitute.mSubjectTitle else
            substitute.intent.extras!!.getString("subjectTitle", substitute.mSubjectTitle)
        if (null == substitute.mSubjectTitle) {
            Log.e("ARouter::", "The field 'mSubjectTitle' is null, in class '" + StarModuleActivity::class.java.name + "!")
        }
    }
}
