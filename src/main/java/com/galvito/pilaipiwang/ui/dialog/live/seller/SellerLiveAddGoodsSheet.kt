/*
 * Collects one goods item for a live-stream seller: a picture passed in from outside, name, price,
 * optional SN, one or more spec rows with stock, and any chosen feature services. When the checks
 * pass, these go to an OnAddGoodsListener. The init block wires the views, the price input filter
 * and the service grid, and starts loading the services. update(bitmap) resets every field and
 * must run before a submit can do anything, because submit stays silent while mBitmap is null.
 * Service selection is stored on the SellerServiceItem objects themselves. Item clicks toggle it,
 * submit reads it and update clears it.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.content.Context
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.sydato.app.biz.publish.model.GoodsColorSize
import com.sydato.app.biz.base.utils.PPRequestProvider
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.module.seller.service.model.SellerServiceItem
import com.sydato.net.StoreApi
import com.sydato.ppbase.utils.PPSafeDialogUtils

/** 直播端卖家：添加直播商品弹窗 */
class SellerLiveAddGoodsSheet(val mContext: Context) : PPDialog(mContext, R.layout.dialog_seller_live_add_goods_layout, true, false) {

    /**
     * Name and price arrive as raw field text. goodsSn is the SN field's text and may be empty.
     * serviceIdList may be an empty list.
     */
    interface OnAddGoodsListener {
        fun onSubmit(bitmap: Bitmap, goodsName: String, goodsPrice: String, goodsSn: String?, specList: List<GoodsColorSize>, serviceIdList: List<String>?)
    }

    private val mGoodsAvatarIv: ImageView
    private val mGoodsNameEt: EditText
    private val mGoodsPriceEt: EditText
    private val mGoodsSnEt: EditText
    private val mSubmitTv: PUIRoundTextView
    private val mFeatureServiceRv: RecyclerView

    private val mGoodsSpecContainer: LinearLayout
    private val mFirstSpecView: View
    //第一个单独拎出来，后面添加的view 都有操作按钮，无法统一处理
    private var mFirstSpecNameEt: EditText? = null
    private var mFirstSpecNumEt: EditText? = null

    /**
     * Stays null until a load succeeds. update uses that null to decide whether to request the
     * services again.
     */
    private var mFeatureServiceList: List<SellerServiceItem>? = null
    private var mServiceAdapter: ServiceAdapter? = null

    /**
     * Set only by update. Without it, submit validates the input but never calls the listener.
     */
    private var mBitmap: Bitmap? = null
    private var mOnAddGoodsListener: OnAddGoodsListener? = null

    init {
        mGoodsAvatarIv = findViewById(R.id.iv_goods_avatar)
        mGoodsNameEt = findViewById(R.id.et_goods_name)
        mGoodsPriceEt = findViewById(R.id.et_goods_price)
        mGoodsSnEt = findViewById(R.id.et_goods_sn)
        mSubmitTv = findViewById(R.id.tv_submit)
        mFeatureServiceRv = findViewById(R.id.rv_feature_service)

        mGoodsSpecContainer = findViewById(R.id.ll_seller_live_goods_spec_container)
        mFirstSpecView = findViewById(R.id.v_first_goods_spec_layout)
        mFirstSpecNameEt = mFirstSpecView.findViewById(R.id.et_goods_spec_name)
        mFirstSpecNumEt = mFirstSpecView.findViewById(R.id.et_goods_spec_number)
        mFirstSpecView.findViewById<View>(R.id.iv_goods_spec_operate).setOnClickListener {
            addSpecItemLayout()
        }

        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            PPSafeDialogUtils.dismissDialogSafely(this)
        }

        findViewById<View>(R.id.tv_submit).setOnClickListener {
            submit()
        }

