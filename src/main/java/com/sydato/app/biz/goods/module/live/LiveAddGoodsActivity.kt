/*
 * Shows every goods item for a live room in a selectable list and passes the chosen goods ids to
 * the edit-goods page. On start it reads the room id and title from the intent, sets up the list
 * and requests pages one after another until a page comes back empty. Only then does it show the
 * accumulated list with every effective item preselected. Item taps, the select-all box and the
 * confirm button all change or read the `isSelect` flags on the adapter's data. Each change is
 * followed by `calculateSelectCount`, which keeps the confirm label, its enabled state and the
 * select-all box in step with those flags.
 */
package com.sydato.app.biz.goods.module.live

import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.goods.R
import com.sydato.app.biz.goods.model.goods.GoodsModel
import com.sydato.app.biz.goods.net.LiveApi
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 添加直播间商品界面
 */
class LiveAddGoodsActivity : PPBaseActivity(), View.OnClickListener {

    private lateinit var mStateLayout: PUIMultiStatesLayout
    private lateinit var mRvGoods: RecyclerView
    private lateinit var mTvConfirm: TextView
    private lateinit var mTopBar: PUITopBar
    private lateinit var mCbAllSelect: CheckBox
    private val mPPRequest = PPRequest()
    private var mAdapter: LiveGoodsAdapter? = null
    /**
     * Index of the next page to request; it starts at 0 and goes up once for each non-empty page
     * received.
     */
    private var mPage = 0
    /**
     * Collects the items from every page received so far; the adapter is given this list only
     * after paging ends.
     */
    private var mGoodsData = ArrayList<GoodsModel>()
    private var mRoomId: String? = null
    private var mRoomTitle: String? = null

    override fun attachLayoutRes(): Int = R.layout.biz_goods_activity_live_add_goods

    override fun initView() {
        initExtraData()
        initImmersionBar()
                .statusBarColor(R.color.color_FFFFFF)
                .addTag(TAG)
                .init()
        mStateLayout = findViewById(R.id.statesLayout)
        mRvGoods = findViewById(R.id.rv_goods)
        mTvConfirm = findViewById(R.id.tv_confirm)
        mTvConfirm.setOnClickListener(this)
        mTopBar = findViewById(R.id.topBar)
        mCbAllSelect = findViewById(R.id.cb_all_choose)
        mCbAllSelect.setOnClickListener(this)
        mRoomTitle?.let {
            mTopBar.setTitle(it)
        }
        initRecyclerView()
        loadData()
    }

    private fun initExtraData() {
        intent?.let {
            if(it.hasExtra("roomId"))
                mRoomId = it.getStringExtra("roomId")
            if(it.hasExtra("roomTitle"))
                mRoomTitle = it.getStringExtra("roomTitle")
        }
    }

    private fun initRecyclerView() {
        mAdapter = LiveGoodsAdapter()
        // Only effective items toggle. Convert registers the child click only for effective rows,
        // so this check is a second guard.
        mAdapter?.setOnItemChildClickListener { baseQuickAdapter, _, i ->
            val item = baseQuickAdapter.data[i] as GoodsModel
            if (item.isEffective())
                item.isSelect = !item.isSelect
            // The whole list is redrawn so the row checkbox reflects the new flag, and then the
            // footer and select-all box are recomputed.
            baseQuickAdapter.notifyDataSetChanged()
            calculateSelectCount()
        }
        mRvGoods.adapter = mAdapter
        val layoutManager = LinearLayoutManager(this)
        mRvGoods.layoutManager = layoutManager
    }

    /**
     * Counts effective items that are selected; items that are not effective are ignored both for
     * the count and for the all-selected test. Example: with 3 effective items of which 2 are
     * selected, the label reads 确定(2), the button is enabled and the select-all box is unchecked.
     * An empty list, or one with no effective items, gives 0 and a checked box.
     */
    private fun calculateSelectCount(){
        val data = mAdapter?.data
        var selectCount = 0
        var isAllSelected = true
        if(data != null && data.isNotEmpty()){
            data.forEach {
                if(it.isEffective()){
                    if(it.isSelect)
                        selectCount++
                    else
                        isAllSelected = false
                }
            }
        }
        mTvConfirm.isEnabled = selectCount != 0
        mTvConfirm.text = "确定($selectCount)"
        mCbAllSelect.isChecked = isAllSelected
    }

    /**
     * Each successful non-empty page is appended, `mPage` is incremented and this method calls
     * itself. Example: pages 0 and 1 return items and page 2 is empty, so three requests are made
     * and `mPage` ends at 3. The loading layout is shown again before each request.
     */
    private fun loadData() {
        mStateLayout.showLoadingLayout()
        val param = LiveApi.createRoomLiveGoodsListParam(mRoomId, mPage)
        mPPRequest.excute(PPParamSet(param)) {
            // Any failed request shows the empty layout, and this happens even when earlier pages
            // already filled `mGoodsData`.
            if (it.hasException()) {
                mStateLayout.showEmptyLayout()
                return@excute
            }
            val data = it.getData(param.tag) as ArrayList<GoodsModel>?
            if (data == null || data.isEmpty()) {
                if (mGoodsData.isNotEmpty()) {
                    mStateLayout.showContentLayout()
                    // Every effective item starts selected, so the first count shows all of them
                    // and the select-all box comes out checked.
                    mGoodsData.forEach { goods ->
                        if(goods.isEffective())
                            goods.isSelect = true
                    }
                    mAdapter?.setNewData(mGoodsData)
                    calculateSelectCount()
                } else {
                    mStateLayout.showEmptyLayout()
                }
                return@excute
            }
            mGoodsData.addAll(data)
            mPage++
            loadData()
        }
    }

