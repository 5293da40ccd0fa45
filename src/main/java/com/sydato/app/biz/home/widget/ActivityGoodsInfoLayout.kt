/*
 * Shows a promotion's discount description and display name, and tints a background image using
 * the colour from the model's expand data. setData stores the model and refreshes the views at
 * once, so it can be called again to rebind.
 */
package com.sydato.app.biz.home.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sydato.app.biz.base.model.ActivityInfoModel
import com.sydato.app.biz.home.R
import com.sydato.app.lib.uikit.layout.PUILinearLayout

class ActivityGoodsInfoLayout : PUILinearLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * This init block sits above the property initialisers because Kotlin runs them in declaration
     * order, and the findViewById lookups below need the inflated children to exist.
     */
    init {
        inflate(context, R.layout.layout_activity_goods_info, this)
    }

    private var mActivityInfoModel: ActivityInfoModel? = null
    private var container : View = findViewById(R.id.v_container)
    private val tvDesc: TextView = findViewById(R.id.tv_activity_desc)
    private val tvName: TextView = findViewById(R.id.tv_activity_name)
    private val ivBgColor: ImageView = findViewById(R.id.iv_bg_color)

    fun setData(activityInfoModel : ActivityInfoModel) {
        mActivityInfoModel = activityInfoModel
        initView()
    }

    private fun initView() {
        tvDesc.text = mActivityInfoModel?.discountDesc
        tvName.text = mActivityInfoModel?.displayName

        // If there is no expand data or the colour is empty, the previous background stays as it
        // was.
        val expandData = mActivityInfoModel?.getActivityExpandData_2()

        expandData?.apply {
            var colorBackground = this.colorBackground
            if (!colorBackground.isNullOrEmpty()) {
                var useParse: Int? = null
                // Color.parseColor throws on malformed strings such as "#12". The exception is
                // swallowed, so a bad value skips the tint instead of crashing.
                try {
                    useParse = Color.parseColor(colorBackground)
                } catch (e : Exception) {}
                useParse?.also {
                    ivBgColor.setBackgroundColor(it)
                    // An alpha of 0.8 lets the content behind the image show through slightly.
                    ivBgColor.alpha = 0.8f
                }
            }
        }
    }
}
