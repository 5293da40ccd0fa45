/*
 * Bottom dialog that shows an example image and an instruction text above a commit button. The
 * init block sits after every property declaration, so the default text and zero image are set
 * first and are then overwritten by the constructor arguments before initView() runs. The listener
 * is set after construction with setOnTitleClickListener. Because the button reads mListener at
 * tap time, setting it late still works. A tap does not dismiss the dialog.
 */
package com.galvito.pilaipiwang.ui.dialog.shop

import android.content.Context
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

//店铺背景图上传
class ImagePreviewDialog(context: Context, image: Int, textString: String) :
    BaseDialog(context, R.style.myDialogTheme2) {
    var mListener: OnUpImageClickListener? = null
    lateinit var mText: TextView
    /**
     * Always replaced in init, because the constructor's text parameter is non-null.
     */
    var mTextString: String = "请按照示例图上传“店铺背景图”照片，必须能清楚看到【招牌】、【档口号】以及店铺的【整体陈列】"
    lateinit var mImageBG: PUIRoundImageView
    var mResourceImg = 0
    fun setOnTitleClickListener(listener: OnUpImageClickListener) {
        mListener = listener
    }

    fun interface OnUpImageClickListener {
        fun onClick()
    }

    fun initView() {
        val mCommit: PUIRoundTextView = findViewById(R.id.pui_tv_commit)
        val tvText: TextView = findViewById(R.id.tv_text)
        mImageBG = findViewById(R.id.iv_dialog_bg)
        // The image is applied as the view's background resource, not as its image source.
        mImageBG.setBackgroundResource(mResourceImg)
        tvText.setText(mTextString)

    // A tap with no listener set is only reported to analytics.
    mCommit.setOnClickListener{
            if (mListener != null) {
                mListener!!.onClick()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)

        }

    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_shop_image_preview_layout
    }

    override fun isBottomShow(): Boolean {
        return true
    }

    /**
     * If this block were moved above the declarations, their initializers would run afterwards and
     * replace the constructor values.
     */
    init {
        mResourceImg = image
        mTextString = textString
        initView()
    }
}
