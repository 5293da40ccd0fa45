/*
 * Keeps user-identity and factory-package label images as in-memory bitmaps, keyed by label type
 * and numeric id. install posts download on the handler built in init, 5000 ms later. download
 * fetches both lists in one request, splits them into per-type lists of URL and id, and hands each
 * list to cacheLabelImg. cacheLabelImg loads every URL as a bitmap with Mario and stores the
 * finished list in mLabelArray. A request exception reposts the same runnable, and destroyRunnable
 * ends scheduling; getImageWithId reads the cache back.
 */
package com.sydato.manager

import android.graphics.Bitmap
import android.os.Handler
import android.util.SparseArray
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.buyer.IdentityType
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.model.common.LabelImageModel
import com.sydato.module.factory.home.model.FactoryPackageBean

@Deprecated(message = "Use ImageCacheManager instead")
class CacheLabelImgManager private constructor() {
    /**
     * Set to null by destroyRunnable. After that, install and retry post nothing, so this
     * singleton never downloads again.
     */
    private var mHandler: Handler?
    private val mLabelArray: SparseArray<ArrayList<LabelCacheModel>>
    /**
     * retry reposts this same runnable, so removeCallbacks in destroyRunnable cancels whichever
     * delayed post is pending.
     */
    private var mRunnable: Runnable? = null

    /**
     * Types 2 to 5 all come from the factory-package list, one type per image field of each
     * package.
     */
    interface LabelEnum {
        companion object {
            /** 客户 标签 */
            const val TYPE_USER_IDENTIFY = 1
            const val TYPE_FACTORY = 2
            const val TYPE_FACTORY_BIG = 3
            const val TYPE_FACTORY_STORE_IMG = 4
            const val TYPE_FACTORY_GOODS_IMG = 5
        }
    }

    fun install() {
        mRunnable = Runnable { download() }
        if (mHandler != null) {
            mHandler!!.postDelayed(
                mRunnable!!,
                5000
            )
        }
    }

    private fun download() {
        val paramUserIdentify: PPParamSet.Param = PPParamSet.JavaParam(
            JavaUrl.USER_LISTIDENTITYTYPE,
            object : TypeToken<ArrayList<IdentityType?>?>() {}.type
        )
        paramUserIdentify.method(PPParamSet.Method.GET)
        val paramFactoryPackage: PPParamSet.Param = PPParamSet.JavaParam(
            "/store/factory/factoryPackage/packageList",
            object : TypeToken<ArrayList<FactoryPackageBean>>() {}.type
        )
        paramFactoryPackage.method(PPParamSet.Method.GET)
        // Both params go in one PPParamSet, and each result is read back from the single response
        // by its param's tag.
        PPRequest().excute(
            PPParamSet(paramUserIdentify, paramFactoryPackage)
        ) { response ->
            if (response.hasException()) {
                // Any exception drops the whole batch and reposts after another 5000 ms. Nothing
                // is cached, and attempts are unlimited.
                retry()
                return@excute
            }
            val identityTypeArray =
                response.getData<ArrayList<IdentityType>>(paramUserIdentify.tag)
            // A null or empty identity list only skips those labels; processing goes on to the
            // packages.
            if (identityTypeArray != null && !identityTypeArray.isEmpty()) {
                val labelIdentifyList = ArrayList<LabelImageModel>()
                var i = 0
                val j = identityTypeArray.size
                while (i < j) {
                    labelIdentifyList.add(
                        LabelImageModel(
                            identityTypeArray[i].imageUrl,
                            identityTypeArray[i].id
                        )
                    )
                    i++
                }
                cacheLabelImg(LabelEnum.TYPE_USER_IDENTIFY, labelIdentifyList)
            }
            val packageArray =
                response.getData<ArrayList<FactoryPackageBean>>(paramFactoryPackage.tag)
            // An empty package list ends scheduling without caching any factory images.
            if (packageArray == null || packageArray.isEmpty()) {
                destroyRunnable()
                return@excute
            }
            val labelFactoryList = ArrayList<LabelImageModel>()
            val labelFactoryBigList = ArrayList<LabelImageModel>()
            val labelFactoryStoreImgList = ArrayList<LabelImageModel>()
            val labelFactoryGoodsImgList = ArrayList<LabelImageModel>()
            var i = 0
            val j = packageArray.size
            // Each package adds one entry under its id to all four lists; for example, two
            // packages give four lists of two entries each.
            while (i < j) {
                val model = packageArray[i]
                labelFactoryList.add(LabelImageModel(model.packageIcon, model.id))
                labelFactoryBigList.add(LabelImageModel(model.packageBigIcon, model.id))
                labelFactoryStoreImgList.add(
                    LabelImageModel(
                        model.storeIndexDefaultImg, model.id
                    )
                )
                labelFactoryGoodsImgList.add(
                    LabelImageModel(
                        model.goodsDetailDefaultImg, model.id
                    )
                )
                i++
            }
            cacheLabelImg(LabelEnum.TYPE_FACTORY, labelFactoryList)
            cacheLabelImg(LabelEnum.TYPE_FACTORY_BIG, labelFactoryBigList)
            cacheLabelImg(LabelEnum.TYPE_FACTORY_STORE_IMG, labelFactoryStoreImgList)
            cacheLabelImg(LabelEnum.TYPE_FACTORY_GOODS_IMG, labelFactoryGoodsImgList)
            // Runs once the loads have been started, not when they finish; it only stops
            // scheduling.
            destroyRunnable()
        }
    }

