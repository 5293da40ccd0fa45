/*
 * Shows a bottom dialog for live-stream beauty settings, with three tabs for beauty, filter (LUT)
 * and color, a horizontal list of options, and a slider for the focused option's value. Tapping a
 * tab stores the chosen category in BeautySettingCache, reloads the list and refreshes the slider.
 * Tapping an item records it as its category's focus in the cache and sends the changed
 * XmagicProperty values to the registered OnUserUpdatePropertyListener. Dragging the slider writes
 * the new display value into BeautySettingCache.sCurrProperty and reports that property. All
 * selection state lives in the static BeautySettingCache, not in the dialog.
 */
package com.sydato.module.live.ui

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.biz.live.R
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.seekbar.PPSeekBar
import com.sydato.module.live.model.BeautyInfo
import com.sydato.module.live.model.BeautyModel
import com.sydato.module.live.model.BeautySettingCache
import com.sydato.module.live.ui.adapter.BeautyItemAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.xmagic.XmagicProperty

class LiveBeautySettingDialog : PPDialog {

    /**
     * Public and never assigned inside this class; the selection the dialog actually uses is kept
     * in BeautySettingCache.
     */
    var mChooseBeautyModel: BeautyModel? = null//选择的美颜选项

    /**
     * Row holding the slider and its number; it is made INVISIBLE rather than GONE, so the layout
     * keeps its space.
     */
    private var mLlValue:LinearLayout
    private  var mSeekBar: PPSeekBar
    private  var mTvValue: TextView
    private  var mTvBeauty: TextView
    private  var mTvFilter: TextView
    private  var mTvColor: TextView
    private  var mRecyclerView: RecyclerView
    private  var mIvClose:ImageView

    /**
     * Items come from BeautySettingCache; clicks on child views reach the dialog through
     * setOnItemChildClickListener.
     */
    var mAdapter:BeautyItemAdapter

