/*
 * Fetches user identity types and factory packages two seconds after install, then preloads their
 * images as bitmaps keyed by label type and id. download sends both requests together. A failure
 * reposts the same runnable after one second, while a completed response fills the caches and
 * drops the handler so no further attempts run. Each response list becomes LabelCacheModel
 * entries, which cacheLabelImg receives per CacheType; getBitmap and getIdentifyInfo read them
 * back.
 */
package com.sydato.app.bundle.cache

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.SparseArray
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.reflect.TypeToken
import com.sydato.app.bundle.cache.api.Api
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPParamSet.JavaParam
import com.sydato.app.lib.request.core.PPParamSet.Method
import com.sydato.app.lib.request.core.PPRequest

class ImageCacheManager {


    /**
     * Posts nothing once destroyRunnable has nulled the handler.
     */
    fun install() {
        mRunnable = Runnable {
            download()
        }
        mHandler?.postDelayed(mRunnable!!, 2000)
    }

    /**
     * Shared by install and retry so both schedule the same download, and destroyRunnable can
     * remove it.
     */
    private var mRunnable:Runnable? = null

    /**
     * 缓存类型 1:用户标签；
     *
     * 2：工厂套餐标签；
     *
     * 3:工厂介绍图片；
     *
     * 4:首页工厂列表默认显示的图片；
     *
     * 5:商品详情默认显示的图片
     */
    interface CacheType{
        companion object{
            const val USER_IDENTIFY = 1

            const val FACTORY = 2

            const val FACTORY_BIG = 3

            const val FACTORY_STORE_IMG = 4

            const val FACTORY_GOODS_IMG = 5
        }
    }

    companion object {
        /**
         * The same as getInstance(), as a property.
         */
        val instance: ImageCacheManager
            @JvmName("instanceValue") get() = getInstance()

        @Volatile
        private var mImageCacheManager: ImageCacheManager? = null

        /**
         * Uses double-checked locking on the volatile field. The first caller's thread also fixes
         * which looper mHandler posts to, since Handler() binds to the constructing thread's
         * looper.
         */
        @JvmStatic
        fun getInstance(): ImageCacheManager {
            if (mImageCacheManager == null) {
                synchronized(ImageCacheManager::class.java) {
                    if (mImageCacheManager == null) mImageCacheManager =
                        ImageCacheManager()
                }
            }
            return mImageCacheManager!!
        }
    }

    /**
     * Both params go in one PPParamSet, and each result is read back by its own param's tag, so
     * the two lists never mix.
     */
    private fun download(){
        val userIdentifyParam = JavaParam(Api.USER_IDENTITY_TYPE_LIST, object : TypeToken<ArrayList<UserIdentityType>?>() {}.type)
        userIdentifyParam.put("status", "0")
        userIdentifyParam.method(Method.GET)

        val factoryParam = JavaParam("/store/factory/factoryPackage/packageList", object : TypeToken<ArrayList<FactoryPackageBean>?>() {}.type)
        factoryParam.method(Method.GET)

        PPRequest().excute(
            PPParamSet(userIdentifyParam, factoryParam)
        ) { response ->
            if (response.hasException()) {
                // Any exception in the combined response reruns both requests, even if one part
                // succeeded.
                retry()
            } else {
                response.getData<ArrayList<UserIdentityType>>(userIdentifyParam.tag)?.let {list ->
                    if (list.isNotEmpty()){
                        // An empty or missing list keeps the previous identity info and image
                        // cache for that type.
                        mIdentityInfo = list
                        val labelList = ArrayList<LabelCacheModel>()
                        for (i in list.indices){
                            labelList.add(LabelCacheModel(list[i].imageUrl,list[i].id))
                        }
                        cacheLabelImg(CacheType.USER_IDENTIFY,labelList)
                    }
                }
                response.getData<ArrayList<FactoryPackageBean>>(factoryParam.tag)?.let {list->
                    if (list.isNotEmpty()){
                        val labelList = ArrayList<LabelCacheModel>()
                        val labelBigList = ArrayList<LabelCacheModel>()
                        val labelStoreList = ArrayList<LabelCacheModel>()
                        val labelGoodList = ArrayList<LabelCacheModel>()
                        for (i in list.indices){
                            // Example: a package with id 12 yields four models all keyed "12", one
                            // per image type, so the same id finds a different bitmap under each
                            // CacheType.
                            labelList.add(LabelCacheModel(list[i].packageIcon,list[i].id.toString()))

                            labelBigList.add(LabelCacheModel(list[i].packageBigIcon,list[i].id.toString()))

                            labelStoreList.add(LabelCacheModel(list[i].storeIndexDefaultImg,list[i].id.toString()))

                            labelGoodList.add(LabelCacheModel(list[i].goodsDetailDefaultImg,list[i].id.toString()))
                        }
                        cacheLabelImg(CacheType.FACTORY,labelList)
                        cacheLabelImg(CacheType.FACTORY_BIG,labelBigList)
                        cacheLabelImg(CacheType.FACTORY_STORE_IMG,labelStoreList)
                        cacheLabelImg(CacheType.FACTORY_GOODS_IMG,labelGoodList)
                    }
                }
                // Runs after every response without an exception, even one with empty lists, so no
                // retry follows.
                destroyRunnable()
            }
        }

    }

