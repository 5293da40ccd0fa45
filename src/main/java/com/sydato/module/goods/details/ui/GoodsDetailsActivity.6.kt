package com.sydato.module.goods.details.ui

import android.graphics.Color
import android.graphics.Paint
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.sydato.app.biz.base.model.ActivityInfoModel
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.module.goods.details.adapter.GoodsMultiDescAdapter
import com.sydato.module.goods.details.contract.GoodsDetailsContract
import com.sydato.module.goods.details.model.GoodsDetailModel
import java.util.concurrent.TimeUnit

open class GoodsDetailsActivity : PPBaseMvpActivity<GoodsDetailsContract.Presenter>(), GoodsDetailsContract.IView, View.OnClickListener, GoodsMultiDescAdapter.OnGoodsRecommendClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private lateinit var mActivityCdLl: LinearLayout
    private lateinit var mActivityImgIv: ImageView
    private lateinit var mActivityTypeNameTv: TextView
    private lateinit var mActivityPriceTv: TextView
    private lateinit var mActivityInfoColorTv: PUIRoundTextView
    private lateinit var mActivityOriginalPriceTv: TextView
    private lateinit var mActivityCdMinTv: TextView
    private lateinit var mActivityCdHourTv: TextView
    private lateinit var mActivityCdSecTv: TextView
    private var mCountDownTimer: CountDownTimer? = null
    private lateinit var mBtmRightOperateContainer: View
    private var mGoodsInfo: GoodsDetailModel? = null

    /**
     * Toggles the container width between MATCH_PARENT and WRAP_CONTENT, then asks for a new
     * layout.
     */
    private fun onBtmRightOperateAreaLayout(isLayoutMatchParent: Boolean) {
        val container = mBtmRightOperateContainer
        val layoutParams = container.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.width = if (isLayoutMatchParent) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        mBtmRightOperateContainer.requestLayout()
    }

    /**
     * The cross-store reduction takes precedence over shop activities. If both arguments are null,
     * no view is touched. Only the first entry of a non-null list is used, so that list must not
     * be empty.
     */
    private fun initActivityData(activityInfoList: List<ActivityInfoModel>?, crossStoreFullReduction:GoodsDetailModel.CrossStoreFullReduction?) {
        if (crossStoreFullReduction != null) {
            // 跨店满减
            Mario.with(this).url(crossStoreFullReduction.iconUrl).into(mActivityImgIv)
            mActivityTypeNameTv.text = crossStoreFullReduction.crossStoreFullReductionDesc
            var activityTagColorStart:Int? = null
            var activityTagColorEnd:Int? = null
            if (!crossStoreFullReduction.colorStart.isNullOrEmpty() && !crossStoreFullReduction.colorEnd.isNullOrEmpty()) {
                // Color.parseColor throws on an unrecognised color string. Such a color is ignored
                // and stays null.
                try {
                    activityTagColorStart = Color.parseColor(crossStoreFullReduction.colorStart)
                    activityTagColorEnd = Color.parseColor(crossStoreFullReduction.colorEnd)
                } catch (e: Exception) {
                }
            }
            if (activityInfoList != null) {
                // With a cross-store reduction present, this activity still sets the price. Its
                // tag colors replace the cross-store ones whenever they parse.
                val activityInfo = activityInfoList[0]
                val activityExpandData_2 = activityInfo.activityExpandData_2
                if (activityExpandData_2 != null) {
                    try {
                        activityTagColorStart = Color.parseColor(activityExpandData_2.colorStart)
                        activityTagColorEnd = Color.parseColor(activityExpandData_2.colorEnd)
                    } catch (e: Exception) {
                    }
                }

                mActivityPriceTv.text = PriceFormatUtil.getFormatTwoPrice(activityInfo.discountPackPriceDiv, activityInfo.discountRetailPriceDiv, 24, 12, false)
                if (mPresenter.mGoodsInfo != null) {  // 划线价
                    mActivityOriginalPriceTv.text = mPresenter.mGoodsInfo?.price
                    mActivityOriginalPriceTv.paint.setAntiAlias(true) // 抗锯齿
                    // setFlags replaces every paint flag with strike-through alone, clearing the
                    // anti-alias set above. The next line ORs it back in.
                    mActivityOriginalPriceTv.paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
                    mActivityOriginalPriceTv.setPaintFlags(mActivityOriginalPriceTv.getPaintFlags() or Paint.ANTI_ALIAS_FLAG)
                }
            } else {
                // Without an activity there is no discounted price, so the goods price becomes the
                // main price and no struck-through price is shown.
                mActivityOriginalPriceTv.visibility = View.GONE
                mActivityPriceTv.text = mPresenter.mGoodsInfo?.price
            }
            // The gradient is applied only when both ends parsed, otherwise the tag keeps its
            // current colors.
            if (activityTagColorStart != null && activityTagColorEnd != null) {
                mActivityInfoColorTv.setPrimaryColor(activityTagColorStart!!)
                mActivityInfoColorTv.setSecondaryColor(activityTagColorEnd!!)
            }

        } else if (activityInfoList != null) {
            // 店铺活动
            val activityInfo = activityInfoList[0]

            Mario.with(this).url(activityInfo.activityIcon).into(mActivityImgIv)
            mActivityTypeNameTv.text = activityInfo.discountDesc
            mActivityPriceTv.text = PriceFormatUtil.getFormatTwoPrice(activityInfo.discountPackPriceDiv, activityInfo.discountRetailPriceDiv, 24, 12, false)
            if (mPresenter.mGoodsInfo != null) {  // 划线价
                mActivityOriginalPriceTv.text = mPresenter.mGoodsInfo?.price
                mActivityOriginalPriceTv.paint.setAntiAlias(true) // 抗锯齿
                mActivityOriginalPriceTv.paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
                mActivityOriginalPriceTv.setPaintFlags(mActivityOriginalPriceTv.getPaintFlags() or Paint.ANTI_ALIAS_FLAG)
            }

            val activityExpandData = activityInfo.activityExpandData_2
            if (activityExpandData != null) {
                if (!activityExpandData.colorStart.isNullOrEmpty() && !activityExpandData.colorEnd.isNullOrEmpty()) {
                    var activityTagColorStart:Int? = null
                    var activityTagColorEnd:Int? = null
                    try {
                        activityTagColorStart = Color.parseColor(activityExpandData.colorStart)
                        activityTagColorEnd = Color.parseColor(activityExpandData.colorEnd)
                    } catch (e: Exception) {
                    }
                    if (activityTagColorStart != null && activityTagColorEnd != null) {
                        mActivityInfoColorTv.setPrimaryColor(activityTagColorStart!!)
                        mActivityInfoColorTv.setSecondaryColor(activityTagColorEnd!!)
                    }
                }

                val activityRemindTime = activityExpandData.timeRemaining
                if (!activityRemindTime.isNullOrEmpty()) {
                    // 倒计时
                    mActivityTypeNameTv.visibility = View.GONE
                    mActivityCdLl.visibility = View.VISIBLE
                    // timeRemaining is read as milliseconds. The current value is drawn before the
                    // timer starts, so the fields are filled before the first tick.
                    onShowCdTime(activityRemindTime.toLong() / 1000)
                    // Ticks every 1000 ms, and onTick gets the milliseconds left. onFinish does
                    // nothing, so the last drawn value stays on screen.
                    mCountDownTimer = object : CountDownTimer(activityRemindTime.toLong(), 1000) {
                        override fun onTick(l: Long) {
                            onShowCdTime(l / 1000)
                        }

                        override fun onFinish() {
                        }
                    }
                    mCountDownTimer?.start()
                }


            }



        }
    }

    /**
     * Builds a small rounded label with a leading icon: a 3 dp radius, 12 sp text, padding of 4 dp
     * at the start and 16 dp at the end, and 2 dp top and bottom.
     */
    private fun generateTagView(tagName: String): View {
        val tagView = PUIRoundTextView(this)
        tagView.setPrimaryColor(ContextCompat.getColor(this, com.sydato.app.lib.R.color.color_ECF2FF))
        tagView.setText(tagName)
        tagView.setTextColor(ContextCompat.getColor(this, com.sydato.app.lib.R.color.color_333333))
        val radius = DeviceUtil.dipToPx(this, 3f)
        tagView.setRadius(radius)
        tagView.setTextSize(12f)
        tagView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.icon_goods_detail_lable), null, null, null)
        val paddingStart = DeviceUtil.dipToPx(this, 4f)
        val paddingEnd = DeviceUtil.dipToPx(this, 16f)
        val paddingTB = DeviceUtil.dipToPx(this, 2f)
        tagView.setPadding(paddingStart, paddingTB, paddingEnd, paddingTB)
        return tagView
    }

    // timestamp is in seconds; hours are not wrapped at a day
    private fun onShowCdTime(timestamp: Long) {

        val hour = timestamp / TimeUnit.HOURS.toSeconds(1)
        // Hours come from the total and are never wrapped, so the day modulo has no effect: 86400
        // is a whole number of hours. For example, 93784 s shows 26 : 03 : 04.
        val min = timestamp % TimeUnit.DAYS.toSeconds(1) % TimeUnit.HOURS.toSeconds(1) / TimeUnit.MINUTES.toSeconds(1)
        val sec = timestamp % TimeUnit.MINUTES.toSeconds(1)
        mActivityCdHourTv.text = String.format("%02d", hour)
        mActivityCdMinTv.text = String.format("%02d", min)
        mActivityCdSecTv.text = String.format("%02d", sec)
    }
}
