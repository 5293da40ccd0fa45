/*
 * Shows the factory onboarding guide as a vertical list of six images. Tapping the start button
 * opens RegisterFactoryAccountActivity for a result. The registration flag that comes back is
 * passed to this activity's own caller with RESULT_OK, and then this screen closes. Layout setup,
 * the image list and the button wiring all happen in initView.
 */
package com.sydato.module.factory.enter.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.R
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

import io.github.anotherjack.avoidonresult.AvoidOnResult

/**
 * 工厂入驻开启流程
 */
class FactoryEnterActivity : PPBaseActivity() {

    /**
     * Set in initView; because it is lateinit, reading it before then throws.
     */
    private lateinit var mContentRv:RecyclerView

    override fun attachLayoutRes(): Int {
        return com.galvito.pilaipiwang.R.layout.activity_factory_host
    }

    /**
     * Refers to this activity so the result callback can set its result and finish it.
     */
    private val activity = this

    @SuppressLint("CheckResult")
    override fun initView() {
        initImmersionBar()
        mContentRv = findViewById(R.id.rv_content)
        mContentRv.layoutManager = LinearLayoutManager(this)
        // Drawable ids in display order; each one becomes one row of GuideAdapter.
        val list: MutableList<Int> = mutableListOf()
        list.add(com.galvito.pilaipiwang.R.drawable.ic_factory_register_guide01)
        list.add(com.galvito.pilaipiwang.R.drawable.ic_factory_register_guide02)
        list.add(com.galvito.pilaipiwang.R.drawable.ic_factory_register_guide03)
        list.add(com.galvito.pilaipiwang.R.drawable.ic_factory_register_guide04)
        list.add(com.galvito.pilaipiwang.R.drawable.ic_factory_register_guide05)
        list.add(com.galvito.pilaipiwang.R.drawable.ic_factory_register_guide06)
        mContentRv.adapter = GuideAdapter(list)
        findViewById<TextView>(com.galvito.pilaipiwang.R.id.tv_start).setOnClickListener {
            // 传回账号结果所跳转的界面
            val avoidOnResult = AvoidOnResult(this)
            // The registration screen's result arrives through this subscription instead of
            // onActivityResult.
            avoidOnResult.startForResult(RegisterFactoryAccountActivity::class.java)
                .subscribe { result ->
                    val data = result.data
                    // If no Intent comes back, nothing is forwarded and this screen stays open.
                    data?.let {
                        // A missing extra is read as false.
                        val registerFactory = it.getBooleanExtra("KEY_REGISTER_FACTORY", false)
                        activity.setResult(Activity.RESULT_OK, Intent().putExtra("KEY_REGISTER_FACTORY", registerFactory))
                        activity.finish()
                    }
                }
        }
    }


    /**
     * Each item is a drawable id that is loaded directly into the row's image view.
     */
    private class GuideAdapter(resIds:List<Int>):PPBaseAdapter<Int>(com.galvito.pilaipiwang.R.layout.item_factory_enter_guide_layout,resIds){
        override fun convert(holder: PPBaseViewHolder, resId: Int) {
            (holder.getView(com.galvito.pilaipiwang.R.id.iv_content) as ImageView).setImageResource(resId)
        }
    }
}
