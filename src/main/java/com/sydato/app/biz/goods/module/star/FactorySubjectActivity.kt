/*
 * Sets mIsFromFactoryZone before calling StarModuleActivity's onCreate, so the flag is already
 * true while the inherited setup runs.
 */
package com.sydato.app.biz.goods.module.star

import android.os.Bundle
import android.view.View
import com.sydato.app.bundle.base.analysis.annotation.BindSource

@BindSource("工厂严选")
class FactorySubjectActivity : StarModuleActivity(), StarModuleContract.IView, View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        mIsFromFactoryZone = true
        super.onCreate(savedInstanceState)
    }
}
