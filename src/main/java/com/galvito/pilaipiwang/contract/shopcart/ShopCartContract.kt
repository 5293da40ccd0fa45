/*
 * Defines the cart screen's MVP contract: a view interface the screen implements and a presenter
 * that sends requests through one shared PPRequest and returns results through view callbacks. The
 * list loads in pages. refreshCartData resets the page, the replace flag and the counters, then
 * loadCartData picks a branch from mLoadType. The effective store pages come first, and the
 * presenter switches to invalid goods once the effective total is covered. Each effective page
 * starts a polled discount lookup by async keys, retried every 200 ms while entries are still
 * pending. Selected-goods discounts take two steps: fetch async keys plus full-decrement data,
 * then poll the details into mSelectedShopCartDiscountList. Delete, move-to-collect and invalid
 * clearing adjust the local counts and pass a rebuilt list to the view.
 */
package com.galvito.pilaipiwang.contract.shopcart

import android.os.Handler
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.model.shopcar.CartStoreFullSubtractBean
import com.galvito.pilaipiwang.model.shopcar.ShopCartAmountBean
import com.galvito.pilaipiwang.model.shopcar.ShopCartAsyncDiscountItem
import com.galvito.pilaipiwang.model.shopcar.ShopCartGoodsAsyncKeyData
import com.galvito.pilaipiwang.model.shopcar.ShopCartItem
import com.galvito.pilaipiwang.model.shopcar.ShopCartMultiItem
import com.galvito.pilaipiwang.model.shopcar.StoreFullDecrementModel
import com.galvito.pilaipiwang.net.base.PageBean
import com.galvito.pilaipiwang.ui.dialog.shopcar.CartGoodsItem
import com.sydato.app.biz.goods.model.goods.GoodsLabelModel
import com.sydato.app.biz.goods.net.GoodsApi
import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.net.ActivityApi

/**
 * 购物车界面约定.
 *
 */
class ShopCartContract {
    /**
     * Implemented by the cart screen; the presenter's response callbacks deliver every result
     * through these methods and through IBaseView's showLoadingDialog, dismissLoadingDialog and
     * showToast.
     */
    interface IView : IBaseView {

        /**
         * 检查是否有购物车数据.
         */
        fun onCheckCartDataEmpty(): Boolean


        /**
         * 检查是否已经登录.
         */
        fun onCheckLoginState(): Boolean

        /**
         * 检查是否已经登录.
         *
         * @return
         */
        fun onCheckLoginStatus(): Boolean

        /**
         * 更新切换状态
         *
         * @param isEditState
         */
        fun onSwitchEditState(isEditState: Boolean)

        /**
         * 处理一些列表的选中状态
         */
        fun onCartItemSelectedStatesChanged()

        /**
         * 加载列表数据.
         *
         * @param: list 待显示的数据
         * @param: isReplace 是否替换已存在的数据，true：替换；false：在列表上追加数据item
         * @param: hasMore 是否有更多数据
         */
        fun onShowListData(list: MutableList<ShopCartMultiItem>?, isReplace: Boolean, hasMore: Boolean)

        /**
         * 网络脱机显示
         */
        fun onShowNetOffLayout()

        /**
         * 设置购物车总件数.
         *
         * @param total
         */
        fun onShowCartGoodsTotal(total: Int)

        /**
         * 设置购物车失效总件数.
         *
         * @param invalidTotal
         */
        fun onShowCartInvalidTotal(invalidTotal: Int)

        /**
         * 顶部的轮播图
         *
         * @param list
         */
        fun onShowTopBanner(list: List<CustomerService>?)

        /**
         * 设置选中商品的优惠积分数据.
         * @param discountList 具体优惠数据.
         * @param isAllDiscountComplete 所有异步结果是否完成.
         */
        fun onNotifySelectedCartDisscountDataChanged(discountList: List<ShopCartAsyncDiscountItem.StoreDiscountItem>, isAllDiscountComplete: Boolean)

        /**
         * 刷新某个店铺的购物车数据.
         */
        fun onUpdateStoreCartData(storeId: String, list: MutableList<ShopCartMultiItem>?)

        /**
         * 根据异步结果来更新选中的数据.
         *
         * @param discountList
         */
        fun onNotifyCartDiscountDataChanged(discountList: List<ShopCartAsyncDiscountItem.StoreDiscountItem>)

        /**
         * 检查商品的合法性.
         */
        fun onCheckSubmitLegal(targetGoodsList: List<ShopCartItem.GoodsItem>)

        /**
         * 显示商品标签.
         */
        fun onShowGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?)

