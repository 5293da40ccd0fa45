/*
 * A bottom sheet that loads a goods item's shop info by id, turns its color and size spec lists
 * into rows for the SKU editor, recomputes count and price as the user edits, and sends the chosen
 * quantities either to the cart or on to order submission. Subclasses fill the header and bottom
 * containers and, through onShowShopCountAndAmount, decide whether totals are tracked.
 * mGoodsShopInfo is set by the load callback and read by the total and submit paths, which do
 * nothing while it is null. Data is loaded either before showing (showByLoadData) or on show, and
 * mNeedLoadDataWhenShow stops show from loading it a second time.
 */
package com.sydato.module.goods.details.dialog

import android.content.Context
import android.view.ViewGroup
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.eventbus.ShopCartEvent
import com.galvito.pilaipiwang.model.shopcar.GoodsSpecItem
import com.galvito.pilaipiwang.net.ShopCarServerApi
import com.galvito.pilaipiwang.ui.activity.shopcar.OrderSubmitActivity
import com.sydato.app.bundle.base.dialog.PPProgressDialog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.module.goods.details.model.GoodsShopModel
import com.sydato.module.goods.widget.PPGoodsSkuEdtView
import com.sydato.net.GoodsApi
import com.sydato.ppbase.utils.PPSafeDialogUtils
import org.greenrobot.eventbus.EventBus

/**
 * 商品加入购物车、结算等对话框
 */