        mFeatureServiceRv.layoutManager = GridLayoutManager(mContext, 2)
        mServiceAdapter = ServiceAdapter()
        mFeatureServiceRv.adapter = mServiceAdapter
        // Each click flips the item's own isSelected flag and redraws only that row. The choice
        // stays until update clears it.
        mServiceAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as SellerServiceItem
            item.isSelected = !item.isSelected
            mServiceAdapter?.notifyItemChanged(position)
        }


        mGoodsPriceEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Keeps the price a plain decimal. "12.345" has its dot at index 2 and 6-1-2=3 digits
            // after it, so it is cut to "12.34". A lone "." becomes "0.". "05" becomes "0", while
            // "0.5" is left alone. Each setText runs this watcher again, but on text that already
            // passes these checks.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var s = s
                if (s.toString().contains(".")) {
                    if (s!!.length - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3)
                        mGoodsPriceEt.setText(s)
                        mGoodsPriceEt.setSelection(s.length)
                    }
                }
                // substring(0) returns the whole trimmed text, so this only matches when the field
                // holds nothing but a dot.
                if (s.toString().trim { it <= ' ' }.substring(0) == ".") {
                    s = "0$s"
                    mGoodsPriceEt.setText(s)
                    mGoodsPriceEt.setSelection(s.length)
                }
                if (s.toString().startsWith("0")) {
                    if (s.toString().trim { it <= ' ' }.length > 1 && !s.toString().startsWith(".", 1)) {
                        mGoodsPriceEt.setText(s!!.subSequence(0, 1))
                        mGoodsPriceEt.setSelection(1)
                    }
                    return
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // This is the first attempt, starting the retry counter at 0.
        loadFeatureServiceData(0)
    }

    fun setOnAddGoodsListener(l: OnAddGoodsListener?) {
        mOnAddGoodsListener = l
    }

    /**
     * Resets the dialog for a new picture. The fields are cleared, the first spec row gets its
     * default name and a stock of 1, submit is enabled again, and added spec rows are removed.
     */
    fun update(bitmap: Bitmap) {
        mBitmap = bitmap
        setSubmitEnabled(true)
        mGoodsAvatarIv.setImageBitmap(bitmap)
        mGoodsNameEt.setText("")
        mGoodsPriceEt.setText("")
        mGoodsSnEt.setText("")
        mFirstSpecNameEt?.setText("均码")
        mFirstSpecNameEt?.clearFocus()
        mFirstSpecNumEt?.setText("1")
        mFirstSpecNumEt?.clearFocus()

        //清除所有后续添加过的
        val childCount = mGoodsSpecContainer.childCount
        if (childCount > 0) {
            // Goes backwards so that removing a child does not shift the indexes still to be
            // visited.
            for (index in childCount - 1 downTo 0) {
                val childAt = mGoodsSpecContainer.getChildAt(index)
                if (mFirstSpecView != childAt) {
                    mGoodsSpecContainer.removeView(childAt)
                }
            }
        }

        if (mFeatureServiceList == null) {
            loadFeatureServiceData(0)
        } else {
            for (item in mFeatureServiceList!!) {
                item.isSelected = false
            }
            mServiceAdapter?.setNewData(mFeatureServiceList)
        }
    }

    fun setSubmitEnabled(isEnabled: Boolean) {
        mSubmitTv.isEnabled = isEnabled
    }

    /**
     * Retries right away after each failed response, with no delay. Counts 0 through 5 each send a
     * request, so there are at most six attempts. After that it stops silently and leaves
     * mFeatureServiceList null.
     */
    private fun loadFeatureServiceData(retryCount: Int) {
        if(retryCount > 5){
            return
        }
        val param = StoreApi.createFeatureServiceParam()
        PPRequestProvider.get().mGlobalRequest.excute(PPParamSet(param)) { response ->
            if (response.hasException()) {
                loadFeatureServiceData(retryCount + 1)
                return@excute
            }
            // A null data result becomes an empty list. The cache is then non-null, so update will
            // not request again.
            val list = response.getData(param.tag) as List<SellerServiceItem>? ?: emptyList()
            mFeatureServiceList = list
            mServiceAdapter?.setNewData(list)
        }
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns without calling the
     * listener.
     */
    private fun submit() {
        val title = mGoodsNameEt.text.toString()
        if (title.isBlank()) {
            PPToast.show("请输入正确的标题")
            return
        }
        val price = mGoodsPriceEt.text.toString()
        // Empty or non-numeric text counts as 0.0 and is rejected. "0." is also rejected, while
        // "0.01" passes.
        if ((price.toDoubleOrNull() ?: 0.0) <= 0.0) {
            PPToast.show("请输入正确的价格")
            return
        }

        val goodsSpecList = ArrayList<GoodsColorSize>()
        val goodsSn = mGoodsSnEt.text.toString()
        //依次校验所有的商品规格item
        val count = mGoodsSpecContainer.childCount
        // Every container child is read as a spec row and must hold both spec fields. Stock text
        // that does not parse, such as "abc", becomes 0 and gets the "must be above 0" toast.
        // Stock must be between 1 and 999.
        for (i in 0 until count) {
            val child = mGoodsSpecContainer.getChildAt(i)
            val specNameEt = child.findViewById(R.id.et_goods_spec_name) as EditText
            val specNumEt = child.findViewById(R.id.et_goods_spec_number) as EditText
            val specName = specNameEt.text.toString()
            val specNum = specNumEt.text.toString()
            if (specName.isBlank()) {
                PPToast.show("规格不能为空")
                return
            }
            if (specName.length > 10) {
                PPToast.show("规格不能超过10个字")
                return
            }
            if (specNum.isBlank()) {
                PPToast.show("库存不能为空")
                return
            }
            val num = specNumEt.text.toString().toIntOrNull() ?: 0
            if (num <= 0) {
                PPToast.show("库存要大于0")
                return
            }
            if (num > 999) {
                PPToast.show("库存不能大于999")
                return
            }
            // Every spec is given the same fixed first value "如图", plus the entered name and
            // stock.
            goodsSpecList.add(GoodsColorSize("如图", specName, num))
        }


        val serviceList = ArrayList<String>()
        // Selected service ids are collected in the adapter's order. If nothing is selected, an
        // empty list is passed on.
        mServiceAdapter?.data?.forEach {
            if (it.isSelected) {
                serviceList.add(it.serviceId)
            }
        }

        val bitmap = mBitmap
        if(bitmap !=null){
            mOnAddGoodsListener?.onSubmit(bitmap, title, price, goodsSn, goodsSpecList, serviceList)
        }
    }


    /**
     * 添加商品规格
     */
    private fun addSpecItemLayout() {
        // The row is inflated without attaching it, then appended at the end of the container with
        // full width and wrap height.
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_seller_live_add_goods_spec_layout, mGoodsSpecContainer, false)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mGoodsSpecContainer.addView(itemView, layoutParams)
        val operateView = itemView.findViewById<ImageView>(R.id.iv_goods_spec_operate)
        // Added rows show a remove icon instead of the add icon, and a click removes only this
        // row.
        operateView.setImageResource(R.drawable.ic_seller_live_remove_goods_spec)
        operateView.setOnClickListener {
            mGoodsSpecContainer.removeView(itemView)
        }
    }


    /**
     * Shows the service name and a selected or normal icon, taken from each item's isSelected
     * flag.
     */
    private class ServiceAdapter() : PPBaseAdapter<SellerServiceItem>(R.layout.item_seller_live_add_goods_feature_service_layout) {
        override fun convert(helper: PPBaseViewHolder, item: SellerServiceItem) {
            helper.getView<TextView>(R.id.tv_service_name).text = item.serviceName
            helper.getView<ImageView>(R.id.iv_selected).setImageResource(if (item.isSelected) R.drawable.ic_selector_style02_selected else R.drawable.base_ic_selector_style02_normal)
        }
    }
}
