/*
 * Downloads member-level icons in the background and serves them by level name. install posts
 * download on a Handler one second later. download requests the icon list and loads the default
 * icon and each level icon as bitmaps through Mario; a failed request reposts the same runnable.
 * getImage searches the cached beans and falls back to levelDefaultIcon. Bitmaps arrive
 * asynchronously, so early lookups may see null icons.
 */
package com.sydato.manager

import android.graphics.Bitmap
import android.os.Handler
import android.text.TextUtils

import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.model.common.MembersLevelModel
import com.sydato.net.StoreApi

import kotlin.jvm.JvmStatic

class CacheMembersLevelManager {

    /**
     * Handler() binds to the Looper of the thread that constructs the manager, so download and
     * every retry run on that thread.
     */
    private var mHandler: Handler? = Handler()
    /**
     * Stays null until the default icon bitmap loads; getImage returns it whenever no loaded level
     * icon matches.
     */
    var levelDefaultIcon: Bitmap? = null
    /**
     * Beans are added before their bitmaps arrive, so an entry can hold a null levelIcon for a
     * while or for good if its load fails.
     */
    private val mIconArrayList = ArrayList<MembersLevelBean>()
    private var mRunnable: Runnable? = null


    fun install() {
        // Kept in a field so retry can repost this same runnable; before install runs, retry posts
        // nothing.
        mRunnable = Runnable {
            download()
        }
        mHandler?.postDelayed(mRunnable!!, 1000)
    }

    private fun download() {
        val p = StoreApi.createGetLevelIconList()
        PPRequest().excute(PPParamSet(p)) {
            // A failed request schedules another download one second later, and each later failure
            // does the same, with no limit on attempts.
            if (it.hasException()) {
                retry()
            } else {
                // The result is looked up by the request's own tag; a null model ends the callback
                // without caching anything.
                val mMembersLevelModel: MembersLevelModel?  = it.getData(p.tag) as MembersLevelModel?
                mMembersLevelModel?.let {

                    //缓存默认图
                    val defaultIcon  = it.defaultIcon
                    // A null or empty default icon URL skips loading, so levelDefaultIcon keeps
                    // whatever value it had.
                    if (!TextUtils.isEmpty(defaultIcon)){
                        cacheDefaultIcon(defaultIcon)
                    }
                    val levelList: List<MembersLevelModel.MembersLevelList> = it.levelInfoList

                    // Every server entry gets its own bean, so duplicate level names give several
                    // beans and getImage takes the first with a loaded bitmap.
                    for (item in levelList) {
                        cacheMembersImg(item)
                    }
                }
            }

        }
    }

    private fun cacheDefaultIcon(defaultIcon:String){
        Mario.with(PPContext.context!!)
                .url(defaultIcon)
                .asBitmap(object : SingleConfig.BitmapListener {
                    override fun onSuccess(bitmap: Bitmap) {
                        this@CacheMembersLevelManager.levelDefaultIcon = bitmap
                    }

                    // A failed load leaves levelDefaultIcon unchanged.
                    override fun onFail() {}
                })
    }

    private fun cacheMembersImg(item: MembersLevelModel.MembersLevelList) {
        val membersTemp = MembersLevelBean()
        membersTemp.levelName = item.levelName
        Mario.with(PPContext.context!!)
                .url(item.levelIcon)
                .asBitmap(object : SingleConfig.BitmapListener {
                    override fun onSuccess(bitmap: Bitmap) {
                        membersTemp.levelIcon = bitmap
                    }

                    override fun onFail() {
                    }
                });

        // The bean is added at once, so list order follows the server list no matter which bitmap
        // finishes first.
        mIconArrayList.add(membersTemp)
    }

    private fun retry() {
        try {
            mRunnable?.let {
                mHandler?.postDelayed(it, 1000)
            }
        } catch (e: Exception) {

        }
    }

    companion object {
        /**
         * The same as instance, for callers that ask with a call.
         */
        @JvmStatic
        fun getInstance(): CacheMembersLevelManager = instance!!

        /* 单例模式 */
        @Volatile
        private var mCacheMembersLevelManager: CacheMembersLevelManager? = null

        /**
         * Double-checked locking: the volatile field lets the first unlocked check see a fully
         * built instance, and the second check inside the lock stops two threads from both
         * creating one.
         */
        @JvmStatic
        @get:JvmName("instanceValue")
        val instance: CacheMembersLevelManager?
            get() {
                if (mCacheMembersLevelManager == null) {
                    synchronized(CacheMembersLevelManager::class.java) {
                        if (mCacheMembersLevelManager == null) {
                            mCacheMembersLevelManager = CacheMembersLevelManager()
                        }
                    }
                }
                return mCacheMembersLevelManager
            }

    }

    /**
     * 获取图标
     */
    fun getImage(iconName: String): Bitmap? {

        // Example: beans ("gold", null) then ("gold", bmp) make getImage("gold") return bmp; with
        // no match the result is levelDefaultIcon, which may still be null.
        var levelImage:Bitmap? = levelDefaultIcon

        if (mIconArrayList.isNotEmpty()){
           for (iconBean:MembersLevelBean in mIconArrayList) {
               if (iconBean.levelIcon != null && iconName == iconBean.levelName)
               {
                   levelImage = iconBean.levelIcon
                   break
               }
           }
        }
        return levelImage
    }



    inner class MembersLevelBean() {
        var levelName = ""
        var levelIcon: Bitmap? = null
    }

}
