/*
 * Shows an activity's discount text and display name, and tints a background image with a colour
 * from the model's expand data. The layout is inflated and its views are looked up once in init.
 * setData stores the model and redraws at once, so the views follow the last model passed in.
 */
package com.sydato.app.biz.goods.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sydato.app.biz.base.model.ActivityInfoModel
import com.sydato.app.biz.goods.R
import com.sydato.app.lib.uikit.layout.PUILinearLayout

/**
 * 活动商品信息
 */
class ActivityGoodsInfoLayout(
    context: Context, attrs: AttributeSet?
) : PUILinearLayout(context, attrs) {
    private var container: View
    private val tvDesc: TextView
    private val tvName: TextView
    private val ivBgColor: ImageView

    private var mActivityInfoModel: ActivityInfoModel? = null

    init {
        inflate(context, R.layout.layout_activity_goods_info, this)

        container = findViewById(R.id.v_container)
        tvDesc = findViewById(R.id.tv_activity_desc)
        tvName = findViewById(R.id.tv_activity_name)
        ivBgColor = findViewById(R.id.iv_bg_color)
    }

    fun setData(activityInfoModel: ActivityInfoModel) {
        mActivityInfoModel = activityInfoModel
        initView()
    }

    private fun initView() {
        tvDesc.text = mActivityInfoModel?.discountDesc
        tvName.text = mActivityInfoModel?.displayName

        // The tint is applied only when expand data exists and its colour string parses; otherwise
        // the image keeps its earlier background, even one set for a previous model.
        val expandModel = mActivityInfoModel?.getActivityExpandData_2()
        if (expandModel != null) {
            val colorBackground: String? = expandModel.colorBackground
            if (!colorBackground.isNullOrEmpty()) {
                var colorInt: Int? = null
                try {
                    // Color.parseColor throws on a string it cannot read; the exception is
                    // swallowed and colorInt stays null, so nothing is tinted.
                    colorInt = Color.parseColor(colorBackground)
                } catch (e: Exception) {

                }
                if (colorInt != null) {
                    ivBgColor.setBackgroundColor(colorInt)
                    ivBgColor.setAlpha(0.8f)
                }
            }
        }
    }
}
