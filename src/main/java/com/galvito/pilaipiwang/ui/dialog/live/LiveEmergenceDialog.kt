/*
 * Shows a dialog with a live emergence menu entry's icon, title and HTML hint, and restyles the
 * background and dismiss button for levels 3 and 4. The views are bound during construction.
 * setViewData then fills them and shows the dialog, or shows a toast when no bean is given.
 */
package com.galvito.pilaipiwang.ui.dialog.live

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.LiveEmergenceMenuBean
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView

class LiveEmergenceDialog(context: Context) : BaseDialog(context, R.style.myDialogTheme2) {

    lateinit var mRlBg: RelativeLayout
    lateinit var mIvLeve: ImageView
    lateinit var mTvTitle: TextView
    lateinit var mTvContext: TextView
    lateinit var mBtnDismiss: PUIRoundTextView


    /**
     * Runs during construction so every lateinit view field is bound before setViewData reads it.
     */
    init {  initView()   }



    override fun getContentView(viewType: Int): Int = R.layout.dialog_live_emergence_layout

    override fun isBottomShow(): Boolean = false

    fun initView(){
        mRlBg = findViewById<RelativeLayout>(R.id.rl_dialog_live_bg)
        mIvLeve = findViewById<ImageView>(R.id.iv_dialog_live_icon)
        mTvTitle = findViewById<TextView>(R.id.tv_diaolog_live_title)
        mTvContext = findViewById<TextView>(R.id.tv_diaolog_live_context)
        mBtnDismiss = findViewById<PUIRoundTextView>(R.id.pui_text_live_dismiss)

        mBtnDismiss.setOnClickListener {
            dismiss()
        }
    }

    fun setViewData(liveLeve: Int, bean: LiveEmergenceMenuBean?){
        bean?.let {
            // getMenuImage(true) must return a drawable resource id, because setImageResource
            // takes one.
            val menuImage = it.getMenuImage(true)
            mIvLeve.setImageResource(menuImage)
            // An empty or null title leaves the layout's existing text in place rather than
            // clearing it.
            if (!TextUtils.isEmpty(it.title)){
                mTvTitle.text = it.title
            }
            if (!TextUtils.isEmpty(it.hint)) {
                // The hint is parsed as HTML, so its markup renders as styled text.
                mTvContext.text = Html.fromHtml(it.hint)
            }

            // Only levels 3 and 4 change the background and button colours. Any other level keeps
            // the layout's defaults.
            when(liveLeve){
                3 ->{
                    mRlBg.setBackgroundResource(R.drawable.icon_live_dialog_bronze)
                    mBtnDismiss.setPrimaryColor(ContextCompat.getColor(context, R.color.color_CCE4EF))
                    mBtnDismiss.setTextColor(ContextCompat.getColor(context, R.color.color_297BAD))
                }
                4 ->{
                    mRlBg.setBackgroundResource(R.drawable.icon_live_dialog_gold)
                    mBtnDismiss.setPrimaryColor(ContextCompat.getColor(context, R.color.color_F5DEA7))
                    mBtnDismiss.setTextColor(ContextCompat.getColor(context, R.color.text_7E2000))

                }
            }
            // The dialog is shown only here, after its views are filled.
            show()
        }?:run{
            PPToast.show("数据错误")
        }
    }
}
