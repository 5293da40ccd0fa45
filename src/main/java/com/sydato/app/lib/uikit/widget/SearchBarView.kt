/*
 * A horizontal search bar built from XML attributes, holding a search icon, an EditText, a clear
 * button and an optional right icon. The init block runs initAttrs before init because init reads
 * the hint, right-icon resource, enabled flag and background that initAttrs stores. A TextWatcher
 * swaps the right icon for the clear button while text is present. Callers then read or watch the
 * text, change the hint, toggle editing and handle right-icon clicks through thin wrappers.
 */
package com.sydato.app.lib.uikit.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.sydato.app.lib.uikit.R
import com.sydato.app.lib.uikit.utils.DeviceUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 搜索组件
 */
class SearchBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr)
{

    private var mIsShowLeftIcon: Boolean = true
    private lateinit var mLeftIconIv: ImageView
    private lateinit var mCleanIv: ImageView
    lateinit var mEditText: EditText
    private var mHintText: String? = ""
    private var mRightIconRes: Int = 0
    private lateinit var mRightIconIv: ImageView
    private var mIsEnable = true
    private var mBackgroundResId = R.drawable.lib_uikit_bg_corner_fff_radius_18_height_36

    init
    {
        initAttrs(context, attrs, defStyleAttr)
        init(context)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    {

        context.obtainStyledAttributes(attrs, R.styleable.SearchBarView, defStyleAttr, 0).apply {

            mIsShowLeftIcon = getBoolean(R.styleable.SearchBarView_showSearchIcon, true)
            mRightIconRes = getResourceId(R.styleable.SearchBarView_rigitIconRes, 0)
            mHintText = getString(R.styleable.SearchBarView_hint)
            // getString returns null when the attribute is absent, so the hint is normalised to an
            // empty string.
            if (null == mHintText)
            {
                mHintText = ""
            }
            mIsEnable = getBoolean(R.styleable.SearchBarView_enable, true)
            // Falls back to the same drawable as the field initializer when no background
            // attribute is given.
            mBackgroundResId = getResourceId(R.styleable.SearchBarView_background, R.drawable.lib_uikit_bg_corner_fff_radius_18_height_36)
            recycle()
        }
    }

    private fun init(context: Context)
    {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Pads 10dp on the left and 5dp on the right, converted to pixels, with no vertical
        // padding.
        setPadding(DeviceUtil.dipToPx(context, 10f), 0, DeviceUtil.dipToPx(context, 5f), 0)
        setBackgroundResource(mBackgroundResId)
        // With attachToRoot true, the layout's children become children of this LinearLayout, and
        // the run block looks them up by id.
        LayoutInflater.from(context).inflate(R.layout.lib_uikit_view_comm_search_bar, this, true).run {

            mLeftIconIv = findViewById(R.id.iv_search_bar_icon)
            mRightIconIv = findViewById(R.id.iv_search_bar_right_icon)
            mCleanIv = findViewById(R.id.iv_search_bar_clean)
            mEditText = findViewById(R.id.et_search_bar_content)
            mEditText.hint = mHintText
            // A resource id of 0 means no right icon was configured, so the icon is left as
            // inflated.
            if (mRightIconRes != 0)
            {
                mRightIconIv.setImageResource(mRightIconRes)
                mRightIconIv.visibility = View.VISIBLE
            }

            mEditText.addTextChangedListener(object : TextWatcher
            {
                override fun afterTextChanged(s: Editable?)
                {
                    // Typing a first character shows the clear button and hides the right icon.
                    // Deleting back to empty hides the clear button and brings the right icon back
                    // only if one was configured.
                    if (!s.isNullOrEmpty())
                    {
                        mCleanIv.visibility = View.VISIBLE
                        if (mRightIconIv.visibility == View.VISIBLE)
                        {
                            mRightIconIv.visibility = View.GONE
                        }
                    }
                    else
                    {
                        mCleanIv.visibility = View.GONE
                        if (mRightIconRes != 0)
                        {
                            mRightIconIv.visibility = View.VISIBLE
                        }
                        else
                        {
                            mRightIconIv.visibility = View.GONE
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
                {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
                {

                }

            })

            // A disabled bar still shows its text but cannot take focus or show a cursor, so it
            // cannot be typed into.
            if (!mIsEnable)
            {
                mEditText.isCursorVisible = false
                mEditText.isFocusable = false
                mEditText.isFocusableInTouchMode = false
            }

            mCleanIv.setOnClickListener {

                // Clearing the text triggers afterTextChanged above, which hides the clear button
                // and restores the right icon.
                mEditText.setText("")

                // Reports the click to the Sensors Data auto-track helper.
                SensorsDataAutoTrackHelper.trackViewOnClick(it)

            }

            if (mIsShowLeftIcon)
            {
                mLeftIconIv.visibility = View.VISIBLE
            }
            else
            {
                mLeftIconIv.visibility = View.GONE
            }
        }

    }

    fun getText(): String
    {
        return mEditText.text.toString()
    }

    fun addTextChangedListener(watcher: TextWatcher)
    {
        mEditText.addTextChangedListener(watcher)
    }

    fun setHint(hint: String)
    {
        mEditText.hint = hint
    }

    fun setEditTextEnable(enable: Boolean)
    {
        // The flag starts from the XML enable attribute, so a call only acts when it differs from
        // the current state.
        if (mIsEnable == enable)
        {
            return
        }

        mIsEnable = enable
        if (enable)
        {
            mEditText.isCursorVisible = true
            mEditText.isFocusable = true
            mEditText.isFocusableInTouchMode = true
        }
        else
        {
            mEditText.isCursorVisible = false
            mEditText.isFocusable = false
            mEditText.isFocusableInTouchMode = false
        }
    }

    fun setOnRightIconClickListener(l: View.OnClickListener)
    {
        // The right icon is hidden while the field contains text, so clicks can reach this
        // listener only while it is empty.
        mRightIconIv.setOnClickListener(l)
    }
}
