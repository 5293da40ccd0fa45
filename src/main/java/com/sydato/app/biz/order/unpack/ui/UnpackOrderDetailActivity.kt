/*
 * Lets a user split one order's goods into several packages and submit the split. The presenter
 * delivers data through the view callbacks: the order's goods, ready-made splits, express data and
 * package config. mGoodsList keeps the order's full set of SKUs, while mPackInfoList holds the
 * package cards shown by the adapter. The goods not yet assigned are recomputed each time as the
 * difference between the two. After each change to the packages, refreshAddPackBtnState recomputes
 * whether one more package may be added. One express selection, stored as a package index, decides
 * which package carries mExpressData, and confirmData sends that index along with every package's
 * SKUs.
 */
package com.sydato.app.biz.order.unpack.ui

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydato.app.biz.order.R
import com.sydato.app.biz.order.unpack.contract.UnpackOrderDetailContract
import com.sydato.app.biz.order.unpack.model.CanSplitPackageModel
import com.sydato.app.biz.order.unpack.model.ConfirmPackageModel
import com.sydato.app.biz.order.unpack.model.GoodsSpecModel
import com.sydato.app.biz.order.unpack.model.PackExpressModel
import com.sydato.app.biz.order.unpack.model.PackGoodsModel
import com.sydato.app.biz.order.unpack.model.PackInfoModel
import com.sydato.app.biz.order.unpack.model.PackageConfigModel
import com.sydato.app.biz.order.unpack.ui.adapter.UnpackOrderDetailAdapter
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.layout.PUIConstraintLayout
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.lib.uikit.widget.dialog.builder.SelectDialogBuilder
import com.sydato.app.lib.uikit.widget.dialog.model.PPSelectItemData
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView

/**
 * Serves as the MVP view for the unpack contract, as the click listener for the two bottom
 * buttons, and as the child-click listener for the buttons inside each package card.
 */