abstract class PPShopBaseSheet(mContext: Context,private val mGoodsId:String)
    : PPDialog(mContext,R.layout.dialog_goods_shopping_base_layout,true) {

    /**
     * 顶部容器
     */
    private val mHeaderContainer: ViewGroup

    /**
     * 底部容器
     */
    private val mBtmOperateContainer: ViewGroup

    /**
     * sku编辑容器
     */
    private val mGoodsSkuEditView:PPGoodsSkuEdtView

    /**
     * Maps a color to its image URL. It is filled in onShowSkuData only from items where both are
     * non-empty; a color with no entry falls back to the goods' defaultImage.
     */
    private val mColorCoverCacheMap= HashMap<String,String>(8)
    private val mRequest= PPRequest()
    protected var mGoodsShopInfo:GoodsShopModel?=null
    /**
     * showByLoadData clears this just before showing so show() skips the reload. show() always
     * sets it back to true, so later shows reload.
     */
    private var mNeedLoadDataWhenShow=true
    private var mProgressDialog: PPProgressDialog?=null
    /**
     * Holds the return value of the first onShowShopCountAndAmount call in init. While it is
     * false, SKU edits never run the total calculation.
     */
    private var mIsNeedHandleSkuCountChanged:Boolean
    private var mModuleSource:String?=null
    private var mGoodsSourceType:Int=0
    private var mGoodsSourceRelatedId:String?=null

    val mContext:Context=mContext
    init {
        mHeaderContainer=findViewById(R.id.fl_goods_shoping_header_container)
        mBtmOperateContainer=findViewById(R.id.ll_goods_shoping_bottom_container)
        mGoodsSkuEditView=findViewById(R.id.sku_edit_view)

        // These abstract hooks run inside this constructor, before any subclass property
        // initializers, so overrides must not rely on the subclass's own fields.
        attachTopHeaderView(mHeaderContainer)
        attachBtmOperateView(mBtmOperateContainer)

        // Shows the zero state, count 0 and "¥0.00". The Boolean returned fixes for the sheet's
        // lifetime whether later edits recompute totals.
        mIsNeedHandleSkuCountChanged= onShowShopCountAndAmount(0,String.format("%s0.00","¥"))
        mGoodsSkuEditView.setOnSkuEditListener(object : PPGoodsSkuEdtView.OnSkuEditListener {
            override fun onColorSelected(selectedId: String) {
                val cache=if(mColorCoverCacheMap.containsKey(selectedId)){
                    mColorCoverCacheMap[selectedId]
                }else{
                    mGoodsShopInfo?.defaultImage
                }
                onShowGoodsCover(cache?:"")
            }

            override fun onSkuChange() {
                if(!mIsNeedHandleSkuCountChanged){
                    return
                }
                onCalculateCountAndAmount()
            }
        })
    }


    /**
     * Sums all edited quantities, then prices them at packPrice if the total reaches packNum, else
     * at retailPrice. Example: packNum 10, packPrice 8.5, 12 items gives 102.0, which is passed as
     * "10200.0". A missing packNum becomes 0, so every count, even 0, uses packPrice.
     */
    private fun onCalculateCountAndAmount() {
        var totalCount = 0
        val iterator = mGoodsSkuEditView.getSkuEditData().iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            totalCount += entry.value
        }

        // Before the shop info is loaded, edits change nothing on screen.
        mGoodsShopInfo?.let {
            val packNum=it.packNum?.toIntOrNull()?:0
            val totalAmount=if(totalCount>=packNum){
                (it.packPrice?.toDoubleOrNull()?:0.0)*totalCount
            }else{
                (it.retailPrice?.toDoubleOrNull()?:0.0)*totalCount
            }

            onShowShopCountAndAmount(
                totalCount,
                PriceFormatUtil.getFormatPercentPrice(
                    (totalAmount * 100).toString(),
                    18,
                    18
                )
            )
        }
    }

    /**
     * 添加宝贝相关数据
     * @param moduleSource 模块名称
     * @param goodsSourceType 商品来源类型
     * @param goodsSourceRelatedId 商品来源关联id
     */
    protected fun setSourceData(
        moduleSource: String?,
        goodsSourceType: Int?,
        goodsSourceRelatedId: String?
    ) {
        // These values are only sent with the add-to-cart request; a null source type becomes 0.
        mModuleSource=moduleSource
        mGoodsSourceType=goodsSourceType?:0
        mGoodsSourceRelatedId=goodsSourceRelatedId
    }

    private fun loadInitData(loadStatusListener: OnLoadStatusDataListener?) {
        loadStatusListener?.onLoadStart()
        val param= GoodsApi.createGoodsShopInfoParam(mGoodsId)
        // On error it toasts and reports failure. Otherwise it stores and displays the info, and
        // it reports success even when the response carries no data.
        mRequest.excute(PPParamSet(param)){
            if(it.hasException()){
                PPToast.show(it.headExceptionMsg)
                loadStatusListener?.onLoadComplete(false)
                return@excute
            }
            val goodsInfo= it.getData(param.tag) as GoodsShopModel?
            goodsInfo?.let {item->
                mGoodsShopInfo=item
                onShowGoodsInfo(item)
                onShowSkuData(item.colorSpecList,item.mixBuy?:0)
            }
            loadStatusListener?.onLoadComplete(true)
        }
    }

    private fun onShowSkuData(
        colorSpecList: List<GoodsShopModel.ColorSpecItem>?,
        mixBuyNum: Int
    ) {
        // A null list returns before the editor gets a style or any data.
        colorSpecList?:return
        //只有一个颜色，SKU下面只有一种尺码，自动增加一个数量
        if(colorSpecList.size==1){
            if(colorSpecList[0].specList?.size==1){
                val item=colorSpecList[0].specList!![0]
                if(item.quantity?:0==0){
                    item.quantity=1
                }
            }
        }

        val dataList=ArrayList<PPGoodsSkuEdtView.SkuItem>(colorSpecList.size)
        colorSpecList.forEach {
            if(!it.color.isNullOrEmpty()&&!it.imageUrl.isNullOrEmpty()){
                mColorCoverCacheMap[it.color!!]=it.imageUrl!!
            }

            val childData= ArrayList<PPGoodsSkuEdtView.SkuItem>()
            it.specList?.forEach { childItem->
                if(!childItem.specId.isNullOrEmpty()&&!childItem.size.isNullOrEmpty()){
                    val stock=childItem.stock?:0
                    // Clamps the preset quantity to stock. Quantity 5 with stock 3 gives 3; a null
                    // stock counts as 0, so quantity 2 becomes 0.
                    val quantity=(childItem.quantity?:0).run {
                        if(this>stock){
                            stock
                        }else this
                    }

                    childData.add(
                        PPGoodsSkuEdtView.SkuItem(childItem.specId!!,
                        childItem.size!!,
                        stock,
                            quantity
                        )
                    )
                }
            }

            // A color row uses the color as both id and label, with null stock and quantity and
            // the sizes as children. A null color becomes "".
            dataList.add(
                PPGoodsSkuEdtView.SkuItem(
                it.color?:"",
                it.color?:"",
                null,
                null,
                childData
            ))
        }

        // The style is set before the data so the new rows are built with it.
        mGoodsSkuEditView.setStyleTheme(attachSkuEditViewStyle())
        mGoodsSkuEditView.setNewData(dataList)
        mGoodsSkuEditView.setMixBuyContent(mixBuyNum)
    }

    /**
     * sku编辑风格
     */
    protected open fun attachSkuEditViewStyle():PPGoodsSkuEdtView.StyleTheme=
        PPGoodsSkuEdtView.StyleTheme.DEFAULT

    /**
     * 添加顶部试图
     */
    protected abstract fun attachTopHeaderView(headerParent:ViewGroup)

    /**
     * 添加底部试图
     */
    protected abstract fun attachBtmOperateView(btmOperateParent:ViewGroup)

    /**
     * 显示商品封面
     *
     * @param coverImg 商品封面图
     */
    protected abstract fun onShowGoodsCover(coverImg:String)

    /**
     * 显示商品信息
     *
     * @param goodsInfo 商品信息
     */
    protected abstract fun onShowGoodsInfo(goodsInfo:GoodsShopModel)

    /**
     * 显示商品数量和合计金额
     *
     * @param totalCount 总数量
     * @param totalAmount 总共金额
     * @return 是否需要处理sku改变计算商品数量、金额回调
     */
    protected open fun onShowShopCountAndAmount(totalCount:Int,totalAmount:CharSequence):Boolean=false

    /**
     * A single progress dialog is created lazily and reused by every load and submit.
     */
    protected fun showLoadingDialog(){
        if(null==mProgressDialog){
            mProgressDialog= PPProgressDialog(mContext)
        }
        mProgressDialog?.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setMessage("加载中，请稍后…")
            PPSafeDialogUtils.showDialogSafely(this)
        }
    }

    protected fun dismissLoadingDialog(){
        mProgressDialog?.apply {
            PPSafeDialogUtils.dismissDialogSafely(this)
        }
    }

    /**
     * Shows the sheet only after a successful load. On failure the sheet stays hidden and only the
     * toast appears.
     */
    fun showByLoadData(){
        loadInitData(object : OnLoadStatusDataListener {
            override fun onLoadStart() {
                showLoadingDialog()
            }

            override fun onLoadComplete(success: Boolean) {
                dismissLoadingDialog()
                if(success){
                    mNeedLoadDataWhenShow=false
                    PPSafeDialogUtils.showDialogSafely(this@PPShopBaseSheet)
                }
            }
        })
    }

    /**
     * Returns silently when nothing is loaded or goodsId is empty, so the !! uses below rely on
     * this guard.
     */
    protected fun requestGoodsShop(toSettlement:Boolean,callback: OnLoadingCallback?=null) {
        if(mGoodsShopInfo?.goodsId.isNullOrEmpty()) return

        var totalCount=0

        val goodsEditMap= HashMap<String,String>()
        // Builds the request map of spec id to quantity string while summing the total.
        mGoodsSkuEditView.getSkuEditData().forEach {
            totalCount+=it.value
            goodsEditMap.put(it.key,it.value.toString())
        }

        // Settlement needs at least retailNum items. With retailNum 6 and 4 chosen, it toasts that
        // 2 more are needed and sends nothing.
        if(toSettlement){
            val retailNum=mGoodsShopInfo!!.retailNum?.toIntOrNull()?:0
            if(totalCount<retailNum){
                PPToast.show("还需要选择${retailNum-totalCount}件")
                return
            }
        }

        val goodsId=mGoodsShopInfo!!.goodsId
        val storeId=mGoodsShopInfo!!.storeId
        val param= ShopCarServerApi.createAddShopCarParam(
            storeId,
            goodsId, goodsEditMap,
            mModuleSource?:"",
            mGoodsSourceType.toString(),mGoodsSourceRelatedId?:""
        )

        showLoadingDialog()
        // Cart success toasts, notifies the callback and posts ShopCartEvent(0). Settlement
        // success instead opens order submission and does not call the callback. Both close the
        // sheet, while failures keep it open.
        mRequest.excute(PPParamSet(param)){
            dismissLoadingDialog()
            if(it.hasException()){
                PPToast.show(it.headExceptionMsg)
                callback?.onAddShopCart(false)
                return@excute
            }
            val resultData=it.getData(param.tag) as ResultData<*>?
            if(resultData?.result==true){
                if(!toSettlement){
                    PPToast.show("已经加入进货车")
                    callback?.onAddShopCart(true)
                    EventBus.getDefault().post(ShopCartEvent(0))
                }else{
                    val orderSubmitItems=ArrayList<GoodsSpecItem>(goodsEditMap.size)
                    goodsEditMap.forEach { specs ->
                        val quantity=goodsEditMap[specs.key]?.toIntOrNull()?:0
                        if(quantity>0){
                            orderSubmitItems.add(GoodsSpecItem().apply {
                                this.goodsId=goodsId
                                specId=specs.key
                                this.quantity=quantity
                            })
                        }
                    }

                    mContext.startActivity(OrderSubmitActivity.getIntent(mContext,orderSubmitItems))
                }
                // Closing the sheet also cancels mRequest through dismiss().
                PPSafeDialogUtils.dismissDialogSafely(this@PPShopBaseSheet)
            }else{
                PPToast.show("网络异常，请稍后重试")
                callback?.onAddShopCart(false)
            }
        }
    }

    protected fun getGoodsShopInfo():GoodsShopModel?=mGoodsShopInfo

    /**
     * The sheet is shown first and the load result fills it in afterwards.
     */
    override fun show() {
        super.show()
        if(mNeedLoadDataWhenShow){
            loadInitData(null)
        }
        mNeedLoadDataWhenShow=true
    }

    /**
     * Hides the progress dialog and cancels mRequest before closing, so the loading indicator does
     * not outlive the sheet.
     */
    override fun dismiss() {
        dismissLoadingDialog()
        mRequest.cancel()
        super.dismiss()
    }

    /**
     * Called only by the add-to-cart path, never on a successful settlement.
     */
    interface OnLoadingCallback{
        fun onAddShopCart(success:Boolean)
    }

    /**
     * Lets loadInitData report start and end; only showByLoadData passes one.
     */
    private interface OnLoadStatusDataListener{
        fun onLoadStart()
        fun onLoadComplete(success: Boolean)
    }
}
