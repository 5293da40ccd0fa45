/*
 * A RelativeLayout that fills itself with the children of view_live_guang_layout; every
 * constructor chains to the three-argument one, which calls initView.
 */
package com.galvito.pilaipiwang.ui.view.live

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.galvito.pilaipiwang.R

class LiveGuangView : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    fun initView() {
        // The static View.inflate, reached through LinearLayout, attaches the inflated children
        // directly to this view.
        LinearLayout.inflate(context,R.layout.view_live_guang_layout,this)

    }

}
