/*
 * Shows one store activity as a compound view: the constructor inflates the layout and caches its
 * child views, and setData stores the model and fills in the description, name and optional
 * background color. The two text fields are always set from the model, while the background is
 * only touched when the expanded activity data carries a color string that can be parsed.
 */
package com.sydato.app.biz.store.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sydato.app.biz.base.model.ActivityInfoModel
import com.sydato.app.biz.store.R
import com.sydato.app.lib.uikit.layout.PUILinearLayout

/**
 * 店铺-活动
 */
class ActivityGoodsInfoLayout(
    context: Context,
    attrs: AttributeSet?
) :
    PUILinearLayout(context, attrs) {

    private var mActivityInfoModel: ActivityInfoModel? = null

    private var container: View
    private val tvDesc: TextView
    private val tvName: TextView
    private val ivBgColor: ImageView

    init {
        View.inflate(context, R.layout.layout_activity_goods_info, this)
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
        // Without expanded data the method stops here, leaving any earlier background in place.
        val activityModel = mActivityInfoModel?.getActivityExpandData_2() ?: return
        if (!activityModel.colorBackground.isNullOrEmpty()) {
            // an unparsable color string leaves the background unchanged
            val color = try {
                Color.parseColor(activityModel.colorBackground)
            } catch (e: Exception) {
                null
            }
            if (color != null) {
                ivBgColor.setBackgroundColor(color)
                // The 0.8 alpha applies to the whole image view, so the color shows slightly
                // translucent.
                ivBgColor.alpha = 0.8F
            }
        }
    }


}
