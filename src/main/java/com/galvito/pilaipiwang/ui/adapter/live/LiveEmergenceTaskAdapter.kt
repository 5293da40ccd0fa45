/*
 * Renders task rows by giving each item the level, a title and an icon, then letting its type
 * string decide how the progress text and the completion marker appear. A tap on the action text
 * is forwarded to a listener that is set through the OnLiveEmergenceTaskLister function. The
 * progress, marker and action views are held in fields that convert reassigns for each row, and
 * setTaskImage writes through them. Because of that, convert must assign these fields before it
 * calls setTaskImage.
 */
package com.galvito.pilaipiwang.ui.adapter.live

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.model.live.LiveEmergenceTaskBean
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class LiveEmergenceTaskAdapter :
    BaseSingleAdapter<LiveEmergenceTaskBean>(R.layout.item_live_emergence_task) {

    var mLevel: Int = 0
    /**
     * Must be set through OnLiveEmergenceTaskLister before any tap on a type 1, 3, 4, 5 or 11 row,
     * since those branches read it.
     */
    lateinit var onLiveEmergenceTaskLister: OnLiveEmergenceTaskLister
    /**
     * Refers to the row currently being bound, because setTaskImage uses these fields instead of
     * taking the holder.
     */
    lateinit var mTvCompleteNum: TextView
    lateinit var mTvTask: TextView
    lateinit var mImage: ImageView

    fun setLiveLevel(level: Int) {
        mLevel = level
    }

    fun OnLiveEmergenceTaskLister(onLiveEmergenceTaskLister: OnLiveEmergenceTaskLister) {
        this.onLiveEmergenceTaskLister = onLiveEmergenceTaskLister
    }

    override fun convert(helper: BaseViewHolder?, item: LiveEmergenceTaskBean?) {
        item!!.setLevel(mLevel)
        helper!!.getView<TextView>(R.id.tv_task_title).text = item.title
        helper.getView<ImageView>(R.id.iv_task_img).setImageResource(item.getMenuImage())
        mTvCompleteNum = helper.getView<TextView>(R.id.tv_task_complete_num)
        mImage = helper.getView<ImageView>(R.id.iv_task_complete)
        mTvTask = helper.getView<TextView>(R.id.tv_task_complete)

        // Types 1 to 4 and 11 pass (true, true), types 5 and 6 pass (false, false), and types 7 to
        // 10 pass (false, true). Any other or empty type skips setTaskImage, so the progress text
        // and marker keep what they held before.
        if (!TextUtils.isEmpty(item.type) && item.type == "1") {
            setTaskImage(item, true, true)
        } else if (!TextUtils.isEmpty(item.type) && item.type == "2") {
            setTaskImage(item, true, true)
        } else if (!TextUtils.isEmpty(item.type) && item.type == "3") {
            setTaskImage(item, true, true)
        } else if (!TextUtils.isEmpty(item.type) && item.type == "4") {
            setTaskImage(item, true, true)
        } else if (!TextUtils.isEmpty(item.type) && item.type == "5") {
            setTaskImage(item, false, false)
        } else if (!TextUtils.isEmpty(item.type) && item.type == "6") {
            setTaskImage(item, false, false)
        } else if (!TextUtils.isEmpty(item.type) && item.type == "7") {
            setTaskImage(item, false, true)
        } else if (!TextUtils.isEmpty(item.type) && item.type == "8") {
            setTaskImage(item, false, true)
        } else if (!TextUtils.isEmpty(item.type) && item.type == "9") {
            setTaskImage(item, false, true)
        } else if (!TextUtils.isEmpty(item.type) && item.type == "10") {
            setTaskImage(item, false, true)
        } else if (!TextUtils.isEmpty(item.type) && item.type == "11") {
            setTaskImage(item, true, true)
        }
        // The listener closes over this row's item, so the type is read from that item when the
        // tap happens. Types 1 and 5 both call publishGoods, type 11 calls publishVideo, type 3
        // calls addNewFashLister and type 4 calls understandPiPiHousekeeperLister.
        helper.getView<TextView>(R.id.tv_task_complete).setOnClickListener {
            if (!TextUtils.isEmpty(item.type) && item.type == "1") {
                onLiveEmergenceTaskLister?.publishGoods()
            } else if (!TextUtils.isEmpty(item.type) && item.type == "11") {
                onLiveEmergenceTaskLister?.publishVideo()
            } else if (!TextUtils.isEmpty(item.type) && item.type == "3") {
                if (onLiveEmergenceTaskLister != null) {
                    onLiveEmergenceTaskLister.addNewFashLister()
                }
            } else if (!TextUtils.isEmpty(item.type) && item.type == "4") {
                onLiveEmergenceTaskLister?.understandPiPiHousekeeperLister()
            } else if (!TextUtils.isEmpty(item.type) && item.type == "5") {
                onLiveEmergenceTaskLister?.publishGoods()
            } else if (!TextUtils.isEmpty(item.type) && item.type == "6") {
            }
            // Runs after the type branch, so every tap is tracked, including taps on types that
            // call no listener method.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

    }

    /**
     * completeTextType picks between a progress fraction and a rank or amount text. completeType
     * decides whether an unfinished task shows the action text or the not-complete icon.
     */
    private fun setTaskImage(
        item: LiveEmergenceTaskBean,
        completeType: Boolean,
        completeTextType: Boolean
    ) {
        if (completeTextType) {
            // Both counts are truncated by toInt, so a currentCount of 2.7 with a condition of 5
            // shows "完成2/5".
            mTvCompleteNum.text = String.format("完成%s/%s",
                item.currentCount.toInt(), item.condition.toInt())
        } else {
            // Only types 5 and 6 reach this branch. Type 5 shows a rank, where a count of 0 means
            // no rank, and type 6 shows currentCount as an amount formatted with two decimals.
            if (item.type.equals("5")) {
                if (item.currentCount == 0f) {
                    mTvCompleteNum.text = "暂无排名"
                } else {
                    mTvCompleteNum.text = String.format(
                        "当前排名  %s",
                        item.currentCount.toInt()
                    )
                }
            } else {
                mTvCompleteNum.text = String.format(
                    "当前交易额  %s",
                    PriceFormatUtil.format2Decimal(item.getCurrentCount())
                )
            }
        }

        // A finished task shows the complete icon and hides the action text whatever completeType
        // says.
        if (item.taskState) {//完成任务状态
            mImage.visibility = View.VISIBLE
            mTvTask.visibility = View.GONE
            mImage.setImageResource(R.drawable.icon_live_complete)
        } else if (completeType) {
            mImage.visibility = View.GONE
            mTvTask.visibility = View.VISIBLE
        } else {
            mImage.visibility = View.VISIBLE
            mTvTask.visibility = View.GONE
            mImage.setImageResource(R.drawable.icon_live_not_complete)
        }
    }

    /**
     * Callbacks fired by taps on the action text, where publishGoods serves both type 1 and type
     * 5.
     */
    interface OnLiveEmergenceTaskLister {
        //发布商品
        fun publishGoods()

        fun publishVideo()

        fun addNewFashLister()

        fun understandPiPiHousekeeperLister()
    }
}