    private fun retry() {
        // Errors from posting are swallowed, which leaves the download unscheduled.
        try {
            if (mRunnable != null && mHandler != null) {
                mHandler!!.postDelayed(
                    mRunnable!!,
                    5000
                )
            }
        } catch (e: Exception) {
        }
    }

    fun destroyRunnable() {
        if (mRunnable != null && mHandler != null) {
            mHandler!!.removeCallbacks(mRunnable!!)
        }
        mHandler = null
    }

    /**
     * 将label图片缓存起来
     */
    private fun cacheLabelImg(labelType: Int, labelList: List<LabelImageModel>) {
        // If labelList is empty, no load starts and no callback runs, so mLabelArray keeps its old
        // entry for labelType.
        val cacheLabelList: ArrayList<LabelCacheModel> =
            ArrayList<LabelCacheModel>()
        var done = 0
        var i = 0
        val j = labelList.size
        while (i < j) {
            val cacheLabelImgModel = LabelCacheModel()
            val labelImageModel = labelList[i]
            // Throws if the id is null.
            cacheLabelImgModel.id = labelImageModel.id!!
            Mario.with(PPContext.context!!).url(labelImageModel.imageUrl)
                .asBitmap(object : SingleConfig.BitmapListener {
                    override fun onSuccess(image: Bitmap?) {
                        cacheLabelImgModel.image = image
                        cacheLabelList.add(cacheLabelImgModel)
                        // The list is stored once every item's callback has finished, whether it
                        // succeeded or failed. At that point it holds the bitmaps that loaded,
                        // appended in callback order.
                        if (++done == labelList.size) {
                            mLabelArray.put(labelType, cacheLabelList)
                        }
                    }

                    // A failure counts toward done but adds nothing. For example, three items with
                    // one failure store a list of two, and the failed id looks up as null.
                    override fun onFail() {
                        if (++done == labelList.size) {
                            mLabelArray.put(labelType, cacheLabelList)
                        }
                    }
                })
            i++
        }
    }

    fun getImageWithId(type: Int, id: String?): Bitmap? {
        if (id != null) {
            // toInt throws NumberFormatException for non-integer text: "12" looks up 12, but "a1"
            // throws.
            val labelId = id.toInt()
            return getImageWithId(type, labelId)
        }
        return null
    }

    fun getImageWithId(type: Int, id: Int): Bitmap? {
        val labelList = mLabelArray[type]
        if (labelList == null || labelList.isEmpty()) {
            return null
        }
        // Linear scan. With duplicate ids, the model from the earliest successful load wins.
        for (i in labelList.indices) {
            if (labelList[i].id == id) {
                return labelList[i].image
            }
        }
        return null
    }

    inner class LabelCacheModel {
        var id = 0
        var image: Bitmap? = null
    }

    companion object {
        // 单例模式
        @Volatile
		private var mCacheLabelImgManager: CacheLabelImgManager? = null
        @JvmStatic
        val instance: CacheLabelImgManager
            get() {
                // Double-checked locking on the class object; @Volatile makes the instance built
                // inside the lock visible to other threads.
                if (mCacheLabelImgManager == null) {
                    synchronized(CacheLabelImgManager::class.java) {
                        if (mCacheLabelImgManager == null) {
                            mCacheLabelImgManager =
                                CacheLabelImgManager()
                        }
                    }
                }
                return mCacheLabelImgManager!!
            }
    }

    init {
        // The no-argument Handler binds to the Looper of the thread that first reads instance.
        // That thread must have a Looper, and download runs on it.
        mHandler = Handler()
        mLabelArray =
            SparseArray<ArrayList<LabelCacheModel>>()
    }
}