    private fun retry(){
        try {
            if (mHandler != null || mRunnable != null){
                mHandler?.postDelayed(mRunnable!!, 1000)
            }
        }catch (e:Exception){}

    }

    /**
     * Nulling the handler makes later install and retry calls post nothing.
     */
    fun destroyRunnable(){
        mRunnable?.apply {
            mHandler?.removeCallbacks(this)
        }
        mHandler = null
    }

    /**
     * Inner class, so each model references the manager; image stays null until Glide delivers a
     * bitmap.
     */
    inner class LabelCacheModel (var imageUrl: String?,var id:String?){
        var image: Bitmap? = null
    }

    /**
     * Maps a CacheType value to the models whose bitmaps have loaded.
     */
    private val mLabelArray = SparseArray<ArrayList<LabelCacheModel>>()

    private fun cacheLabelImg(labelType:Int,labelList:List<LabelCacheModel>){
        val cacheList = ArrayList<LabelCacheModel>()
        // A fresh list replaces the old one for this type before any load finishes, so lookups
        // return null until bitmaps arrive.
        mLabelArray.put(labelType,cacheList)
        for (i in labelList.indices){
            val model = labelList[i]
            // PPContext.context must be set before this runs, or the non-null assertion throws.
            Glide.with(PPContext.context!!)
                .asBitmap()
                .load(model.imageUrl)
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?,
                    ) {
                        model.image = resource
                        cacheList.add(model)
                        // The list is stored before the loads start, and each load that succeeds
                        // appends to it, whichever order they finish in.
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
        }

    }

    private var mIdentityInfo = ArrayList<UserIdentityType>()

    private var mHandler:Handler? = Handler()

    /**
     * Returns the live list, which is replaced only by a non-empty identity response and is empty
     * before that.
     */
    fun getIdentifyInfo(): ArrayList<UserIdentityType>{
        return mIdentityInfo
    }

    /**
     * A null id returns null; otherwise the Int is compared as its decimal string, matching keys
     * built with toString in download, e.g. 12 finds "12".
     */
    fun getBitmap(labelType:Int,id:Int?):Bitmap?{
        id?.let {
            return getBitmap(labelType,it.toString())
        }
        return null
    }

    fun getBitmap(labelType:Int,id:String?):Bitmap? {
        // Scans linearly and returns the first model with an equal id; a missing type or an
        // unloaded image gives null.
        val list = mLabelArray[labelType]
        if (list != null && list.isNotEmpty()){
            for (i in list.indices){
                if (list[i].id == id){
                    return list[i].image
                }
            }
        }
        return null
    }
}
