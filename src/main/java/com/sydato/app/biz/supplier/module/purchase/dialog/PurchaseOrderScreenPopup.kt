/*
 * Shows a purchase-order filter popup where the user picks a start and end date and types one
 * search text that is read as either a goods title or a goods SN, then hands the result to an
 * OnClickListener and dismisses. Dates are kept two ways: as timestamp strings in
 * mStartTime/mEndTime, which the listener receives, and as formatted text in the two TextViews,
 * which onCheckData checks. The setters write to views assigned in initView, so they can only run
 * after initView. Picking a start date clears the end date, and the end picker is built from the
 * start kept in the year/month/day fields.
 */
package com.sydato.app.biz.supplier.module.purchase.dialog

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.app.biz.supplier.R
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPSelectDateDialog
import com.sydato.app.lib.uikit.widget.popup.PPPopup
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DateUtils
import java.util.Calendar

class PurchaseOrderScreenPopup(context: Context) : PPPopup<PurchaseOrderScreenPopup>(context) {

    private lateinit var mCbCheckGoodsTitle: CheckBox
    private lateinit var mCbCheckGoodsSn: CheckBox
    private lateinit var mTvStartTime: TextView
    private lateinit var mTvEndTime: TextView
    private lateinit var mEtSearchContent: EditText


    /**
     * Timestamp strings produced by DateUtils. Null means no date chosen.
     */
    private var mStartTime: String? = null
    private var mEndTime: String? = null
    private var mGoodsTitle: String? = null
    private var mGoodsSn: String? = null
    /**
     * These default to today and are updated when a start date is picked in the dialog or
     * preset through setStartTime.
     */
    private var mStartTimeYear = Calendar.getInstance().get(Calendar.YEAR)
    private var mStartTimeMon = Calendar.getInstance().get(Calendar.MONTH)
    private var mStartTimeDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    /**
     * When null, confirming still validates and dismisses but reports nothing.
     */
    private var mListener: OnClickListener? = null

    fun setOnItemClickListener(listener: OnClickListener) {
        this.mListener = listener
    }

    /**
     * A null or blank title is ignored and earlier state stays. Title and SN share one EditText,
     * so whichever setter runs last decides the text shown.
     */
    fun setGoodsTitle(goodsTitle: String?) {
        if (!goodsTitle.isNullOrBlank()){
            mGoodsTitle = goodsTitle
            mEtSearchContent.setText(goodsTitle)
            mCbCheckGoodsTitle.isChecked = true
        }
    }

    fun setGoodsSn(goodsSn: String?) {
        if (!goodsSn.isNullOrBlank()){
            mGoodsSn = goodsSn
            mEtSearchContent.setText(goodsSn)
            mCbCheckGoodsSn.isChecked = true
        }
    }

    /**
     * toLong throws NumberFormatException for a non-numeric string. Year, month and day are cut
     * from fixed positions of the yyyy-MM-dd text. For example, month text 03 becomes index 2,
     * because Calendar months start at 0.
     */
    fun setStartTime(startTime: String?) {
        if (!startTime.isNullOrBlank()){
            mStartTime = startTime
            val startText = DateUtils.stampToString(startTime.toLong(), "yyyy-MM-dd HH:mm:ss")
            mTvStartTime.text = startText
            mStartTimeYear = startText.substring(0, 4).toInt()
            mStartTimeMon = startText.substring(5, 7).toInt() - 1
            mStartTimeDay = startText.substring(8, 10).toInt()
        }
    }