class UnpackOrderDetailActivity : PPBaseMvpActivity<UnpackOrderDetailContract.Presenter>(), UnpackOrderDetailContract.IView, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    companion object {
        /**
         * Request code used to start the goods picker; onActivityResult only handles results
         * carrying this code together with RESULT_OK.
         */
        const val RESULT_UNPACK_GOODS: Int = 1
    }

    lateinit var mAdapter: UnpackOrderDetailAdapter
    /**
     * Footer view holding the add-package button; it is inflated once and attached below all
     * package cards.
     */
    lateinit var mFootView: View
    /**
     * Read from the "order_id" intent extra and passed unchanged to the presenter for both loading
     * and confirming, so it is null if the extra is absent.
     */
    var mOrderId: String? = null
    lateinit var mTvAddPack: PUIRoundTextView

    /**
     * 包裹最大支持数量
     */
    private var mMaxPackageCount: Int = 10

    /**
     * 选中的物流包裹
     */
    private var mPackSelectExpress: PPSelectItemData? = null
    /**
     * Set only when the delivered express data has a non-blank invoice number; copied onto the
     * selected package by onSelectPackLogistics.
     */
    private var mExpressData: PackExpressModel? = null

    /**
     * 商品最大sku数量
     */
    private var mMaxSkuCount = 0

    /**
     * 是否可继续新增包裹
     */
    private var mCanAddPack: Boolean = true
    /**
     * The adapter receives this same list instance through setNewData, so in-place changes
     * followed by notifyDataSetChanged update the screen; the list is cleared and refilled rather
     * than replaced for this reason.
     */
    private var mPackInfoList: ArrayList<PackInfoModel> = arrayListOf()
    /**
     * The order's complete goods list; splitting never edits it, because resetGoodsData works on
     * copies.
     */
    private var mGoodsList: ArrayList<PackGoodsModel> = arrayListOf()

    override fun attachPresenter(): UnpackOrderDetailContract.Presenter = UnpackOrderDetailContract.Presenter(this)

    override fun attachLayoutRes(): Int = R.layout.activity_unpack_order_detail

    /**
     * The list and footer must exist before loadData, because presenter callbacks touch mAdapter
     * and mTvAddPack; initExtra must run before loadData so that mOrderId is set.
     */
    override fun initView() {
        initImmersionBar().statusBarColor(R.color.color_FFFFFF).addTag(getTAG()).init()
        findViewById<PUIRoundTextView>(R.id.tvConfirmUnpack).setOnClickListener(this)
        findViewById<PUIRoundTextView>(R.id.tvExpressPack).setOnClickListener(this)
        initRecyclerView()
        initExtra()
        loadData()
    }

    private fun loadData() {
        // The loading state stays until a presenter callback switches to the content, error or
        // empty layout.
        findViewById<PUIMultiStatesLayout>(R.id.statusLayout).showLoadingLayout()
        mPresenter.getPackGoodsList(mOrderId)
    }

    private fun initExtra() {
        mOrderId = intent.getStringExtra("order_id")
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).run {
            mAdapter = UnpackOrderDetailAdapter()
            mAdapter.onItemChildClickListener = this@UnpackOrderDetailActivity
            layoutManager = LinearLayoutManager(this@UnpackOrderDetailActivity)
            adapter = mAdapter
            addFootView()
            initPackCount()
        }
    }

    private fun addFootView() {
        mFootView = View.inflate(this, R.layout.foot_unpack_order, null)
        mTvAddPack = mFootView.findViewById(R.id.tvAddPack)
        mTvAddPack.setOnClickListener {
            addPack()
        }
        mAdapter.addFooterView(mFootView)
    }

    /**
     * Starts with two empty packages so the page shows cards before any data arrives.
     */
    private fun initPackCount() {
        //初始化空数据，用于填充展示
        for (i in 0..1) {
            mPackInfoList.add(PackInfoModel())
        }
        mAdapter.setNewData(mPackInfoList)
    }

    /**
     * 加载失败
     */
    override fun onShowErrorLayout() {
        findViewById<PUIMultiStatesLayout>(R.id.statusLayout).showErrorLayout()
    }

    /**
     * 加载无数据
     */
    override fun onShowEmptyLayout() {
        findViewById<PUIMultiStatesLayout>(R.id.statusLayout).showEmptyLayout()
    }

    /**
     * 获取订单商品数据
     */
    override fun onShowPackGoodsList(goodsList: ArrayList<PackGoodsModel>?) {
        // The content layout is shown even when the list is empty; in that case the early return
        // leaves mMaxSkuCount at 0.
        findViewById<PUIMultiStatesLayout>(R.id.statusLayout).showContentLayout()
        if (goodsList.isNullOrEmpty()) {
            return
        }
        mGoodsList = goodsList
        //统计订单商品的sku数量
        var skuCount = 0
        mGoodsList.forEach {
            // Assumes every specInfoList is a non-null ArrayList; two goods with 3 and 2 specs
            // give mMaxSkuCount 5.
            skuCount += (it.specInfoList as ArrayList<GoodsSpecModel>).size
        }
        mMaxSkuCount = skuCount
        refreshAddPackBtnState()
    }

    /**
     * 拆分商品列表
     */
    override fun onShowPackCanSplitGoodsList(packageList: ArrayList<CanSplitPackageModel>) {
        if (packageList.isEmpty()) {
            return
        }
        // Replaces the current packages with the server's split, one card per entry; any express
        // models on the old cards are dropped with them.
        mPackInfoList.clear()
        packageList.forEach {
            val packInfoModel = PackInfoModel()
            packInfoModel.goodsList = it.goodsList
            mPackInfoList.add(packInfoModel)
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 物流信息
     */
    override fun onShowExpressData(packExpressModel: PackExpressModel) {
        if (packExpressModel.invoiceNo.isNullOrBlank()) {
            return
        }
        mExpressData = packExpressModel
        // The express section and its selector are shown only for usable express data, and the
        // selection starts at "不使用" with id -1.
        findViewById<PUIConstraintLayout>(R.id.clExpress).visibility = View.VISIBLE
        mPackSelectExpress = PPSelectItemData("不使用", "-1")
        findViewById<PUIRoundTextView>(R.id.tvExpressPack).text = mPackSelectExpress?.value
    }

    /**
     * 新增包裹
     */
    private fun addPack() {
        // When adding is blocked, the message depends on which limit applied: below the package
        // maximum it must be the SKU limit.
        if (mCanAddPack) {
            mPackInfoList.add(PackInfoModel())
            mAdapter.notifyDataSetChanged()
            refreshAddPackBtnState()
        } else if (mPackInfoList.size < mMaxPackageCount) {
            PPToast.show("最大值不能大于当前剩余待发sku的总数")
        } else {
            PPToast.show("已超出拆包裹数量，目前最多可支持拆分${mMaxPackageCount}个包裹")
        }
    }

    /**
     * 拆分包裹约束：<br></br>
     * 1.剩余未拆分商品总数>0<br></br>
     * 2.当前包裹数量<=商品SKU总数<br></br>
     * 3.包裹数量不超过包裹最大支持数量<br></br>
     */
    private fun refreshAddPackBtnState() {
        // Each filled package adds its spec entries, and each empty package reserves one SKU.
        // Example: with 5 SKUs, one package of 2 specs and two empty ones give remainCount 5-2-2 =
        // 1, so adding stays enabled. A fourth, empty package would make it 0.
        var skuCount = 0
        var otherCount = 0
        mPackInfoList.forEach {
            val goodsList = it.goodsList
            if (goodsList.isNullOrEmpty()) {
                otherCount++
            } else {
                goodsList.forEach {
                    skuCount += it.specInfoList?.size ?: 0
                }
            }
        }
        //剩余未拆分商品总数的剩余商品总数
        val remainCount = mMaxSkuCount - skuCount - otherCount
        // Adding requires all three: fewer packages than SKUs, fewer than the configured maximum,
        // and at least one SKU not yet spoken for.
        if (mPackInfoList.size < mMaxSkuCount && mPackInfoList.size < mMaxPackageCount && remainCount > 0) {
            mTvAddPack.setBorderColor(ContextCompat.getColor(this, R.color.color_FF682F))
            mTvAddPack.setTextColor(ContextCompat.getColor(this, R.color.color_FF682F))
            mCanAddPack = true
        } else {
            mTvAddPack.setBorderColor(ContextCompat.getColor(this, R.color.color_999999))
            mTvAddPack.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
            mCanAddPack = false
        }
    }

    /**
     * 选择分配商品
     */
    private fun toSelectGoodsAc(packPos: Int) {
        // The picker only gets SKUs not yet in any package; packPos goes with it and comes back as
        // KEY_PACK_POS.
        val goodsList: ArrayList<PackGoodsModel> = resetGoodsData()
        if (goodsList.isEmpty()) {
            PPToast.show("商品已全部分配完")
            return
        }
        startActivityForResult(UnpackGoodsActivity.getIntent(this, goodsList, packPos), RESULT_UNPACK_GOODS)
    }

    /**
     * 整理所有数据
     */
    private fun resetGoodsData(): ArrayList<PackGoodsModel> {
        // Builds fresh goods and spec objects, so the removals below never change mGoodsList; only
        // the fields copied here reach the picker.
        val resultList = arrayListOf<PackGoodsModel>()
        mGoodsList.forEach { goods ->
            val skuList = arrayListOf<GoodsSpecModel>()
            (goods.specInfoList as ArrayList<GoodsSpecModel>).forEach {
                skuList.add(GoodsSpecModel(goodsId = it.goodsId, specId = it.specId, specName = it.specName, quantity = it.quantity))
            }
            resultList.add(PackGoodsModel(goodsId = goods.goodsId, goodsName = goods.goodsName, goodsImage = goods.goodsImage, specInfoList = skuList))
        }
        // Removes every SKU already placed in a package, which leaves exactly the unassigned ones.
        mPackInfoList.forEach { pack ->
            pack.goodsList?.forEach { goods ->
                goods.specInfoList!!.forEach {
                    filterSkuState(resultList, it)
                }
            }
        }
        return resultList
    }

    /**
     * Matches on goodsId and specId only, not quantity, and removes just the first match, dropping
     * the goods once it has no specs left. Returning right after the removal means neither
     * iterator moves on over a list that has just changed.
     */
    private fun filterSkuState(resultList: ArrayList<PackGoodsModel>, sku: GoodsSpecModel) {
        resultList.forEachIndexed { goodsIndex, goods ->
            goods.specInfoList!!.forEachIndexed { skuIndex, specInfoModel ->
                if (specInfoModel.goodsId == sku.goodsId && specInfoModel.specId == sku.specId) {
                    goods.specInfoList?.removeAt(skuIndex)
                    // 如果当前sku列表为空的话，商品也移除
                    if (goods.specInfoList?.isEmpty() == true) {
                        resultList.removeAt(goodsIndex)
                    }
                    return
                }
            }
        }
    }

    /**
     * 删除sku商品
     */
    fun deletePackSpec(deleteSpecModel: GoodsSpecModel) {
        // Removes the first spec across all packages with the same goodsId and specId, and drops
        // its goods if no specs remain. The return exits the whole method after that one removal,
        // then the list and the add button are refreshed.
        mPackInfoList.forEach { pack ->
            val goodsList = pack.goodsList
            if (!goodsList.isNullOrEmpty()) {
                goodsList.forEachIndexed { goodsIndex, goods ->
                    if (goods.goodsId == deleteSpecModel.goodsId) {
                        val specInfoList = goods.specInfoList as ArrayList<GoodsSpecModel>
                        specInfoList.forEachIndexed { index, goodsSpecModel ->
                            if (goodsSpecModel.specId == deleteSpecModel.specId) {
                                specInfoList.removeAt(index)
                                if (specInfoList.size == 0) {
                                    //移除当前商品
                                    goodsList.removeAt(goodsIndex)
                                } else {
                                    goodsList[goodsIndex].specInfoList = specInfoList
                                }
                                pack.goodsList = goodsList
                                mAdapter.notifyDataSetChanged()
                                refreshAddPackBtnState()
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    private fun onShowExpressDialog() {
        val selectList: ArrayList<PPSelectItemData> = arrayListOf()
        // One option per package, labelled from 1 with a zero-based id; with 3 packages the ids
        // are "0", "1", "2" and then "-1" for no package.
        mPackInfoList.forEachIndexed { index, _ ->
            selectList.add(PPSelectItemData("包裹${index + 1}", index.toString()))
        }
        selectList.add(PPSelectItemData("不使用", "-1"))
        PPDialog.SelectBuilder(this)
            .setTitle("包裹选择")
            .setChooseData(mPackSelectExpress)
            .setData(selectList)
            .setSelectListener(object : SelectDialogBuilder.OnSelectListener {
                override fun onSelect(dialog: PPDialog, listData: List<PPSelectItemData>) {
                    // Only the first selected item is used.
                    mPackSelectExpress = listData[0]
                    findViewById<PUIRoundTextView>(R.id.tvExpressPack).text = mPackSelectExpress?.value
                    onSelectPackLogistics()
                }
            })
            .show()
    }

    //选择 包裹
    private fun onSelectPackLogistics() {
        // Clearing every package first means at most one package carries the express model.
        mPackInfoList.forEach {
            it.expressModel = null
        }
        // Id "-1" means no package uses the express data.
        val index = mPackSelectExpress?.id!!.toInt()
        if (index != -1) {
            mPackInfoList[index].expressModel = mExpressData
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 页面点击事件
     */
    override fun onClick(view: View) {
        when (view.id) {
            //确认拆包
            R.id.tvConfirmUnpack -> {
                // checkPackData must pass before the dialog opens, and the packages are submitted
                // only from the dialog's confirm button.
                if (checkPackData()) {
                    PPDialog.MessageBuilder(this)
                        .setTitle("确认拆包？")
                        .setMessage("*请仔细确认包裹内容，拆分后的包裹不可合并")
                        .setLeftBtn("取消")
                        .setRightBtn("确认", object : MessageDialogBuilder.OnClickListener {
                            override fun onClick(dialog: PPDialog, text: String) {
                                confirmData()
                            }
                        })
                        .show()
                }
            }

            //快递包裹选择
            R.id.tvExpressPack -> {
                onShowExpressDialog()
            }
        }
    }

    /**
     * Flattens each package's goods into one SKU list per package, keeping package order, so the
     * goods grouping is not sent.
     */
    private fun confirmData() {
        val packageInfoList = arrayListOf<ConfirmPackageModel.PackageInfoList>()
        var expressIndex = "-1"
        mPackInfoList.forEachIndexed { index, packInfoModel ->
            val skuList = arrayListOf<GoodsSpecModel>()
            packInfoModel.goodsList?.forEach { goods ->
                skuList.addAll(goods.specInfoList!!)
            }
            if (packInfoModel.expressModel != null) {
                // Only one package can hold an express model, so this ends as that package's
                // index, or "-1" if none does.
                expressIndex = index.toString()
            }
            packageInfoList.add(ConfirmPackageModel.PackageInfoList(specInfoList = skuList))
        }
        val orderDetailModel = ConfirmPackageModel()
        orderDetailModel.orderId = mOrderId
        orderDetailModel.packageInfoList = packageInfoList
        orderDetailModel.useLogisticsPackageIndex = expressIndex
        // A successful submit returns through onConfirmSuccess, which closes the page.
        mPresenter.confirmPackage(orderDetailModel)
    }

    /**
     * Rejects a split if any package is empty or if any SKU is still unassigned, and shows the
     * matching toast.
     */
    private fun checkPackData(): Boolean {
        mPackInfoList.forEach {
            if (it.goodsList.isNullOrEmpty()) {
                PPToast.show("包裹不能为空")
                return false
            }
        }
        if (resetGoodsData().isNotEmpty()) {
            PPToast.show("还有未被分配的商品，请分配完成后再确认拆包")
            return false
        }
        return true
    }

    /**
     * 跳转回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_UNPACK_GOODS) {
            // Assumes a RESULT_OK reply always has data with the selected list; packPos falls back
            // to 0 if the extra is missing.
            val selectGoodsList: ArrayList<PackGoodsModel> = data!!.getSerializableExtra("KEY_SELECT_GOODS_LIST") as ArrayList<PackGoodsModel>
            val packPos: Int = data.getIntExtra("KEY_PACK_POS", 0)
            val oldList: ArrayList<PackGoodsModel>? = mPackInfoList[packPos].goodsList
            // An empty package takes the returned list as it is.
            if (oldList.isNullOrEmpty()) {
                mPackInfoList[packPos].goodsList = selectGoodsList
            } else {
                // Merges by goodsId. Example: a package holding goods A with spec a1 that receives
                // A with a2 and B with b1 ends with A [a1, a2] and B.
                selectGoodsList.forEach { newGoods ->
                    val oldIndex = oldList.indexOfFirst { oldGoods ->
                        oldGoods.goodsId == newGoods.goodsId
                    }
                    if (oldIndex != -1) {
                        oldList[oldIndex].specInfoList?.addAll(newGoods.specInfoList!!)
                    } else {
                        oldList.add(newGoods)
                    }
                }
            }
            mAdapter.notifyDataSetChanged()
            refreshAddPackBtnState()
        }
    }

    /**
     * 子view的点击事件
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The adapter position is used directly as the index into mPackInfoList.
        when (view?.id) {
            R.id.ivAddGoods,
            R.id.tvAddGoods -> {
                toSelectGoodsAc(position)
            }
            R.id.ivDeletePack -> {
                val goodsList = mPackInfoList[position].goodsList
                //当前包裹为空，直接删除
                if (goodsList.isNullOrEmpty()) {
                    mPackInfoList.removeAt(position)
                    // Keeps the express selection pointing at the same package. Deleting the
                    // selected one resets it to "不使用", and a later one shifts down by one.
                    // Example: selected id 2 ("包裹3") and deleting position 0 gives id "1" labelled
                    // "包裹2".
                    mPackSelectExpress?.id?.toInt()?.let {
                        if (it == position) {
                            mPackSelectExpress = PPSelectItemData("不使用", "-1")
                            findViewById<PUIRoundTextView>(R.id.tvExpressPack).text = mPackSelectExpress?.value
                        } else if (it > position) {
                            mPackSelectExpress = PPSelectItemData("包裹$it", (it - 1).toString())
                            findViewById<PUIRoundTextView>(R.id.tvExpressPack).text = mPackSelectExpress?.value
                        }
                    }
                    adapter?.notifyDataSetChanged()
                    refreshAddPackBtnState()
                    return
                }
                // In this dialog the left button confirms and the right one cancels. Goods in the
                // removed package become unassigned again, because resetGoodsData derives them
                // from the remaining packages.
                PPDialog.MessageBuilder(this)
                    .setTitle("确认删除？")
                    .setMessage("删除后当前包裹的商品需要重新分配，确认删除？")
                    .setLeftBtn("确认", object : MessageDialogBuilder.OnClickListener {
                        override fun onClick(dialog: PPDialog, text: String) {
                            mPackInfoList.removeAt(position)
                            mPackSelectExpress?.id?.toInt()?.let {
                                if (it == position) {
                                    mPackSelectExpress = PPSelectItemData("不使用", "-1")
                                    findViewById<PUIRoundTextView>(R.id.tvExpressPack).text = mPackSelectExpress?.value
                                } else if (it > position) {
                                    mPackSelectExpress = PPSelectItemData("包裹$it", (it - 1).toString())
                                    findViewById<PUIRoundTextView>(R.id.tvExpressPack).text = mPackSelectExpress?.value
                                }
                            }
                            adapter?.notifyDataSetChanged()
                            refreshAddPackBtnState()
                        }
                    })
                    .setRightBtn("取消")
                    .show()
            }
        }
    }

    /**
     * 确认后返回上一个页面
     */
    override fun onConfirmSuccess() = finish()

    /**
     * 包裹配置信息
     */
    override fun onSetPackageConfig(packageConfig: PackageConfigModel) {
        // Throws if the config has no maximum; the add button keeps its current state until the
        // next package change calls refreshAddPackBtnState.
        mMaxPackageCount = packageConfig.splitPackageMaxQuantity!!
    }
}
