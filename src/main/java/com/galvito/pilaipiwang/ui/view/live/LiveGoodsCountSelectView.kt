/*
 * A quantity stepper: minus and plus buttons around a numeric text field, inflated from a layout.
 * Tapping a button or typing only changes the text. The TextWatcher set up in getInputView then
 * clamps the value into mMinCount..mMaxCount, swaps the button images between enabled and disabled
 * looks, records the accepted text and notifies the OnValueChangeListener. Both bounds start at 0,
 * so setMaxCountValue must run before setDefaultValue or any stepping.
 */
package com.galvito.pilaipiwang.ui.view.live

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.galvito.pilaipiwang.R
import com.sydato.app.lib.uikit.alpha.PUIAlphaImageView
import com.sydato.app.lib.utils.DeviceUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.util.regex.Pattern

class LiveGoodsCountSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var mAddOperateBtn: PUIAlphaImageView

    private lateinit var mSubtractOperateBtn: PUIAlphaImageView

    private lateinit var mContentEt: EditText

    /**
     * The last text the watcher accepted. Starts null, and the initial "0" is set before the
     * watcher is attached, so building the view sends no notification.
     */
    private var mLastInputText: String? = null

    /**
     * Nothing in this class assigns it, so the lower bound stays 0.
     */
    private var mMinCount = 0

    /**
     * Starts at 0, so until setMaxCountValue is called, every value above 0 is clamped back to 0.
     */
    private var mMaxCount = 0

    private var mOnValueChangeListener: OnValueChangeListener? = null

    /**
     * getInputView reads this while init is still running, when it is false, so the field starts
     * disabled until setInputEnabled(true).
     */
    private var mIsInputEnable = false

    init {
        initView()
    }

    private fun initView() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        removeAllViews()
        LayoutInflater.from(context).inflate(
            R.layout.include_live_goods_shoping_count_select_layout,
            this,
            true
        )
        mSubtractOperateBtn = findViewById(R.id.iv_reduce)
        // The watcher uses mAddOperateBtn, which is assigned on the next line. This works only
        // because the field's initial text is set before the watcher is added, so the watcher does
        // not fire here.
        mContentEt = getInputView(mMinCount)
        mAddOperateBtn = findViewById(R.id.iv_add)
        // Parses the current text, where empty or unparseable text counts as 0, and steps up by
        // one only while below the max. The setText fires the watcher, which updates the icons and
        // notifies.
        mAddOperateBtn.setOnClickListener { v ->
            val currentCount = mContentEt.text.toString().toIntOrNull() ?: 0
            if (currentCount < mMaxCount) {
                val newCount = currentCount + 1
                mContentEt.setText(String.format("%d", newCount))
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        mSubtractOperateBtn.setOnClickListener { v ->
            val currentCount = mContentEt.text.toString().toIntOrNull() ?: 0
            if (currentCount > mMinCount) {
                val newCount = currentCount - 1
                mContentEt.setText(String.format("%d", newCount))
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    fun setDefaultValue(defaultValue: Int) {
        // Accepts only mMinCount <= value < mMaxCount. With max 5, 4 is applied but 5 is ignored.
        // Values that are ignored leave the text unchanged.
        if (defaultValue < mMaxCount && mMinCount <= defaultValue) {
            mContentEt.setText(String.format("%d", defaultValue))
        }
    }

    fun setMaxCountValue(maxCount: Int) {
        mMaxCount = maxCount
    }

    fun getInputValue() = (mContentEt.text?.toString()?.toIntOrNull() ?: 0)

    fun setOnValueChangeListener(l: OnValueChangeListener?) {
        mOnValueChangeListener = l
    }

    fun getInputEditText(): EditText = mContentEt

    /**
     * Only the text field is toggled. The buttons still step the value.
     */
    fun setInputEnabled(isEnable: Boolean) {
        mIsInputEnable = isEnable
        mContentEt.isEnabled = isEnable
    }

    private fun getInputView(defaultValue: Int): EditText {
        val editText: EditText = findViewById(R.id.et_content)
        editText.setText(defaultValue.toString())
        editText.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.color_transparent
            )
        )
        val lp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        lp.weight = 1f
        editText.layoutParams = lp
        editText.minHeight = DeviceUtil.dipToPx(context, 25f)
        editText.isSingleLine = true
        editText.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        editText.textSize = 14f
        editText.gravity = Gravity.CENTER
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.isEnabled = mIsInputEnable
        editText.filters = arrayOf<InputFilter>(NumberInputFilter())
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Setting text equal to the last accepted value does nothing, so nested calls on
                // unchanged text are skipped.
                if (mLastInputText != s.toString()) {
                    val newCountValue = s.toString()
                    // Text that fails toIntOrNull but is all digits can only be too large for Int,
                    // so it becomes Int.MAX_VALUE and is clamped to the max. Empty text, or text
                    // containing a dot, becomes 0. For example, "99999999999" with max 10 becomes
                    // "10".
                    val newCountInt = newCountValue.toIntOrNull()
                        ?: if (newCountValue.isNotEmpty() && newCountValue.all { it in '0'..'9' }) Int.MAX_VALUE else 0
                    if (newCountInt < mMinCount) {
                        // This setText re-enters afterTextChanged with the clamped text, and that
                        // nested call does the icon update and notification. The return stops the
                        // outer call from acting on the rejected value. With max 5, typing "12"
                        // leads to "5", which disables plus and reports 5.
                        editText.setText(mMinCount.toString())
                        return
                    }
                    if (newCountInt > mMaxCount) {
                        editText.setText(mMaxCount.toString())
                        return
                    }

                    // 判断按钮是否需要修改
                    if (newCountInt > mMinCount) {
                        mSubtractOperateBtn.setImageResource(R.drawable.ic_live_shoping_goods_count_reduce)
                    } else {
                        mSubtractOperateBtn.setImageResource(R.drawable.ic_live_shoping_goods_count_reduce_disable)
                    }

                    if (newCountInt < mMaxCount) {
                        mAddOperateBtn.setImageResource(R.drawable.ic_live_shoping_goods_count_add)
                    } else {
                        mAddOperateBtn.setImageResource(R.drawable.ic_live_shoping_goods_count_add_disable)
                    }

                    // Empty text with min 0 is stored here as "" and reported as 0.
                    mLastInputText = newCountValue
                    mOnValueChangeListener?.onValueChanged(newCountInt)
                }
            }
        })

        if (mIsInputEnable) {
            editText.setSelection(editText.length())
        }

        return editText
    }

    private class NumberInputFilter : InputFilter {

        /**
         * Matches runs of digits and dots only.
         */
        private val mPattern = Pattern.compile("([0-9]|\\.)*")

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            /* 删除等特殊字符，直接返回 */
            val sourceStr = source.toString()
            val destStr = dest.toString()
            // Deletions arrive with an empty source, and returning empty lets them go through.
            if (sourceStr.isEmpty()) {
                return ""
            }


            // Any other character rejects the whole inserted chunk, so pasting "12a" inserts
            // nothing.
            if (!mPattern.matcher(source).matches()) {
                return ""
            }

            return source
        }
    }

    interface OnValueChangeListener {
        fun onValueChanged(value: Int)
    }
}
