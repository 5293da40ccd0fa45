package com.sydato.module.goods.details.ui

import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.chat.Handler2Chat
import com.galvito.pilaipiwang.model.dialog.DialogListBean
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.galvito.pilaipiwang.ui.dialog.BaseListDialog
import com.galvito.pilaipiwang.ui.dialog.live.FullReduceDialog
import com.sydato.app.biz.home.model.goods.GoodsLabelModel
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.module.goods.details.adapter.GoodsMultiDescAdapter
import com.sydato.module.goods.details.contract.GoodsDetailsContract
import com.sydato.module.goods.details.dialog.GoodsAttrListSheet
import com.sydato.module.goods.details.dialog.PPGoodsDetailShopSheet
import com.sydato.module.goods.details.model.GoodsDetailModel
import com.sydato.module.goods.details.model.multi.MultiGoodsDescModel
import com.sydato.module.goods.ui.AutoDistributionActivity
import com.sydato.module.seller.service.ui.GoodsServiceTextDialog
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

open class GoodsDetailsActivity : PPBaseMvpActivity<GoodsDetailsContract.Presenter>(),
    GoodsDetailsContract.IView, View.OnClickListener, GoodsMultiDescAdapter.OnGoodsRecommendClickListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    private var mRecommendGoodsPage: Int = 0 //商品推荐页面
    private lateinit var mCollectIv: ImageView //收藏按钮
    private var mGoodsDetailsAdapter: GoodsMultiDescAdapter? = null
    private var mServiceDetailSheet: GoodsServiceTextDialog? = null
    private var mGoodsInfo: GoodsDetailModel? = null
    private var mGoodsAttrListSheet: GoodsAttrListSheet? = null
    private var mHandler2Chat: Handler2Chat? = null
    private var isAddRecommendIcon = false

    @JvmField
    var mSourceType: Int = 0          //详情的来源
    @JvmField
    var mSourceName: String? = null   //商品来源名称
    @JvmField
    var mSourceRelatedId: String? = null   //商品来源关联ID
    @JvmField
    var mGoodsId: String? = null
    @JvmField
    var mRelatedSourceBizData : ArrayList<String>? = null   //关联来源的业务ID 和 类型


    override fun onClick(v: View?) {
        when (v?.id) {
            //顶部标签栏
            R.id.fl_topbar_navi_goods_container,         //商品
            R.id.fl_topbar_navi_evaluate_container,      //评价
            R.id.fl_topbar_navi_store_container,         //店铺
            R.id.fl_topbar_navi_desclist_container -> {  //图文详情
                // Navigation goes ahead only when isFastDoubleClick returns true. Indexes 0 to 3
                // follow the tab order goods, evaluate, store, desc list.
                if (ButtonClickUtils.isFastDoubleClick(200)) {
                    val index = when (v?.id) {
                        R.id.fl_topbar_navi_goods_container -> 0
                        R.id.fl_topbar_navi_evaluate_container -> 1
                        R.id.fl_topbar_navi_store_container -> 2
                        R.id.fl_topbar_navi_desclist_container -> 3
                        else -> 0
                    }
                    onSwitchTopBarNaviType(index, true)
                }
            }

            //选择属性
            R.id.ll_goods_attr_info_container -> {
                if (ButtonClickUtils.isFastDoubleClick()) {
                    // The sheet is built once and reused on later taps. If no attribute rows exist
                    // it is not kept, so the next tap tries again.
                    if (mGoodsAttrListSheet == null) {
                        val goodsInfo = mPresenter.getMGoodsInfo() ?: run {
                            // Each early return tracks the click itself, because returning skips
                            // the tracking call at the end of onClick.
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return
                        }
                        val list = ArrayList<GoodsAttrListSheet.AttrModel>()
                        goodsInfo.attrList?.forEach {
                            val firstAttr = it.parentName
                            val secondAttr = it.attrName
                            // Only rows with both a parent name and an attribute name are shown.
                            // The goods code is appended as the last row.
                            if (!firstAttr.isNullOrEmpty() && !secondAttr.isNullOrEmpty()){
                                list.add(GoodsAttrListSheet.AttrModel(it.parentName,it.attrName))
                            }
                        }
                        val code = goodsInfo.code //商品编码
                        if (code != null) list.add(GoodsAttrListSheet.AttrModel("货号", code))
                        if (list.isNotEmpty()) {
                            mGoodsAttrListSheet = GoodsAttrListSheet(this@GoodsDetailsActivity)
                            mGoodsAttrListSheet?.setNewData(list)
                        }
                    }
                    mGoodsAttrListSheet?.let { sheet ->
                        PPSafeDialogUtils.showDialogSafely(sheet)
                    }
                }
            }
            //选择服务
            R.id.ll_service_container -> {
                if (ButtonClickUtils.isFastDoubleClick()) {
                    // Cached like the attribute sheet. Services without a name are dropped, and a
                    // missing description becomes an empty string.
                    if (mServiceDetailSheet == null) {
                        val featureServiceList = mPresenter.getMGoodsInfo()?.featureServiceList ?: run {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return
                        }
                        val list = ArrayList<GoodsServiceTextDialog.ServiceModel>()
                        featureServiceList.forEach{
                            val name = it.serviceName
                            if (!name.isNullOrEmpty()) list.add(GoodsServiceTextDialog.ServiceModel(it.serviceName,it.serviceDescription?:""))
                        }
                        if (list.isNotEmpty()) {
                            mServiceDetailSheet = GoodsServiceTextDialog(this@GoodsDetailsActivity)
                            mServiceDetailSheet?.setNewData(list)
                        }
                    }
                    mServiceDetailSheet?.let { PPSafeDialogUtils.showDialogSafely(it) }
                }
            }

            //跳转到店铺详情
            R.id.ll_btm_store_label,          //店家标签
            R.id.v_store_info -> {                 //店家信息
                if (ButtonClickUtils.isFastDoubleClick()) {
                    val storeId = mPresenter.getMGoodsInfo()?.storeId
                    if (!storeId.isNullOrEmpty()) {
                        ARouter.getInstance().build("/store/detail")
                            .withString("storeId", storeId).withInt("sourceType", mSourceType).navigation()
                    }
                }
            }

            //客服服务
            R.id.ll_btm_service_label -> { //客服标签
                if (checkLoginState()) {
                    // Chat needs both the store id and the store name.
                    if(mPresenter.getMStoreId() == null || mPresenter.getMStoreName() == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    val coordinates = IntArray(2)
                    v!!.getLocationOnScreen(coordinates)
                    // The chat popup is anchored 20dp left of the tapped view's x position on
                    // screen.
                    val offsetX = coordinates[0] - DeviceUtil.dipToPx(this@GoodsDetailsActivity,20f)
                    mHandler2Chat = Handler2Chat.Builder(this@GoodsDetailsActivity)
                        .setOffsetX(83,offsetX)
                        .setGoods(mPresenter.getMGoodsInfo())
                        .setView(v)
                        .setStoreId(mPresenter.getMStoreId())
                        .setStoreName(mPresenter.getMStoreName())
                        .setModuleSource("商品详情")
                        .setRequestChatType(0)
                        .build()
                    mHandler2Chat?.startChat()
                }
            }


            //添加商品到购物车
            R.id.ll_goods_spec_container,
            R.id.tv_add_to_shopcart -> {
                val goodsInfo = mPresenter.getMGoodsInfo()
                val allowAddCart = goodsInfo?.allowAddCart
                // Only an explicit false blocks adding to the cart; null is allowed. This check
                // runs before the login check.
                if (allowAddCart != null && !allowAddCart){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return
                }
                if (checkLoginState() && ButtonClickUtils.isFastDoubleClick()) {

                    val businessIdForSource : HashMap<String,String> = HashMap()
                    try {
                        // Index 0 is the business source type and index 1 its id. With fewer than
                        // two entries the map stays empty.
                        mRelatedSourceBizData?.let {
                            if (it.size >= 2){
                                businessIdForSource["sourceBizType"] = it[0]    //业务来源的类型
                                businessIdForSource["sourceBizId"] = it[1]      //业务来源的ID
                            }
                        }
                    }catch (exception : Exception){
                    }

                    val source = PPSensorSource.toJson(mInternalSource,mModuleSource,businessIdForSource)
                    val goodsId = mPresenter.getMGoodsId()
                    if (goodsId != null) {
                        val dialog = PPGoodsDetailShopSheet(
                            this@GoodsDetailsActivity, goodsId,
                            PPGoodsDetailShopSheet.GoodsShopType.MODE_ADD_CART,mSourceType,source,mSourceRelatedId ?: "")
                        dialog.showByLoadData()
                    }
                }
            }

            //立即下单
            R.id.tv_settlement -> {
                if (checkLoginState() && ButtonClickUtils.isFastDoubleClick()) {
                    val goodsId = mPresenter.getMGoodsId()
                    if (goodsId != null) {
                        val businessId : HashMap<String,String> = HashMap()
                        // Same source-data rule as for adding to the cart, with the
                        // order-settlement mode.
                        mRelatedSourceBizData?.let {
                            if (it.size >= 2){
                                businessId["sourceBizType"] = it[0]    //业务来源的类型
                                businessId["sourceBizId"] = it[1]      //业务来源的ID
                            }
                        }

                        val source = PPSensorSource.toJson(mInternalSource,mModuleSource,businessId)
                        val dialog = PPGoodsDetailShopSheet(this@GoodsDetailsActivity, goodsId,PPGoodsDetailShopSheet.GoodsShopType.MODE_SETTLE_ORDER,mSourceType,source,mSourceRelatedId ?: "")
                        dialog.showByLoadData()
                    }
                }
            }

            //收藏按钮
            R.id.ll_btm_collect_label -> {          //收藏
                if (checkLoginState() && ButtonClickUtils.isFastDoubleClick()) {
                    // A tag of true means the goods are already collected, so this request removes
                    // them. Any other tag, including null, requests collecting.
                    if (mCollectIv.tag is Boolean && (mCollectIv.tag as Boolean)) mPresenter.requestCollectGoods(false, mSourceName)
                    else mPresenter.requestCollectGoods(true, mSourceName)
                }
            }

            //打开商品的满减
            R.id.ll_store_full_subtract_container -> {
                if (ButtonClickUtils.isFastDoubleClick()){
                    mPresenter.getMStoreId()?.let {
                        this@GoodsDetailsActivity.showDialogSafely(FullReduceDialog(this@GoodsDetailsActivity, it))
                    }
                }
            }

            //自动铺货
            R.id.v_third_platform_root_container -> {
                val tag = v?.tag
                // The third-platform item is carried in the view tag. resourcesType 0 opens auto
                // distribution; any other type shows its resources text as a toast.
                if (checkLoginState() && ButtonClickUtils.isFastDoubleClick() && tag is GoodsDetailModel.ThirdPlatformSaleItem ){
                    if (tag.resourcesType == 0){
                        val goodsId = mPresenter.getMGoodsInfo()?.goodsId ?: run {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return
                        }
                        startActivity(AutoDistributionActivity.getIntent(this@GoodsDetailsActivity,goodsId))
                    }else{
                        tag.resources?.let {
                            showToast(it)
                        }
                    }
                }
            }
        }
        // Runs for every click that reaches the end, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 打开大图浏览
     */
    private fun onShowGoodsBigImage(viewPosition: Int) {

        // The preview index is the tapped adapter position minus the adapter index of the first
        // image item (itemType 3), so image items are expected to sit in one contiguous run. For
        // example, if the first image is at index 5 and position 7 is tapped, the preview opens at
        // image 2. If there are no image items the list stays empty and nothing opens.
        val data = mGoodsDetailsAdapter?.data ?: return
        val imgList = ArrayList<String>()
        var displayPostion = -1

        data.forEachIndexed { index, mutilModel ->
            if (mutilModel.itemType == 3) {
                imgList.add(mutilModel.data as String)

                if (displayPostion == -1) {
                    displayPostion = viewPosition - index
                }
            }
        }

        onPreviewGoodsBigImg(imgList, displayPostion)
    }


    /**
     * IView
     *  加载完商品推荐列表
     */
    override fun onShowReommendGoods(goodsList: List<MultiGoodsDescModel>) {
        // An empty page means there are no more recommendations, so load-more is closed and the
        // page counter is not advanced.
        if (goodsList.isEmpty()) {
            mGoodsDetailsAdapter?.loadMoreEnd()
            return
        }

        val newData = goodsList.toMutableList()
        // The recommend header icon is inserted only once, in front of the first non-empty page.
        if (!isAddRecommendIcon) {
            newData.add(0, MultiGoodsDescModel.createRecommendGoodsItemIcon())
            isAddRecommendIcon = true
        }
        mGoodsDetailsAdapter?.loadMoreComplete()
        mGoodsDetailsAdapter?.addData(newData)
        // Counts only pages that returned goods.
        mRecommendGoodsPage += 1
    }

    /**
     * IView
     * 加载完商品标签
     */
    override fun onShowGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
        mGoodsDetailsAdapter?.setGoodsLabelDataNoReloadData(goodsLabelDataList)
    }

    /**
     * 点击banner图，打开大图浏览
     */
    private fun onShowBannerBigImage(viewPosition: Int = 0) {
        // At most the first 6 banner images are previewed. A tapped position past that cap opens
        // nothing.
        val bannerList = mPresenter.getMGoodsInfo()?.imageList ?: return
        val imgList = ArrayList<String>()
        bannerList.forEach {
            if (imgList.size < 6) imgList.add(it)
        }
        onPreviewGoodsBigImg(imgList, viewPosition)
    }

    private fun onPreviewGoodsBigImg(imgList: ArrayList<String>?, position: Int) {
        // Null or empty lists and positions at or past the end are ignored.
        if (imgList.isNullOrEmpty()) return
        if (position < imgList.size) startActivity(PhotoPreviewActivity.getIntent(this, position, imgList))
    }


    /**
     * 显示下载详情弹出栏
     */
    fun onShowDownloadSheet() {
        if (!ButtonClickUtils.isFastDoubleClick(200)) return
        // There is only one entry, so any item click starts the download and then closes the
        // dialog.
        val beans = arrayListOf<DialogListBean>(DialogListBean("批量下载图片", "1"))
        val dialog = BaseListDialog(this)
        dialog.hideTitleView()
        dialog.onLoadBean(beans)
        dialog.setOnItemClickListener(object : BaseListDialog.OnItemClickListener {
            override fun onClick(position: Int, item: DialogListBean) {
                this@GoodsDetailsActivity.onDownloadVideoAndImg()
                dismissDialogSafely(dialog)
            }
        })
        showDialogSafely(dialog)
    }
}