    override fun onClick(v: View) {
        when {
            v.id == R.id.tv_confirm -> {
                // Only effective, selected items with a non-null `goodsId` are sent. The list may
                // be empty only if the button was clicked while disabled.
                val selectGoods = ArrayList<String>()
                val data = mAdapter?.data
                if(data != null && data.isNotEmpty()){
                    data.forEach {
                        if(it.isEffective() && it.isSelect){
                            it.goodsId?.let {goodsId->
                                selectGoods.add(goodsId)
                            }
                        }
                    }
                }
                PRouter.build("/goods/live/editGoods")
                        .withSerializable("roomSelectGoods", selectGoods)
                        .withString("roomId", mRoomId)
                        .navigation()
            }
            // The CheckBox has already toggled `isChecked` by the time this runs. That new state
            // is stored in `isSelected` and copied to every effective item. `calculateSelectCount`
            // then sets `isChecked` again from the actual flags. When the list is empty nothing is
            // changed.
            v.id == R.id.cb_all_choose -> {
                val data = mAdapter?.data
                if(data != null && data.isNotEmpty()){
                    mCbAllSelect.isSelected = mCbAllSelect.isChecked
                    data.forEach {
                        if(it.isEffective())
                            it.isSelect = mCbAllSelect.isSelected
                    }
                    mAdapter?.notifyDataSetChanged()
                    calculateSelectCount()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops the paging callbacks from touching views after the activity is
        // destroyed.
        mPPRequest.cancel()
    }

    class LiveGoodsAdapter: PPBaseAdapter<GoodsModel>(R.layout.biz_goods_item_live_goods_layout){
        /**
         * Rows are recycled, so every branch below sets its views explicitly: overlay visibility,
         * alpha, price visibility and the sales and code texts. Otherwise values from an earlier
         * item would show through.
         */
        override fun convert(helper: PPBaseViewHolder, item: GoodsModel) {
            val flGoodsSelect = helper.getView<View>(R.id.fl_goods_select)
            val tvOriginalPrice = helper.getView<TextView>(R.id.tv_original_price)
            val tvGoodsPrice = helper.getView<TextView>(R.id.tv_goods_price)
            val ivGoodsImg = helper.getView<ImageView>(R.id.iv_goods_img)
            val cbGoodsSelect = helper.getView<CheckBox>(R.id.cb_goods_select)
            val vGoodsState = helper.getView<View>(R.id.v_goods_state)
            val ivGoodsStateImg = helper.getView<ImageView>(R.id.iv_goods_state_img)
            if(item.isEffective())
                helper.addOnClickListener(R.id.fl_goods_select)
            Mario.with(mContext).url(item.defaultImage).into(ivGoodsImg)
            // The ifShow values 0 and 2 are checked before `closed`. An item matching both shows
            // only the ifShow overlay.
            if(item.ifShow == 0) {
                vGoodsState.visibility = View.VISIBLE
                ivGoodsStateImg.setImageResource(R.drawable.biz_goods_if_show)
                flGoodsSelect.alpha = 0.5f
            }else if(item.ifShow == 2){
                vGoodsState.visibility = View.VISIBLE
                ivGoodsStateImg.setImageResource(R.drawable.biz_goods_if_show)
                flGoodsSelect.alpha = 0.5f
            }else if(item.closed == 1){
                vGoodsState.visibility = View.VISIBLE
                ivGoodsStateImg.setImageResource(R.drawable.biz_goods_is_close)
                flGoodsSelect.alpha = 0.5f
            }else{
                vGoodsState.visibility = View.GONE
                flGoodsSelect.alpha = 1f
            }
            helper.setText(R.id.tv_goods_title, item.description)
            // With an activity item, the discounted price is shown and the pack price is struck
            // through as the original. If `discountPackPriceDiv` is null, the price text is
            // cleared.
            if (item.activityItem != null) {
                var priceBuilder: SpannableStringBuilder? = null
                if (item.activityItem != null && item.activityItem!!.discountPackPriceDiv != null)
                    priceBuilder = item.activityItem?.discountPackPriceDiv?.let {
                        PriceFormatUtil.getFormatPrice(it, 14, 12)
                    }
                tvGoodsPrice.text = priceBuilder
                tvOriginalPrice.visibility = View.VISIBLE
                tvOriginalPrice.text = String.format("¥%s", item.packPrice)
                val paint = tvOriginalPrice.paint
                paint.isAntiAlias = true //抗锯齿
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG // 设置中划线
                // Setting `paintFlags` replaces all flags with anti-aliasing plus strike-through,
                // which covers the two paint changes just above.
                tvOriginalPrice.paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                // Without an activity item, the pack price is the only price shown, and the price
                // text is cleared when `packPrice` is null.
                tvGoodsPrice.text = if (item.packPrice != null) PriceFormatUtil.getFormatPrice(item.packPrice!!, 14, 12) else null
                tvOriginalPrice.visibility = View.GONE
            }
            if (item.salesVolumeDesc.isNullOrEmpty())
                helper.setText(R.id.tv_goods_sales, "")
            else
                helper.setText(R.id.tv_goods_sales, item.salesVolumeDesc)
            if (item.code.isNullOrEmpty())
                helper.setText(R.id.tv_goods_sn, "")
            else {
                helper.setText(R.id.tv_goods_sn, String.format("货号：%s", item.code))
            }
            // The checkbox only mirrors `isSelect`; taps are handled through the `fl_goods_select`
            // child click in the activity.
            cbGoodsSelect.isChecked = item.isSelect
        }

    }
}
