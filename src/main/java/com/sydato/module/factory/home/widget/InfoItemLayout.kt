/*
 * A title-and-value row view that inflates its layout, reads a title and a long-value flag from
 * XML attributes, and shows the value in one of two text views. The flag is read once in init,
 * before the views are looked up and shown or hidden. The choice of value view is therefore fixed
 * for the life of the view, and setValue writes into whichever one is visible.
 */
package com.sydato.module.factory.home.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.sydato.app.lib.uikit.layout.PUILinearLayout

class InfoItemLayout (context: Context, attrs: AttributeSet?) : PUILinearLayout(context, attrs) {

    private lateinit var mTvTitle: TextView
    private lateinit var mTvValue: TextView
    private lateinit var mTvLongValue: TextView
    /**
     * Set only from the is_long_value attribute in init; it decides both which value view is
     * visible and which one setValue fills.
     */
    private var mIsLongValue = false

    init {
        inflate(context, R.layout.item_factory_info, this)

        val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.InfoItemLayout)
        val title = typedArray.getString(R.styleable.InfoItemLayout_multiline_title)
        mIsLongValue = typedArray.getBoolean(R.styleable.InfoItemLayout_is_long_value, false)
        typedArray.recycle()

        // Must run after inflate and after mIsLongValue is read, because initView depends on both
        // the found views and the flag.
        initViewsId()
        initView()
        setTitle(title)
    }

    private fun initViewsId() {
        mTvTitle = findViewById(com.sydato.app.biz.ad.R.id.tv_title)
        mTvValue = findViewById(R.id.tv_value)
        mTvLongValue = findViewById(R.id.tv_long_value)
    }

    private fun initView() {
        if (!mIsLongValue) {
            mTvValue.visibility = View.VISIBLE
            mTvLongValue.visibility = View.GONE
        } else {
            mTvValue.visibility = View.GONE
            mTvLongValue.visibility = View.VISIBLE
        }
    }

    fun setTitle(title: String?) {
        if (TextUtils.isEmpty(title)) {
            mTvTitle.text = ""
        } else {
            mTvTitle.text = title
        }
    }

    /**
     * A null or empty value returns early, so the previously shown text stays in place; setTitle
     * instead clears the title.
     */
    fun setValue(value: String?) {
        if (TextUtils.isEmpty(value)) {
            return
        } else {
            if (!mIsLongValue) {
                mTvValue.text = value
            } else {
                mTvLongValue.text = value
            }
        }
    }

}