    /**
     * No calendar fields are updated here, since only the start date feeds the end picker.
     */
    fun setEndTime(endTime: String?) {
        if (!endTime.isNullOrBlank()){
            mEndTime = endTime
            mTvEndTime.text = DateUtils.stampToString(endTime.toLong(), "yyyy-MM-dd HH:mm:ss")
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.dialog_purchase_order_screen_layout
    }

    override fun initView(rootView: View) {
        mCbCheckGoodsTitle = rootView.findViewById(R.id.cb_check_goods_title)
        mCbCheckGoodsSn = rootView.findViewById(R.id.cb_check_goods_sn)
        mTvStartTime = rootView.findViewById(R.id.tv_star_time)
        mTvEndTime = rootView.findViewById(R.id.tv_end_time)
        mEtSearchContent = rootView.findViewById(R.id.et_search_content)
        //点击空白区域禁止关闭Dialog
        val clContainer = rootView.findViewById<View>(R.id.cl_container)
        // The no-op listener makes the container consume its own taps.
        clContainer.setOnClickListener(View.OnClickListener { v: View? -> })

        // The two rows act as an exclusive toggle: tapping one flips it and unchecks the other.
        rootView.findViewById<LinearLayout>(R.id.ll_select_goods_title).setOnClickListener {
            mCbCheckGoodsTitle.isChecked = !mCbCheckGoodsTitle.isChecked
            mCbCheckGoodsSn.isChecked = false
        }

        rootView.findViewById<LinearLayout>(R.id.ll_select_goods_sn).setOnClickListener {
            mCbCheckGoodsTitle.isChecked = false
            mCbCheckGoodsSn.isChecked = !mCbCheckGoodsSn.isChecked
        }

        mTvStartTime.setOnClickListener {
            //选择开始时间
            onShowDataDialog(true)
        }

        mTvEndTime.setOnClickListener {
            //结束时间
            if (mStartTime == null){
                PPToast.show("请先选择开始时间")
            }else{
                onShowDataDialog(false)
            }
        }

        // mStartTimeYear/Mon/Day are not reset and keep the last start date.
        rootView.findViewById<PUIRoundTextView>(R.id.tv_reset).setOnClickListener {
            mGoodsTitle = null
            mGoodsSn = null
            mStartTime = null
            mEndTime = null
            mEtSearchContent.setText("")
            mCbCheckGoodsTitle.isChecked = false
            mCbCheckGoodsSn.isChecked = false
            mTvStartTime.text = ""
            mTvEndTime.text = ""
        }

        rootView.findViewById<PUIRoundTextView>(R.id.tv_confirm).setOnClickListener {
            onCheckData()
        }
    }

    /**
     * Checks run in order: end date, title, SN, then query type. Each failure shows a toast and
     * returns without notifying or dismissing. The date check reads the TextView text, not the
     * stored stamps.
     */
    private fun onCheckData() {
        if (mTvStartTime.text.toString().isNotBlank() && mTvEndTime.text.toString().isBlank()){
            PPToast.show("请选择结束时间")
            return
        }

        if (mCbCheckGoodsTitle.isChecked){
            if (mEtSearchContent.text.toString().isBlank()){
                PPToast.show("请输入商品标题")
                return
            }else{
                mGoodsTitle = mEtSearchContent.text.toString()
            }
        }else{
            mGoodsTitle = null
        }

        if (mCbCheckGoodsSn.isChecked){
            if (mEtSearchContent.text.toString().isBlank()){
                PPToast.show("请输入商品货号")
                return
            }else{
                mGoodsSn = mEtSearchContent.text.toString()
            }
        }else{
            mGoodsSn = null
        }

        // Reached only after the earlier checks passed. Text with neither box checked is rejected,
        // and by now both mGoodsTitle and mGoodsSn are already null.
        if (!mEtSearchContent.text.isNullOrBlank() && !(mCbCheckGoodsTitle.isChecked || mCbCheckGoodsSn.isChecked)){
            PPToast.show("请选择查询类型")
            return
        }

        mListener?.onConfirm(mStartTime, mEndTime, mGoodsTitle, mGoodsSn)

        dismiss()
    }

    /**
     * Pads single-digit parts so the date text keeps the yyyy-MM-dd layout, for example 3 becomes
     * 03.
     */
    private fun String.addFirstWhileSingle(): String {
        return if (this.length == 1) {
            "0" + this
        } else {
            this
        }
    }

    private fun String.dropFirstWhileStartWith0(): String {
        return if (this.startsWith("0") && this.length == 2) {
            this.drop(1)
        } else {
            this
        }
    }

    /**
     * 显示时间选择
     */
    private fun onShowDataDialog(isStartTime: Boolean) {

        // For a start date, the dialog gets January 1 five years back and today. For an end date,
        // it gets the start date and two days after it. Calendar is lenient by default, so a start
        // on day 30 of a 31-day month gives day 32, which rolls to the first of the next month.
        val currentCalendar = Calendar.getInstance()
        val deliveryCalendar = Calendar.getInstance()
        if (isStartTime){
            currentCalendar.set(currentCalendar.get(Calendar.YEAR) - 5, 0, 1)
            deliveryCalendar.set(deliveryCalendar.get(Calendar.YEAR), deliveryCalendar.get(Calendar.MONTH),deliveryCalendar.get(Calendar.DAY_OF_MONTH))
        }else{
            currentCalendar.set(mStartTimeYear, mStartTimeMon, mStartTimeDay)
            deliveryCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH),currentCalendar.get(Calendar.DAY_OF_MONTH) + 2)
        }

        val dateDialog = PPSelectDateDialog(mContext, currentCalendar, deliveryCalendar)
        dateDialog.setOnMonthSelectedListener(object : PPSelectDateDialog.OnMonthSelectedListener {
            override fun onSelected(year: String, month: String, day: String) {

                // Only a start selection updates the calendar fields. The dialog's month is
                // 1-based, hence the minus one.
                if (isStartTime){
                    mStartTimeYear = year.toInt()
                    mStartTimeMon = month.toInt() - 1
                    mStartTimeDay = day.toInt()
                }

                var dateStr = "${year}-${month.addFirstWhileSingle()}-${day.addFirstWhileSingle()}"
                if (isStartTime){
                    // The start is pinned to 00:00:00 and the end to 23:59:59, so the range covers
                    // whole days. A new start clears the end, so the end has to be picked again
                    // from the new start.
                    mStartTime = DateUtils.dateToStamp("$dateStr 00:00:00").toString()
                    mTvStartTime.text = "$dateStr 00:00:00"
                    mEndTime = null
                    mTvEndTime.text = ""
                }else{
                    mEndTime = DateUtils.dateToStamp("$dateStr 23:59:59").toString()
                    mTvEndTime.text = "$dateStr 23:59:59"
                }
            }
        })

        // For a start date only, today's date is passed with the month converted back to 1-based.
        // The end picker is left as constructed.
        run {
            if (isStartTime){
                dateDialog.updateDate(
                    deliveryCalendar.get(Calendar.YEAR).toString(),
                    (deliveryCalendar.get(Calendar.MONTH) + 1).toString(),
                    deliveryCalendar.get(Calendar.DAY_OF_MONTH).toString()
                )
            }
        }
        dateDialog.show()
    }



    /**
     * Each argument is null when that filter was not chosen.
     */
    interface OnClickListener {
        fun onConfirm(startTime:String?, endTime:String?, goodsTitle:String?, goodsSn:String?)
    }
}
