/*
 * A horizontal counter widget built in code: a subtract button, a divider, a numeric EditText, a
 * divider and an add button, inside a bordered, rounded PUILinearLayout. Styled attributes are
 * read before the children are built because initView sizes them and picks their icons from those
 * fields. Button clicks write a new number into the EditText. Typed and clicked changes then pass
 * through one TextWatcher that clamps the value to the min/max range, swaps the button icons and
 * notifies OnValueChangeListener. The text field is the only store of the current value.
 */
package com.sydato.app.biz.base.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.sydato.app.biz.base.R
import com.sydato.app.lib.uikit.alpha.PUIAlphaImageView
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.utils.DeviceUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.regex.Pattern

class PPCountSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PUILinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read only when the EditText is built and by setInputEnabled; the buttons stay clickable
     * either way.
     */
    private var mIsInputEnable = false
    /**
     * Used both as the widget height and as the width and height of each square button.
     */
    private var mViewHeight = DeviceUtil.dipToPx(context, 25f)
    private var mButtonPadding = DeviceUtil.dipToPx(context, 2f)

    /**
     * 0 means no attribute was given: the border color is then left untouched and the dividers get
     * color 0.
     */
    private var mBorderColor = 0
    private var mAddBtnResId = R.drawable.base_ic_count_operate_add
    /**
     * Disabled icons default to the enabled ones, so without the disable attributes the icons do
     * not change at the limits.
     */
    private var mAddBtnDisableResId = mAddBtnResId
    private var mSubtractResId = R.drawable.base_ic_count_operate_subtract
    private var mSubtractDisableResId = mSubtractResId

    /**
     * Inclusive bounds. Because add only increments while below mMaxCount, the Int.MAX_VALUE
     * default cannot overflow.
     */
    private var mMinCount = 0
    private var mMaxCount = Int.MAX_VALUE

    private var mOnValueChangeListener: OnValueChangeListener? = null

    private lateinit var mContentEt: EditText
    /**
     * Text last accepted by the watcher. It stops the watcher's own setText from re-running the
     * same work.
     */
    private var mLastInputText: String? = null
    private lateinit var mAddOperateBtn: PUIAlphaImageView
    private lateinit var mSubtractOperateBtn: PUIAlphaImageView

    init {
        initAttrs(context, attrs, defStyleAttr)
        initView()
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.PPCountSelectView, defStyleAttr, 0)
        mViewHeight = typedArray.getDimensionPixelSize(
            R.styleable.PPCountSelectView_pp_count_select_view_height,
            DeviceUtil.dipToPx(context, 25f)
        )
        mBorderColor =
            typedArray.getColor(R.styleable.PPCountSelectView_pp_count_select_border_color, 0)
        mButtonPadding = typedArray.getDimensionPixelSize(
            R.styleable.PPCountSelectView_pp_count_select_padding,
            DeviceUtil.dipToPx(context, 2f)
        )

        mAddBtnResId = typedArray.getResourceId(
            R.styleable.PPCountSelectView_pp_count_add_button_resId,
            R.drawable.base_ic_count_operate_add
        )
        // The fallback is the add icon just resolved above, not the base drawable.
        mAddBtnDisableResId = typedArray.getResourceId(
            R.styleable.PPCountSelectView_pp_count_add_button_disable_resId,
            mAddBtnResId
        )
        mSubtractResId = typedArray.getResourceId(
            R.styleable.PPCountSelectView_pp_count_subtract_button_resId,
            R.drawable.base_ic_count_operate_subtract
        )
        mSubtractDisableResId = typedArray.getResourceId(
            R.styleable.PPCountSelectView_pp_count_subtract_button_disable_resId,
            mSubtractResId
        )

        mMinCount = typedArray.getInteger(R.styleable.PPCountSelectView_pp_count_min_value, 0)
        mMaxCount =
            typedArray.getInteger(R.styleable.PPCountSelectView_pp_count_max_value, Int.MAX_VALUE)
        mIsInputEnable =
            typedArray.getBoolean(R.styleable.PPCountSelectView_pp_count_input_enable, false)
        typedArray.recycle()
    }

    private fun initView() {

        orientation = HORIZONTAL

        val layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mViewHeight)
        this.layoutParams = layoutParams

        this.setBorderWidth(DeviceUtil.dipToPx(context, 0.5f))
        // Skipped for 0 so an unset attribute does not overwrite the layout's border color.
        if (mBorderColor != 0) {
            this.setBorderColor(mBorderColor)
        }
        this.setRadius(DeviceUtil.dipToPx(context, 4f))
        // init view
        removeAllViews()

        // init subtract button
        mSubtractOperateBtn = generateOperateBtnView(mSubtractResId)
        addView(mSubtractOperateBtn)

        // init divider view
        addView(generateDividerView())

        // init content edit text
        val defaultValue = if (mMinCount > 0) mMinCount else 0
        // Starts at mMinCount only when it is positive: min 3 starts at "3", min -5 starts at "0".
        mContentEt = generateInputView(defaultValue)
        addView(mContentEt)

        // init divider view
        addView(generateDividerView())

        // init add button
        mAddOperateBtn = generateOperateBtnView(mAddBtnResId)
        addView(mAddOperateBtn)
        // Runs after both buttons exist, since it sets both icons.
        onNotifyOperateBtnStyle(defaultValue)

        // Parses the current text (blank counts as 0) and increments only below the max. With text
        // "9" and max 10 this writes "10"; at 10 nothing happens. The setText triggers the
        // watcher, which updates the icons and the listener.
        mAddOperateBtn.setOnClickListener { view ->
            var realValue = mContentEt.text.toString().toIntOrNull() ?: 0
            if (realValue < mMaxCount) {
                realValue += 1
                mContentEt.setText(String.format("%d", realValue))
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // Mirror of add: it decrements only while above mMinCount.
        mSubtractOperateBtn.setOnClickListener { view ->
            var realValue = mContentEt.text.toString().toIntOrNull() ?: 0
            if (realValue > mMinCount) {
                realValue -= 1
                mContentEt.setText(String.format("%d", realValue))
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Values outside min..max are ignored, but the icons are still refreshed from whatever text is
     * present.
     */
    fun setDefaultValue(defaultValue: Int) {
        val minValue = mMinCount
        val maxValue = mMaxCount
        if (defaultValue in minValue..maxValue) {
            mContentEt.setText(String.format("%d", defaultValue))
        }
        onNotifyOperateBtnStyle(mContentEt.text.toString().toIntOrNull() ?: 0)
    }

    /**
     * Changes only the bound and the icons. The current text is not clamped until the next text
     * change.
     */
    fun setMixCountValue(mixCount: Int) {
        this.mMinCount = mixCount
        onNotifyOperateBtnStyle(inputValue)
    }

    fun setMaxCountValue(maxCount: Int) {
        this.mMaxCount = maxCount
        onNotifyOperateBtnStyle(inputValue)
    }

    /**
     * Parses the field on each read; blank or unparsable text gives 0.
     */
    val inputValue: Int
        get() = mContentEt.text.toString().toIntOrNull() ?: 0

    fun setOnValueChangeListener(l: OnValueChangeListener?) {
        this.mOnValueChangeListener = l
    }

    fun getInputEditText(): EditText {
        return mContentEt
    }

    /**
     * Later changes only toggle isEnabled. The stored flag matters only when the field is built.
     */
    fun setInputEnabled(enabled: Boolean) {
        mIsInputEnable = enabled
        mContentEt.isEnabled = enabled
    }

    /**
     * The padding shrinks the icon inside the mViewHeight-sized square.
     */
    private fun generateOperateBtnView(btnResId: Int): PUIAlphaImageView {
        val btn = PUIAlphaImageView(context)
        val subtractBtnParams = LayoutParams(mViewHeight, mViewHeight)
        subtractBtnParams.gravity = Gravity.CENTER_VERTICAL
        btn.layoutParams = subtractBtnParams
        btn.scaleType = ImageView.ScaleType.FIT_CENTER
        btn.setPadding(mButtonPadding, mButtonPadding, mButtonPadding, mButtonPadding)
        btn.setImageResource(btnResId)

        return btn
    }

    private fun generateDividerView(): View {
        val view = View(context)
        view.layoutParams =
            LayoutParams(DeviceUtil.dipToPx(context, 0.5f), mViewHeight)
        // Uses the raw mBorderColor, even when it is 0.
        view.setBackgroundColor(mBorderColor)
        return view
    }

    /**
     * Inflated with this as parent but not attached, so the layout XML gets parent-aware params.
     * Those params are then replaced below.
     */
    private fun generateInputView(inputDefaultValue: Int): EditText {
        val inputEditText = LayoutInflater.from(
            context
        ).inflate(
            R.layout.base_include_count_select_sigle_edittext_view,
            this,
            false
        ) as EditText

        // Set before the watcher is attached, so the initial value neither notifies the listener
        // nor sets mLastInputText.
        inputEditText.setText(inputDefaultValue.toString())
        val editTextLayoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT)
        editTextLayoutParams.weight = 1f
        editTextLayoutParams.gravity = Gravity.CENTER

        inputEditText.background = null
        inputEditText.layoutParams = editTextLayoutParams
        inputEditText.isSingleLine = true
        inputEditText.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        inputEditText.textSize = 14f
        inputEditText.gravity = Gravity.CENTER
        inputEditText.inputType = InputType.TYPE_CLASS_NUMBER

        inputEditText.isEnabled = mIsInputEnable
        // Replaces any filters declared in the inflated layout.
        inputEditText.filters = arrayOf<InputFilter>(NumberInputFilter())

        inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // On re-entry from the setText below, the text equals mLastInputText, so nothing
                // repeats.
                if (mLastInputText != s.toString()) {
                    var realValue = s.toString()

                    // 上次内容为 "0" 时去掉新输入中的 "0"
                    if (realValue.isNotEmpty() && mLastInputText == "0") {
                        // When the field held "0" and the user types 5 after it, "05" becomes "5".
                        realValue = realValue.trimStart('0')
                    }
                    val inputValue = realValue.toIntOrNull() ?: 0

                    // For example, with min 1, clearing the field yields 0 and rewrites "1". That
                    // setText re-enters this watcher, which does the icon and listener work, so
                    // this pass just returns.
                    if (inputValue < mMinCount) {
                        inputEditText.setText(mMinCount.toString())
                        return
                    }

                    // For example, with max 99, typing "150" rewrites "99" and the re-entered
                    // watcher handles the rest.
                    if (inputValue > mMaxCount) {
                        inputEditText.setText(mMaxCount.toString())
                        return
                    }

                    onNotifyOperateBtnStyle(inputValue)
                    // Recorded before setText so the re-entered call returns early.
                    mLastInputText = realValue
                    mOnValueChangeListener?.onValueChanged(inputValue)

                    // Writes the possibly trimmed text back and moves the cursor to the end.
                    inputEditText.setText(realValue)
                    inputEditText.setSelection(inputEditText.length())
                }
            }
        })
        if (mIsInputEnable) {
            inputEditText.setSelection(inputEditText.length())
        }

        return inputEditText
    }

    /**
     * The subtract icon shows as disabled at or below min, and the add icon at or above max. Only
     * the icons change; the click handlers do their own bound checks.
     */
    private fun onNotifyOperateBtnStyle(value: Int) {
        // 更改加减按钮样式
        if (value > mMinCount) {
            mSubtractOperateBtn.setImageResource(mSubtractResId)
        } else {
            mSubtractOperateBtn.setImageResource(mSubtractDisableResId)
        }

        if (value < mMaxCount) {
            mAddOperateBtn.setImageResource(mAddBtnResId)
        } else {
            mAddOperateBtn.setImageResource(mAddBtnDisableResId)
        }
    }

    /**
     * Accepts an insertion only if every character is a digit or a dot; otherwise the whole
     * insertion is dropped, so pasting "12a" inserts nothing. Empty sources, as in deletions, pass
     * through as "".
     */
    private class NumberInputFilter : InputFilter {
        private val ZERO = "0"
        private val mPattern = Pattern.compile("([0-9]|\\.)*")

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence {
            val sourceText = source.toString()
            val destText = dest.toString()

            if (sourceText.isEmpty()) {
                return ""
            }

            val matcher = mPattern.matcher(source)
            return if (!matcher.matches()) {
                ""
            } else source
        }
    }

    /**
     * Receives each value the watcher accepts after clamping. It is not called for the initial
     * value.
     */
    interface OnValueChangeListener {
        fun onValueChanged(value: Int)
    }

}
