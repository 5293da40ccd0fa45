/*
 * Runs an image search for a local photo and shows the results through IView. The photo is first
 * uploaded with PPObs and its URL is kept in mImageUrl. The image is then loaded back as a bitmap
 * with Glide, and a search is run over the whole image. Each search result starts two more
 * requests. The advert ext request must finish before the goods list is shown. The label request,
 * when done, asks the view to refresh. Ext and label results are cached by goodsId in public maps
 * that the view can read, and all requests share one PPRequest that onDestroy cancels.
 */
package com.sydato.app.biz.goods.module.search

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sydato.app.biz.goods.model.goods.GoodsLabelModel
import com.sydato.app.biz.goods.model.goods.ImageSearchModel
import com.sydato.app.biz.goods.model.goods.SearchGoodsAdvertExtModel
import com.sydato.app.biz.goods.net.GoodsApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class ImageSearchContract {

    /**
     * Callbacks the presenter uses to send search results and the loaded bitmap to the screen.
     */
    interface IView : IBaseView {

        /**
         * 初始化数据
         */
        fun onShowInitData(identifyRectArray: List<RectF>, goodsList: MutableList<ImageSearchModel.GoodsItem>?)

        /**
         * 界面加载好之后会调
         */
        fun onShowRemoteBitmap(realBitmap: Bitmap)

        /**
         * 获取到接口数据之后会调
         */
        fun onShowGoodsList(goodsList: MutableList<ImageSearchModel.GoodsItem>?)

        /**
         * 广告词接口和标签接口已返回
         */
        fun notifyExtDataSetChanged()

    }

    /**
     * Must start with loadInitData, because loadSearchData stops with a toast until the upload has
     * set mImageUrl.
     */
    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        private var mImageUrl: String? = null   //被搜索图片的url

        /**
         * Keyed by goodsId and filled by requestExtAdvertData, so goods already in it are not
         * requested again.
         */
        val mGoodsAdvertExtDataCache = HashMap<String, SearchGoodsAdvertExtModel>()
        /**
         * Keyed by RectF.toString() and filled only when needCacheData is true; a stored null
         * value later sends a null list to onShowGoodsList.
         */
        private val mImageSearchDataCache = HashMap<String, ImageSearchModel?>()

        /**
         * 标签数据缓存
         */
        val mGoodsLabelDataCache = HashMap<String, GoodsLabelModel>()

        /**
         * One instance serves the search, advert and label requests, so cancelling it in onDestroy
         * affects all of them.
         */
        private val mRequest = PPRequest()

        /**
         * The loading dialog opened here is closed on each failure path below, or when the search
         * response arrives.
         */
        fun loadInitData(context: Context, filePath: String) {
            mView.showLoadingDialog("加载中，请稍后...", false, false)
            updateLocalImage(filePath) { url ->
                mImageUrl = url
                // A null URL here means the upload failed or returned no result.
                if (mImageUrl.isNullOrEmpty()) {
                    mView.showToast("文件上传异常，请退出重试")
                    mView.dismissLoadingDialog()
                } else {
                    Glide.with(context)
                            .asBitmap()
                            .load(mImageUrl)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    mView.onShowRemoteBitmap(resource)
                                    // Searches the whole bitmap: an 800x600 image gives
                                    // RectF(0,0,800,600), sent as "0,800,0,600", with isInit true
                                    // so the detected regions are shown.
                                    loadSearchData(RectF(0f, 0f, resource.width.toFloat(), resource.height.toFloat()), true)
                                }

                                // Left empty because the bitmap is passed on at once and not held
                                // by this target.
                                override fun onLoadCleared(placeholder: Drawable?) {
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    mView.showToast("识别图拉取异常，请退出重试")
                                    mView.dismissLoadingDialog()
                                }
                            })
                }
            }
        }

        /**
         * 加载搜索实况数据 ，方法本身有缓存，无需外层调用做缓存
         *
         * @param rectF 识别区域
         * @param isInit 是否是首次加载
         * @param needCacheData 是否需要缓存返回数据，默认不需要
         */
        fun loadSearchData(rectF: RectF, isInit: Boolean? = false, needCacheData: Boolean = false) {
            // Only a null URL is rejected here; this is the case when the upload has not finished.
            if (null == mImageUrl) {
                mView.showToast("数据上传异常，请退出重试")
                mView.dismissLoadingDialog()
                return
            }

            // Rects with equal coordinates give the same key, so a repeated region reuses its
            // cached result.
            val tempTag = rectF.toString()
            // A cache hit skips the ext and label requests and always goes to onShowGoodsList,
            // even when isInit is true.
            if (mImageSearchDataCache.containsKey(tempTag)) {
                val tempItem = mImageSearchDataCache[tempTag]
                mView.onShowGoodsList(tempItem?.goodsList)
            } else {
                mView.showLoadingDialog("加载中，请稍后...", false, false)
                val param = GoodsApi.createImageSearchParam(mImageUrl!!, generatePointsString(rectF))
                mRequest.excute(PPParamSet(param)) { response ->

                    mView.dismissLoadingDialog()

                    if (response.hasException()) {
                        mView.showToast(response.headExceptionMsg)
                        return@excute
                    }

                    val tempData = response.getData(param.tag) as ImageSearchModel?
                    val tempGoodsList = tempData?.goodsList
                    val tempPicInfo = tempData?.picInfo

                    // Without needCacheData the result is not stored, so the same region will be
                    // requested again next time.
                    if (needCacheData) {
                        mImageSearchDataCache[tempTag] = tempData
                    }

                    // The list is shown only after the ext data is in the cache, so the view can
                    // read it while binding items.
                    requestExtAdvertData(tempGoodsList, tempPicInfo, isInit)

                    // Runs alongside the ext request, and its own callback refreshes the view.
                    loadGoodsLabelData(tempGoodsList)

                }
            }

        }

        /**
         * 请求搜索词数据
         * @param isInit 是否是首次加载
         */
        private fun requestExtAdvertData(goodsList: MutableList<ImageSearchModel.GoodsItem>?,
                                         goodsPicInfo: ImageSearchModel.PicInfoItem?,
                                         isInit: Boolean? = false) {
            // Builds one goodsId/storeId pair for each goods item that is not yet in
            // mGoodsAdvertExtDataCache.
            val tempRequestList = java.util.ArrayList<Map<String, String?>>()
            goodsList?.forEach {
                if (!mGoodsAdvertExtDataCache.containsKey(it.goodsId)) {
                    val tempMap = mapOf(
                            "goodsId" to it.goodsId,
                            "storeId" to it.storeId)
                    tempRequestList.add(tempMap)
                }
            }

            // If every item is already cached, the list is shown at once with no request.
            if (tempRequestList.isEmpty()) {
                showGoodsList(goodsList, goodsPicInfo, isInit)
            } else {
                val param = GoodsApi.createImageSearchGoodsAdvertListParam(tempRequestList)
                // The list is shown whatever the response holds; entries without a goodsId are not
                // cached.
                mRequest.excute(PPParamSet(param)) { response ->
                    val extDataList = response.getData(param.tag) as ArrayList<SearchGoodsAdvertExtModel>?
                    extDataList?.forEach {
                        if (!it.goodsId.isNullOrEmpty()) {
                            mGoodsAdvertExtDataCache[it.goodsId!!] = it
                        }
                    }

                    showGoodsList(goodsList, goodsPicInfo, isInit)
                }
            }
        }

        /**
         * 展示商品列表数据
         */
        private fun showGoodsList(goodsList: MutableList<ImageSearchModel.GoodsItem>?,
                                  goodsPicInfo: ImageSearchModel.PicInfoItem?,
                                  isInit: Boolean? = false) {
            // On the first load, up to four region strings are turned into rects for the view to
            // highlight.
            if (isInit == true) {
                val rectList = ArrayList<RectF>()
                goodsPicInfo?.regionStringList?.forEach {
                    // Once four rects are collected, the rest of the strings are skipped; strings
                    // that fail to parse do not count toward the four.
                    if (rectList.size >= 4) {
                        return@forEach
                    }
                    val rectF = generateRectFByPointString(it) ?: return@forEach
                    rectList.add(rectF)
                }
                mView.onShowInitData(rectList, goodsList)
            } else {
                mView.onShowGoodsList(goodsList)
            }
        }

        /**
         * 加载标签数据
         */
        private fun loadGoodsLabelData(sourceGoodsList: MutableList<ImageSearchModel.GoodsItem>?) {
            // A null goodsId becomes an empty string, and the request is sent even when the list
            // is empty.
            val tempGoodsIdList = java.util.ArrayList<String>()
            sourceGoodsList?.forEach { goodsItem ->
                tempGoodsIdList.add(goodsItem.goodsId ?: "")
            }

            val param = GoodsApi.createGoodsLabelListParam(tempGoodsIdList)
            mRequest.excute(PPParamSet(param)) { response ->
                val labelDataList = response.getData(param.tag) as ArrayList<GoodsLabelModel>?
                // 加入缓存
                labelDataList?.forEach {
                    if (!it.goodsId.isNullOrEmpty()) {
                        mGoodsLabelDataCache[it.goodsId!!] = it
                    }
                }
                // The view is notified even when no labels came back.
                mView.notifyExtDataSetChanged()
            }
        }

        // 更新图片到OBS
        private fun updateLocalImage(filePath: String, listener: ((String?) -> Unit)?) {
            // Uploads one file to a temporary anonymous location; only the completion callback is
            // used.
            PPObs.getInstance()
                    .excute(
                            listOf(filePath), 1024,
                            PPObsEnum.ObsScenario.TEMP_ANONYMOUS,
                            PPObsEnum.PathPrefix.TEMP_SEARCH,
                            object : IPPObsListener {
                                override fun onUploadSuccess(result: PPObsResult) {}
                                override fun onUploadFail(result: PPObsResult) {}

                                override fun onUploadComplete(isAllSuccess: Boolean, urlList: ArrayList<PPObsResult>) {
                                    // Uses the first result's accessUrl, and passes null when any
                                    // upload failed or the list is empty.
                                    if (isAllSuccess && urlList.size > 0) {
                                        if (PPBuildConfig.isDebug())
                                            PPLog.d(TAG, "文件PUT请求上传成功： " + urlList[0].accessUrl)
                                        listener?.invoke(urlList[0].accessUrl)
                                    } else {
                                        listener?.invoke(null)
                                    }
                                }
                            })
        }

        /**
         * 生成区域字符串 左,右,上,下
         */
        private fun generatePointsString(rectF: RectF?): String {
            if (rectF == null) {
                return ""
            }
            // toInt truncates: RectF(10.7,20.2,110.9,220.5) becomes "10,110,20,220".
            val left = rectF.left.toInt()
            val right = rectF.right.toInt()
            val top = rectF.top.toInt()
            val bottom = rectF.bottom.toInt()
            return "$left,$right,$top,$bottom".format()
        }

        /**
         * 根据区域字符串 左,右,上,下 生成 RectF
         */
        private fun generateRectFByPointString(pointString: String?): RectF? {
            if (pointString.isNullOrBlank()) {
                return null
            }
            // Spaces are removed first, so "10, 110, 20, 220" splits into four parts.
            val tempArray = pointString.replace(" ", "").split(",")
            if (tempArray.size != 4) {
                return null
            }

            var rect: RectF? = null
            try {
                // Puts the values back into RectF order: "10,110,20,220" gives left 10, top 20,
                // right 110, bottom 220.
                rect = RectF(tempArray[0].toFloat(),
                        tempArray[2].toFloat(),
                        tempArray[1].toFloat(),
                        tempArray[3].toFloat())
            } catch (e: Exception) {
            }
            // Stays null when a part is not a number, because the parse exception is caught above.
            return rect
        }

        override fun onDestroy() {
            super.onDestroy()

            // Cancels pending requests made through the shared PPRequest so their callbacks do not
            // reach the view after it is destroyed.
            mRequest.cancel()
        }

    }

}