    /**
     * Finds every view before any listener is attached; the last step, onShowData(BEAUTY), sets
     * the initial tab, list and slider.
     */
    constructor(context: Context) : super(context, R.layout.biz_live_dialog_beauty, true, false){
        mLlValue = findViewById(R.id.ll_value)
        mSeekBar = findViewById(R.id.seekBar)
        mTvValue = findViewById(com.sydato.app.lib.R.id.tv_value)
        mTvBeauty = findViewById(R.id.tv_beauty)
        mTvFilter = findViewById(R.id.tv_filter)
        mTvColor = findViewById(R.id.tv_color)
        mRecyclerView = findViewById(R.id.rv_beauty)
        mIvClose = findViewById(R.id.iv_close)
        mAdapter= BeautyItemAdapter()
        // This first load is replaced by the load inside onShowData at the end of the constructor.
        val beautyModels: List<BeautyModel>? = BeautySettingCache.getProperties()
        mRecyclerView.setLayoutManager(
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        )
        mRecyclerView.setAdapter(mAdapter)
        mAdapter.setNewData(beautyModels)
        // Storing the tapped item as its category's focus comes first, so setSeekBarState reads
        // the new focus and the redraw shows the new choice.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val beautyModel = adapter.data[position] as BeautyModel
            BeautySettingCache.sCategoryFocusProperty[beautyModel.beautyInfo.beautyType] =
                beautyModel.beautyInfo
            setSeekBarState()
            mAdapter.notifyDataSetChanged()
            // The "无" item clears its category instead of applying a property of its own.
            if (beautyModel.beautyInfo.displayName == "无") {
                when (beautyModel.beautyInfo.beautyType) {
                    BeautyInfo.BeautyType.BEAUTY -> {
                        //将该类别的属性值置0
                        val properties = ArrayList<XmagicProperty<*>>()
                        // Zeroes the display value of every beauty item except "无" and "一键美颜",
                        // then sends them all in one batch; for three other items the listener
                        // gets three properties, each at 0.
                        val beautyProperties = BeautySettingCache.getProperties(BeautyInfo.BeautyType.BEAUTY)
                        if(beautyProperties!=null){
                            for (model in beautyProperties) {
                                if (!TextUtils.equals(model.beautyInfo.displayName, "无") && !TextUtils.equals(model.beautyInfo.displayName, "一键美颜")) {
                                    (model.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue =
                                        0f
                                    properties.add(model.beautyInfo.property)
                                }
                            }
                        }

                        // With no listener set, values are still zeroed in the cache but nothing
                        // is applied.
                        if (mOnUserUpdatePropertyListener != null) {
                            mOnUserUpdatePropertyListener!!.onUserUpdateProperties(properties)
                        }
                    }

                    // Same as the beauty case, but only "无" is skipped. LUT and other types fall
                    // to the empty branch and send nothing.
                    BeautyInfo.BeautyType.COLOR -> {
                        val properties = ArrayList<XmagicProperty<*>>()
                        val colorProperties = BeautySettingCache.getProperties(BeautyInfo.BeautyType.COLOR)
                        if(colorProperties!=null){
                            for (model in colorProperties) {
                                if (!TextUtils.equals(model.beautyInfo.displayName, "无")) {
                                    (model.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue =
                                        0f
                                    properties.add(model.beautyInfo.property)
                                }
                            }
                        }

                        if (mOnUserUpdatePropertyListener != null) {
                            mOnUserUpdatePropertyListener!!.onUserUpdateProperties(properties)
                        }
                    }

                    else -> {}
                }
            } else if (beautyModel.beautyInfo.displayName == "一键美颜") {
                // "一键美颜" sends the whole preset list from getAutoBeautyData() as one batch.
                if (mOnUserUpdatePropertyListener != null) {
                    mOnUserUpdatePropertyListener!!.onUserUpdateProperties(BeautySettingCache.getAutoBeautyData())
                }
            } else {
                // Any other item sends only its own property with its stored value; the slider
                // shows that value after setSeekBarState.
                if (mOnUserUpdatePropertyListener != null) {
                    mOnUserUpdatePropertyListener!!.onUserUpdateProperty(beautyModel.beautyInfo.property)
                }
            }
        }

        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user change values; progress set from code to match a new
                // focus does not send an update.
                if (fromUser) {
                    mTvValue.text = "$progress"
                    // Writes to sCurrProperty, which is a different cache field from the focus
                    // property that setSeekBarState reads.
                    val currProperty = BeautySettingCache.sCurrProperty
                    if (currProperty != null &&
                        currProperty.property.effValue != null
                    ) {
                        (currProperty.property.effValue as XmagicProperty.XmagicPropertyValues).setCurrentDisplayValue(
                            progress.toFloat());
                        if (mOnUserUpdatePropertyListener != null) {
                            mOnUserUpdatePropertyListener!!.onUserUpdateProperty(
                                currProperty.property
                            )
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // Reports analytics once per drag, not on each progress step.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        // Each tab reloads the list for its category and sends a click to analytics.
        mTvBeauty.setOnClickListener(View.OnClickListener {
            onShowData(BeautyInfo.BeautyType.BEAUTY)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
        mTvFilter.setOnClickListener(View.OnClickListener {
            onShowData(BeautyInfo.BeautyType.LUT)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
        mTvColor.setOnClickListener(View.OnClickListener {
            onShowData(BeautyInfo.BeautyType.COLOR)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
        // Closing dismisses the dialog but does not undo the changes already sent to the listener.
        mIvClose.setOnClickListener(View.OnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
        // The beauty tab is chosen on each construction, whatever category the cache held before.
        onShowData(BeautyInfo.BeautyType.BEAUTY)//默认显示美肤
    }

    /**
     * Set through setOnUserUpdatePropertyListener after construction; until then item taps and
     * slider drags only change the cache.
     */
    private var mOnUserUpdatePropertyListener //用户更新某个属性时的回调
            : OnUserUpdatePropertyListener? = null

    fun setOnUserUpdatePropertyListener(l: OnUserUpdatePropertyListener) {
        mOnUserUpdatePropertyListener = l
    }

    /**
     * Only calls the parent method, so dismiss behavior is unchanged.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(listener)
    }

    /**
     * Shows the slider only when the focused property exists, is one of BEAUTY, LUT or COLOR, and
     * has an effValue; in every other case the value row is hidden.
     */
    private fun setSeekBarState() {
        val beautyInfo: BeautyInfo<*>? = BeautySettingCache.getFocusProperty()
        if (beautyInfo != null
            && (beautyInfo.beautyType == BeautyInfo.BeautyType.BEAUTY
                    || beautyInfo.beautyType == BeautyInfo.BeautyType.LUT
                    || beautyInfo.beautyType == BeautyInfo.BeautyType.COLOR)
        ) {
            if (beautyInfo.property != null
                && beautyInfo.property.effValue != null
            ) {
                // The cast assumes any non-null effValue holds XmagicPropertyValues.
                val xmagicPropertyValues = beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues
                mLlValue.setVisibility(View.VISIBLE)
                // Display values are cut to Int by toInt, so bounds 0.0 to 100.0 with a current
                // value of 37.8 give range 0–100, progress 37 and the text "37".
                mSeekBar.setMyMin(xmagicPropertyValues.displayMinValue.toInt())
                mSeekBar.setMyMax(xmagicPropertyValues.displayMaxValue.toInt())
                mSeekBar.setMyProgress(xmagicPropertyValues.currentDisplayValue.toInt(), false)
                mTvValue.setText(xmagicPropertyValues.currentDisplayValue.toInt().toString())
            } else {
                mLlValue.setVisibility(View.INVISIBLE)
            }
        } else {
            mLlValue.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Makes the chosen tab white and the other two grey, saves the category in the cache, reloads
     * the list, then refreshes the slider for that category's focus.
     */
    private fun onShowData(type: BeautyInfo.BeautyType) {
        when (type) {
            BeautyInfo.BeautyType.BEAUTY -> {
                mTvBeauty.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_FFFFFF))
                mTvFilter.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_999999))
                mTvColor.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_999999))
                // The category is saved before the list reload and the setSeekBarState call at the
                // end of this method.
                BeautySettingCache.sCheckedCategory = BeautyInfo.BeautyType.BEAUTY
                val beautyModels: List<BeautyModel>? = BeautySettingCache.getProperties()
                mAdapter.setNewData(beautyModels)
            }

            BeautyInfo.BeautyType.LUT -> {
                mTvBeauty.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_999999))
                mTvFilter.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_FFFFFF))
                mTvColor.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_999999))
                BeautySettingCache.sCheckedCategory = BeautyInfo.BeautyType.LUT
                val beautyModels: List<BeautyModel>? = BeautySettingCache.getProperties()
                mAdapter.setNewData(beautyModels)
            }

            BeautyInfo.BeautyType.COLOR -> {
                mTvBeauty.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_999999))
                mTvFilter.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_999999))
                mTvColor.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_FFFFFF))
                BeautySettingCache.sCheckedCategory = BeautyInfo.BeautyType.COLOR
                val beautyModels: List<BeautyModel>? = BeautySettingCache.getProperties()
                mAdapter.setNewData(beautyModels)
            }
            else -> {

            }
        }
        // Runs for every type, including the empty else branch, so the slider always follows the
        // cache's current focus.
        setSeekBarState()
    }

    /**
     * 用户属性更改回调
     */
    interface OnUserUpdatePropertyListener {
        /**
         * 当用户更改一个属性时的回调
         */
        fun onUserUpdateProperty(propery: XmagicProperty<*>)

        /**
         * 当用户更改多个属性时的回调
         */
        fun onUserUpdateProperties(properies: ArrayList<XmagicProperty<*>>?)
    }
}