        /**
         * 移除失效的商品.
         */
        fun onClearInvalidGoods(goodsId: String?)

        /**
         * 显示规格弹窗.
         */
        fun onShowGoodsSpecInfoDialog(item: CartGoodsItem)

        /**
         * 显示优惠券列表弹窗.
         */
        fun onShowStoreCouponDialog(storeName: String, storeCouponList: List<StoreCouponModel>)

        /**
         * 更新列表数据.
         */
        fun onShowNewShopCartList(newShopCartList: List<ShopCartMultiItem>)

        /**
         * 显示优惠组合.
         */
        fun onShowShopCartDiscountDialog(discountList: List<ShopCartAmountBean.DiscountItem>)

        /**
         * 显示满减弹窗.
         */
        fun onShowFullReduceDialog(storeFullReduceInfo: CartStoreFullSubtractBean?)
    }

    /**
     * Chooses which branch loadCartData takes. loadEffectiveCartData switches it to INVALID_CART
     * after the last effective page, and refreshCartData sets it back to CART_DATA.
     */
    private enum class LoadType {
        // 生效购物车数据
        CART_DATA,
        // 失效购物车数据
        INVALID_CART
    }

    /**
     * The private fields hold paging state shared by loadEffectiveCartData and
     * loadInvalidCartData, so a full load is refreshCartData followed by repeated loadCartData
     * calls, each continuing from the page and type the previous response left.
     */
    class Presenter(view: IView) : IBasePresenter<IView>(view) {
        // request
        private val mRequest = PPRequest()
        // 已选中的购物车优惠信息
        private val mSelectedShopCartDiscountList = java.util.ArrayList<ShopCartAsyncDiscountItem.StoreDiscountItem>()
        // 满减优惠信息
        var mStoreFullDecrementList = ArrayList<StoreFullDecrementModel>()
        // 正在load中,标记用于防止列表重复load
        private var mIsLoading: Boolean = false
        // 加载页码
        private var mPage: Int = 0
        // 是否需要清空已存在的数据
        private var mReplaceData = true
        // 加载类型
        private var mLoadType = LoadType.CART_DATA
        // 购物车中商品总数
        private var mShopCartCount: Int = 0
        // 购物车商品件数
        private var mGoodsCount: Int = 0
        // 失效商品数量
        private var mInvalidGoodsCount: Int = 0

        companion object {
            /**
             * Page size for both list phases and for loadStoreCartData's single page. It also
             * drives the end-of-effective check: with a count of 25, pages 0 and 1 advance, and
             * page 2 switches to the invalid phase because (2+1)*10 = 30 > 25.
             */
            const val PAGE_SIZE: Int = 10
        }

        /**
         * Setting mReplaceData and mPage first makes the next delivered page replace the list
         * instead of appending to it.
         */
        fun refreshCartData() {
            mReplaceData = true
            mPage = 0

            mShopCartCount = 0
            mGoodsCount = 0
            mInvalidGoodsCount = 0

            // 加载Banner数据
            loadBannerData()

            // 普通数据
            mLoadType = LoadType.CART_DATA
            // Without a logged-in user the method stops here. The banner request has already gone
            // out, but no cart list is requested and the reset state remains.
            AccountManager.getInstance().user ?: return
            loadCartData()
        }

        /**
         * A replace with an empty list and hasMore=false clears every shown row and stops further
         * paging in the view.
         */
        fun showContentView() {
            // 清空数据显示主界面
            mView.onShowListData(ArrayList<ShopCartMultiItem>(), true, false)
        }

        /**
         * 顶部的轮播图数据
         */
        fun loadBannerData() {
            // Banner data is read back by this param's own tag; a missing result reaches the view
            // as null.
            val shopCartBannerParam = ActivityApi.createShopCartBannerParam()
            mRequest.excute(PPParamSet(shopCartBannerParam)) {
                val bannerList = it.getData(shopCartBannerParam.tag) as List<CustomerService>?
                mView.onShowTopBanner(bannerList)
            }
        }

        /**
         * Each call loads exactly one page of whichever phase mLoadType currently names.
         */
        fun loadCartData() {
            when (mLoadType) {
                ShopCartContract.LoadType.CART_DATA -> loadEffectiveCartData()
                ShopCartContract.LoadType.INVALID_CART -> loadInvalidCartData()
            }
        }

        /**
         * 添加成功后，只刷新某一个店铺数据就可以了
         */
        fun loadStoreCartData(storeId: String) {
            // 加载数据
            val param = ShopCartApi.createCartGoodsParam(0, PAGE_SIZE)
            // Filters the list request to one store and always asks for page 0, so only that
            // store's first PAGE_SIZE entries are fetched.
            param.put("storeId", storeId)
            // The dialog is dismissed first thing in the callback, whatever the outcome.
            mView.showLoadingDialog()
            mRequest.excute(PPParamSet(param)) {
                mView.dismissLoadingDialog()
                // An error only shows a toast; parsing continues with whatever data the response
                // holds.
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                }

                // 解析购物车数据
                val cartList = it.getData("/cart/info/list") as ArrayList<ShopCartItem>?
                if (cartList == null || cartList.isEmpty()) {
                    // For a missing or empty list the view keeps its current rows for this store.
                    return@excute
                }

                val asyncKeyList = java.util.ArrayList<String>()
                // Only the first entry is used because the request was filtered to storeId; its
                // single async key feeds the discount poll.
                val shopCartItem = cartList[0]
                asyncKeyList.add(shopCartItem.asyncKey)

                val shopCartMultiList = java.util.ArrayList<ShopCartMultiItem>()
                // Copies store-level fields onto each goods so rows can show store context; every
                // row built here has item type 0.
                for (goods in shopCartItem.goodsList) {
                    goods.storeName = shopCartItem.storeName
                    goods.isSubjectPass = shopCartItem.isSubjectPass
                    goods.storeName = shopCartItem.storeName
                    shopCartMultiList.add(ShopCartMultiItem(0, goods))
                }

                // 加载优惠信息
                loadStoreDiscountData(0, asyncKeyList)
                // The view replaces just this store's rows. The discount lookup started above
                // reports separately through onNotifyCartDiscountDataChanged.
                mView.onUpdateStoreCartData(storeId, shopCartMultiList)
            }
        }

        /**
         * 进行购物车的全部提交校验，如果没有问题，那么跳转到下一步
         * 混购：需携带商品列表
         */
        fun requestCheckSubmitLegal(goodsList: List<ShopCartItem.GoodsItem>) {
            mView.showLoadingDialog()
            // Ids are collected in goodsList order; the check request only needs ids, while the
            // view later receives the full items.
            val mGoodsIdList = java.util.ArrayList<String>()
            for (goods: ShopCartItem.GoodsItem in goodsList) {
                mGoodsIdList.add(goods.goodsId)
            }
            val mShopMixBuy = ShopCartApi.createCartMixBuyParam(mGoodsIdList)
            // The view hears about goodsList only when the mix-buy check succeeds; on failure just
            // the error toast is shown.
            mRequest.excute(PPParamSet(mShopMixBuy)) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    return@excute
                }
                // 开始去下一步
                mView.onCheckSubmitLegal(goodsList)
            }
        }

        /**
         * 加载生效可购买购物车数据
         */
        private fun loadEffectiveCartData() {
            // 构造数据列表请求参数
            val requestParam = PPParamSet()
            // The first page also carries both count params, so totals are fetched once per
            // refresh rather than for every page.
            requestParam.addParam(ShopCartApi.createCartGoodsParam(mPage, PAGE_SIZE))
            // 只需要获取一次总数，不需要每页每页获取
            if (mPage == 0) {
                // 获取生效购物车总数
                requestParam.addParam(ShopCartApi.createCartCountParam())
                // 获取购物车中商品总件数
                requestParam.addParam(ShopCartApi.createCartGoodsCountParam())
            }

            // The guard runs after the params are built: a call made while a list request is in
            // flight is dropped, and mIsLoading is cleared only in the response callback.
            if (mIsLoading) {
                return
            }
            mIsLoading = true

            mRequest.excute(requestParam) { response: PPResponse ->
                mIsLoading = false

                // 失败：失败消息提示
                if (response.hasException()) {
                    // 请求数据错误显示
                    if (mPage == 0) {
                        // The off-line layout appears only when page 0 fails. Later failures only
                        // toast, keeping the shown rows, and leave mPage unchanged, so the next
                        // loadCartData retries the same page.
                        mView.onShowNetOffLayout()
                    }

                    mView.showToast(response.headExceptionMsg)
                    return@excute
                }

                // 获取购物车总数
                val cartCountData = response.getData("/cart/info/count") as PageBean?
                if (cartCountData != null) {
                    // Refreshed whenever the count result is present, which the params above
                    // include only on page 0; otherwise the earlier total is kept for the
                    // end-of-list check.
                    mShopCartCount = cartCountData.total
                }

                // 第一页，获取购物车中商品总件数
                if (mPage == 0) {
                    // A missing goods count is treated as 0.
                    val cartGoodsCountData = response.getData("/cart/info/cartGoodsCount") as PageBean?
                    mGoodsCount = cartGoodsCountData?.total ?: 0
                    mView.onShowCartGoodsTotal(mGoodsCount)
                    // 购物车没有商品，不再加载列表
                    if (mGoodsCount == 0) {
                        // With zero goods the callback returns before advancing the page or
                        // switching type, so neither a list nor the invalid phase is requested.
                        return@excute
                    }
                }

                // 生效购物车已加载完，切换到失效购物车
                if ((mPage + 1) * PAGE_SIZE > mShopCartCount) {
                    mPage = 0
                    mLoadType = LoadType.INVALID_CART
                } else {
                    mPage += 1
                }

                // 购物车有效购物车数据
                val list = response.getData("/cart/info/list") as ArrayList<ShopCartItem>?
                if (list == null || list.isEmpty()) {
                    // 生效购物车没有数据，开始请求失效购物车
                    loadCartData()
                    return@excute
                }
                val shopCartMultiList = java.util.ArrayList<ShopCartMultiItem>()
                // 获取异步优惠Key
                val asyncKeyList = java.util.ArrayList<String>()
                // One async key per store entry is gathered for the discount poll.
                for (item in list) {
                    asyncKeyList.add(item.asyncKey)
                    for (goods in item.goodsList) {
                        goods.storeName = item.storeName
                        goods.isSubjectPass = item.isSubjectPass
                        goods.storeName = item.storeName
                        // mixBuy is copied here as well; loadStoreCartData copies only storeName
                        // and isSubjectPass.
                        goods.mixBuy = item.mixBuy
                        shopCartMultiList.add(ShopCartMultiItem(0, goods))
                    }
                }
                // 加载优惠信息
                loadStoreDiscountData(0, asyncKeyList)
                // hasMore is always true in this phase because invalid goods may still follow.
                // After the first delivered page mReplaceData turns false, so later pages append.
                mView.onShowListData(shopCartMultiList, mReplaceData, true)
                mReplaceData = false
            }
        }

        /**
         * 加载失效购物车数据
         */
        private fun loadInvalidCartData() {
            // 构造数据列表请求参数
            val requestParam = PPParamSet(ShopCartApi.createCartInvalidGoodsParam(mPage, PAGE_SIZE))
            // Captures the page this request is for, so the callback's page-0 count handling
            // applies only to the first request even after mPage changes.
            val page = mPage
            if (page == 0) {
                // 获取购物车中失效商品总件数
                requestParam.addParam(ShopCartApi.createCartInvalidGoodsCountParam())
            }

            // Same in-flight guard as the effective phase, sharing the same mIsLoading flag.
            if (mIsLoading) {
                return
            }
            mIsLoading = true

            mRequest.excute(requestParam) { response: PPResponse ->
                mIsLoading = false

                // 失败：失败消息提示
                if (response.hasException()) {
                    // There is no return after the toast, so count and list handling below still
                    // run on a failed response.
                    mView.showToast(response.headExceptionMsg)
                }

                // 第一页，获取购物车中失效商品总件数
                if (page == 0) {
                    // Only the first invalid page carries the count param; a missing count is
                    // shown as 0.
                    val invalidGoodsCountData = response.getData("/cart/info/cartDisabledGoodsCount") as PageBean?
                    mInvalidGoodsCount = invalidGoodsCountData?.total ?: 0
                    mView.onShowCartInvalidTotal(mInvalidGoodsCount)
                }

                // 购物车失效商品数据
                val invalidCartList = response.getData("/cart/info/cartDisabledGoodsList") as ArrayList<ShopCartItem.GoodsItem>?

                val shopCartMultiList = java.util.ArrayList<ShopCartMultiItem>()
                // Invalid goods become item-type-1 rows; a null list yields an empty page.
                if (invalidCartList != null) {
                    for (item in invalidCartList) {
                        shopCartMultiList.add(ShopCartMultiItem(1, item))
                    }
                }

                // The page advances even when this page was empty.
                mPage++

                mView.onShowListData(shopCartMultiList, mReplaceData, shopCartMultiList.size > 0)
                mReplaceData = false
            }
        }

        /**
         * 进行推荐商品数据加载
         */
        private fun loadRecommendGoodsData() {
        }

        /**
         * 推荐商品数据回调
         */
        private fun loadRecommendGoodsDataCallback(param: PPParamSet.Param, page: Int, response: PPResponse) {
            // Follows the same pattern as the invalid-list callback: clear the loading flag, toast
            // on error, advance the page, then build and deliver rows.
            mIsLoading = false
            if (response.hasException()) {
                mView.showToast(response.headExceptionMsg)
            }
            // 页加1
            mPage++
            // 解析数据
            val data: ArrayList<HomeItemModel>? = response.getData(param.tag) as ArrayList<HomeItemModel>?
            val list = java.util.ArrayList<ShopCartMultiItem>()
            if (page == 0) {
                // On page 0 a type-2 item with null data is placed ahead of the goods rows.
                list.add(ShopCartMultiItem(2, null))
            }
            // 显示商品列表
            if (null != data) {
                for (model: HomeItemModel in data) {
                    // Uses the HomeItemModel constructor of ShopCartMultiItem rather than an
                    // explicit item type.
                    list.add(ShopCartMultiItem(model))
                }
            }
            // 加载购物车商品标签数据
            loadGoodsLabelData(data)
            // hasMore is true whenever the list is non-empty, so page 0 always reports more
            // because of the type-2 item.
            mView.onShowListData(list, mReplaceData, !list.isEmpty())
            // 只有第一次replace，后面都是append
            mReplaceData = false
        }

        /**
         * Only items whose dataModel is a HotGoodsModel contribute an id; a null goodsId is added
         * as an empty string.
         */
        private fun loadGoodsLabelData(sourceGoodsList: ArrayList<HomeItemModel>?) {
            val goodsIdList = ArrayList<String>()
            sourceGoodsList?.run {
                for (item: HomeItemModel in sourceGoodsList) {
                    val hotGoods: HotGoodsModel = item.dataModel as? HotGoodsModel ?: continue
                    val goodsId: String = hotGoods.goodsId ?: ""
                    goodsIdList.add(goodsId)
                }
            }
            // No label request is sent when no hot goods were found.
            if (goodsIdList.isEmpty()) {
                return
            }

            val param = GoodsApi.createGoodsLabelListParam(goodsIdList)
            mRequest.excute(PPParamSet(param)) {
                // Labels go to the view as received, including null when the result is absent.
                val labelList = it.getData(param.tag) as ArrayList<GoodsLabelModel>?
                mView.onShowGoodsLabelData(labelList)
            }
        }

        /**
         * 加载购物车列表商品的优惠信息，同时支持轮询请求
         */
        private fun loadStoreDiscountData(tryCount: Int, asyncKeys: List<String>) {
            // Caps polling at 11 rounds (tryCount 0 to 10). After that the method stops without
            // telling the view, and still-pending stores keep no discount data.
            if (tryCount > 10) {
                return
            }

            val resultParam = ShopCartApi.createDiscountMapParam(asyncKeys)
            mRequest.excute(PPParamSet(resultParam)) {
                if (it.hasException()) {
                    return@excute
                }
                // An error or a missing map ends this round quietly, with no retry.
                val discountMap =
                    it.getData("/cart/discount/cartDiscountMap") as java.util.HashMap<String, ShopCartAsyncDiscountItem>? ?: return@excute
                val asyncKeyList = java.util.ArrayList<ShopCartAsyncDiscountItem.StoreDiscountItem>()
                val retryList = java.util.ArrayList<String>()
                // Each key is sorted into pending, to poll again, or finished, to display; any
                // other status is dropped.
                for (key in discountMap.keys) {
                    val discountItem = discountMap[key] ?: continue
                    when (discountItem.asyncStatus) {
                        // 任务提交 10，处理中 20
                        "10", "20" -> {
                            // Only pending keys are re-sent, so finished stores are not requested
                            // again.
                            retryList.add(key)
                        }

                        // 任务完成 30
                        "30" -> {
                            // A finished entry without data is skipped.
                            if (discountItem.data == null) {
                                continue
                            }
                            // Despite its name, asyncKeyList collects discount items, not keys.
                            asyncKeyList.add(discountItem.data)
                        }
                    }
                }
                // 取到结果了
                if (asyncKeyList.isNotEmpty()) {
                    // Results go out every round they appear, so the view can receive several
                    // partial updates for one poll.
                    mView.onNotifyCartDiscountDataChanged(asyncKeyList)
                }
                // 进行优惠的轮询
                if (retryList.isNotEmpty()) {
                    // Handler() binds to the calling thread's Looper, so the retry runs on the
                    // same thread as this callback, which needs a Looper.
                    val handler = Handler()
                    // Next round after 200 ms with tryCount incremented; eleven rounds span at
                    // least two seconds of delays.
                    handler.postDelayed({
                        loadStoreDiscountData(tryCount + 1, retryList)
                    } , 200)
                }
            }
        }

        /**
         * 获取选中商品优惠信息
         */
        fun loadSelectedGoodsDiscountAsyncKey(goodsIds: List<String>, needShowLoading: Boolean) {
            // The loading dialog is optional because this method can run silently, for example on
            // selection changes.
            if (needShowLoading) {
                mView.showLoadingDialog()
            }

            // 清空上次数据
            mSelectedShopCartDiscountList.clear()
            // Both shared lists are emptied so results reflect only this goodsIds set; the
            // full-decrement list is public and read from outside.
            mStoreFullDecrementList.clear()

            // 构造参数
            val resultParam: PPParamSet.Param =
                ShopCartApi.createCartCheckedDiscountParam(goodsIds)
            val storeFullSubtractParam = ShopCartApi.createFullDecrementParam(goodsIds)
            // One request carries both params; their results are read by different keys in the
            // callback.
            mRequest.excute(PPParamSet(resultParam, storeFullSubtractParam)) {
                if (it.hasException()) {
                    mView.dismissLoadingDialog()
                    // On error the view receives the freshly cleared, empty list with the
                    // completion flag false.
                    mView.onNotifySelectedCartDisscountDataChanged(mSelectedShopCartDiscountList, false)
                    return@excute
                }
                val checkedAsyncKeyData = it.getData("/cart/discount/cartCheckedDiscountAsyncKey") as ShopCartGoodsAsyncKeyData?

                val storeFullSubtractList = it.getData(storeFullSubtractParam.tag) as List<StoreFullDecrementModel>?
                if (!storeFullSubtractList.isNullOrEmpty()) {
                    // Full-decrement data is stored even when the discount step finds no async
                    // keys.
                    mStoreFullDecrementList.addAll(storeFullSubtractList)
                }
                // With no async keys the view is notified once with the empty list and false, and
                // no detail polling starts.
                if (checkedAsyncKeyData == null || checkedAsyncKeyData.storeAsyncKeyMap == null || checkedAsyncKeyData.storeAsyncKeyMap.size <= 0) {
                    mView.onNotifySelectedCartDisscountDataChanged(mSelectedShopCartDiscountList, false)
                    mView.dismissLoadingDialog()
                } else {
                    // The values of the store-to-key map are the keys to poll; the map keys are
                    // not used.
                    val selectedAsyncKeys: Map<String, String> = checkedAsyncKeyData.storeAsyncKeyMap
                    val asyncKeys = ArrayList<String>(selectedAsyncKeys.size)
                    for (key in selectedAsyncKeys.values) {
                        asyncKeys.add(key)
                    }
                    // 获取节点详情数据
                    loadCheckedDiscountDetailByAsyncKey(0, asyncKeys)
                }
            }
        }

        /**
         * 获取选中商品的优惠信息
         */
        private fun loadCheckedDiscountDetailByAsyncKey(tryCount: Int, asyncKeys: List<String>) {
            // When the cap is reached the dialog is closed and the view gets whatever was
            // accumulated so far, flagged incomplete.
            if (tryCount > 10) {
                mView.dismissLoadingDialog()
                mView.onNotifySelectedCartDisscountDataChanged(mSelectedShopCartDiscountList, false)
                return
            }

            // 构造参数
            val resultParam: PPParamSet.Param =
                ShopCartApi.createCartCheckedDiscountDetailParam(asyncKeys)
            mRequest.excute(PPParamSet(resultParam)) {
                val discountMap =
                    it.getData("/cart/discount/cartCheckedDiscountDetailByAsyncKey") as java.util.HashMap<String, ShopCartAsyncDiscountItem>?
                if (it.hasException() || discountMap == null) {
                    mView.dismissLoadingDialog()
                    mView.onNotifySelectedCartDisscountDataChanged(mSelectedShopCartDiscountList, false)
                    return@excute
                }
                // 再次请求的集合
                val retryList = java.util.ArrayList<String>()
                for (key in discountMap.keys) {
                    val discountItem = discountMap[key] ?: continue
                    when (discountItem.asyncStatus) {
                        // 任务提交 10，处理中 20，进行轮询
                        "10", "20" -> {
                            // Pending keys alone make up the next round's request.
                            retryList.add(key)
                        }

                        // 任务完成 30， 直接显示结果
                        "30" -> {
                            if (discountItem.data == null) {
                                continue
                            }
                            // Items accumulate in the shared list across rounds, so the final
                            // notification holds every store that finished in any round.
                            this@Presenter.mSelectedShopCartDiscountList.add(discountItem.data)
                        }
                    }
                }

                // 仍在处理中的继续轮询
                if (retryList.isNotEmpty()) {
                    // Same Handler-based 200 ms delay as the cart discount poll.
                    val handler = Handler()
                    handler.postDelayed({
                        loadCheckedDiscountDetailByAsyncKey(tryCount + 1, retryList)
                    } , 200)
                } else {
                    // The completion flag is sent as true only here, once no key is still pending.
                    mView.dismissLoadingDialog()
                    // 刷新数据
                    mView.onNotifySelectedCartDisscountDataChanged(mSelectedShopCartDiscountList, true)
                }
            }
        }

        /**
         * 请求店铺的优惠信息
         */
        fun loadShopCartDiscountInfo(goodsIds: List<String>?) {
            // A null or empty id list returns without showing the dialog or sending a request.
            if (goodsIds == null || goodsIds.isEmpty()) {
                return
            }
            mView.showLoadingDialog()
            // 购物车金额明细
            mRequest.excute(PPParamSet(ShopCartApi.createCartAmountDetailsParam(goodsIds))) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    return@excute
                }
                // A missing amount result ends quietly after the dialog is closed.
                val shopCartBean = it.getData("/cart/info/cartAmountDetails") as ShopCartAmountBean? ?: return@excute

                // 计价项显示
                if (!shopCartBean.discountModelList.isNullOrEmpty()) {
                    // The dialog opens only when there is at least one discount item.
                    mView.onShowShopCartDiscountDialog(shopCartBean.discountModelList)
                }
            }
        }

        /**
         * 接口请求店铺满减优惠
         */
        fun loadShopCartFullSubtract(storeId: String, amount: Long?) {
            // amount may be null and is passed unchanged into the request params.
            mView.showLoadingDialog()
            mRequest.excute(PPParamSet(ShopCartApi.createStoreFullSubtractParam(storeId, amount))) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    return@excute
                }
                // No dialog is shown when the result is absent.
                val storeFullSubtract = it.getData("/cart/discount/storeFullSubtractDetails") as CartStoreFullSubtractBean? ?: return@excute
                mView.onShowFullReduceDialog(storeFullSubtract)
            }
        }

        /**
         * 移入收藏, 批量移入收藏
         *
         * @param allShopCartList 所有购物车列表数据
         */
        fun requestMoveToCollect(allShopCartList: List<ShopCartMultiItem>?) {
            // Nothing is done for a null or empty list, not even a toast.
            if (allShopCartList == null || allShopCartList.isEmpty()) {
                return
            }
            val goodsIdList = java.util.ArrayList<String>()
            val indexArray = java.util.ArrayList<Int>()
            for (i in allShopCartList.indices) {
                val multiItem = allShopCartList[i]
                // Only type-0 rows, the effective goods, are candidates; their indices are
                // recorded for removal from a copy later.
                if (multiItem.itemType == 0) {
                    if (multiItem.data.isSeleted) {
                        goodsIdList.add(multiItem.data.goodsId)
                        indexArray.add(i)
                    }
                }
            }
            // 未选中商品
            if (goodsIdList.size == 0) {
                // The selection check comes before the login check, so with nothing selected no
                // login prompt appears.
                mView.showToast("请先选择商品")
                return
            }

            // 需要登录
            val user = AccountManager.getInstance().user
            if (user == null) {
                mView.showToast("请先登录")
                return
            }

            mView.showLoadingDialog()
            // The user object and the selected goods ids go into the create5104 request.
            mRequest.excute(PPParamSet(ShopCartApi.create5104(user, goodsIdList))) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    return@excute
                }
                mView.showToast("已将商品移入收藏")

                // 总数减去移出的件数
                if (mGoodsCount > goodsIdList.size) {
                    mGoodsCount -= goodsIdList.size
                    mView.onShowCartGoodsTotal(mGoodsCount)
                }

                // 更新列表
                val newShopCartList = java.util.ArrayList(allShopCartList)
                // 移除列表, 后面的下标往前移动
                for (i in indexArray.indices.reversed()) {
                    // Removal runs from the highest index down so earlier indices stay valid: for
                    // indices [1, 4], 4 is removed first, then 1.
                    newShopCartList.removeAt(indexArray[i])
                }
                // The view receives a new list; allShopCartList itself is not modified.
                mView.onShowNewShopCartList(newShopCartList)
            }
        }

        /**
         * 删除
         * 
         * @param allShopCartList 所有购物车列表数据
         * */
        fun requestDeleteItem(allShopCartList: List<ShopCartMultiItem>?) {
            // Same selection, login, count and removal flow as requestMoveToCollect, but sends the
            // createDeleteCart request.
            if (allShopCartList == null || allShopCartList.isEmpty()) {
                return
            }
            val goodsIdList = java.util.ArrayList<String>()
            val indexArray = java.util.ArrayList<Int>()
            for (i in allShopCartList.indices) {
                val multiItem = allShopCartList[i]
                // Only selected type-0 rows are deleted; invalid type-1 rows are handled by
                // requestClearInvalidGoods.
                if (multiItem.itemType == 0) {
                    if (multiItem.data.isSeleted) {
                        goodsIdList.add(multiItem.data.goodsId)
                        indexArray.add(i)
                    }
                }
            }
            // 未选中商品
            if (goodsIdList.size == 0) {
                mView.showToast("请先选择商品")
                return
            }
            // 需要登录
            if (AccountManager.getInstance().user == null) {
                mView.showToast("请先登录")
                return
            }
            mView.showLoadingDialog()
            mRequest.excute(PPParamSet(ShopCartApi.createDeleteCart(goodsIdList))) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    return@excute
                }
                mView.showToast("删除成功")
                // 总数减去删除的件数
                if (mGoodsCount > goodsIdList.size) {
                    mGoodsCount -= goodsIdList.size
                    mView.onShowCartGoodsTotal(mGoodsCount)
                }
                // 更新列表
                val newShopCartList = java.util.ArrayList(allShopCartList)
                // 移除列表, 后面的下标往前移动
                for (i in indexArray.indices.reversed()) {
                    // Indices are removed in descending order, as in requestMoveToCollect.
                    newShopCartList.removeAt(indexArray[i])
                }
                mView.onShowNewShopCartList(newShopCartList)
            }
        }

        /**
         * 清除失效购物车商品，网络请求
         *
         * @param goodsId 商品id, 传null为清空所有
         */
        fun requestClearInvalidGoods(goodsId: String?) {
            mView.showLoadingDialog()

            // A null goodsId clears all disabled goods; otherwise the ordinary delete request is
            // reused with a one-id list.
            val requestParam =
                if (null == goodsId) {
                    ShopCartApi.createDeleteDisableParam()
                } else {
                    val goodsIdList = java.util.ArrayList<String>()
                    goodsIdList.add(goodsId)
                    ShopCartApi.createDeleteCart(goodsIdList)
                }

            mRequest.excute(PPParamSet(requestParam)) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    return@excute
                }
                // The result is read under the key matching whichever request was sent.
                val resultData =
                    if (null == goodsId) {
                        it.getData("/cart/operation/deleteAllDisabled") as ResultData<*>?
                    } else {
                        it.getData("/cart/operation/delete") as ResultData<*>?
                    }

                // Only an explicit true result counts as success; a null or false result shows the
                // failure toast.
                if (resultData?.result == true) {
                    mView.showToast("删除成功")

                    mView.onClearInvalidGoods(goodsId)

                    // Clearing all sets the count to 0; a single delete decrements it but never
                    // below 0.
                    if (goodsId == null) {
                        mInvalidGoodsCount = 0
                    } else {
                        if (mInvalidGoodsCount > 0) {
                            mInvalidGoodsCount--
                        }
                    }
                    mView.onShowCartInvalidTotal(mInvalidGoodsCount)
                } else {
                    mView.showToast("删除失败")
                }
            }
        }

        /**
         * 获取商品规格信息
         *
         * @param goodsId 商品id
         */
        fun requestCartGoodsSpecInfo(goodsId: String) {
            mView.showLoadingDialog()
            mRequest.excute(PPParamSet(ShopCartApi.createCartGoodsSpecParam(goodsId))) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    return@excute
                }
                // A missing spec result ends quietly after the dialog is closed.
                val cartGoodsSpecInfo = it.getData("/cart/info/cartGoodsSpecInfo") as CartGoodsItem? ?: return@excute
                // 显示规格弹窗
                mView.onShowGoodsSpecInfoDialog(cartGoodsSpecInfo)
            }
        }

        /**
         * 从网络上获取优惠券列表信息
         *
         * @param storeName 店铺名称
         * @param storeId 店铺id
         */
        fun requestGetCouponListInfo(storeName: String, storeId: String) {
            // Login is checked before any request, so no dialog or request happens for a guest.
            if (AccountManager.getInstance().user == null) {
                mView.showToast("请先登录")
                return
            }
            mView.showLoadingDialog()
            val requestParam = ActivityApi.createStoreEnabledCouponListParam(storeId)
            mRequest.excute(PPParamSet(requestParam)) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    return@excute
                }
                // A null list shows no dialog, while an empty list still opens it.
                val storeEnableCouponList = it.getData(requestParam.tag) as List<StoreCouponModel>?
                if (storeEnableCouponList != null) {
                    mView.onShowStoreCouponDialog(storeName, storeEnableCouponList)
                }
            }
        }
    }
}
