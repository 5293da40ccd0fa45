/*
 * Single shared holder for the chat settings that the server returns for a store or sub-account
 * user. downloadData starts a poll loop on a Handler: the runnable fetches through
 * downloadSetting, and each response reposts the same runnable five seconds later until
 * chatSettingModel is set, and then onComplete fires. A generation counter lets a newer
 * downloadData call supersede older loops, and cleanData clears the cached model so that the next
 * loop fetches again.
 */
package com.sydato.app.bundle.account

import android.os.Handler
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.request.interfaces.IPPApiListener

class ChatSettingManager{

    companion object{
        @Volatile
        private var mImageCacheManager: ChatSettingManager? = null
    
        @JvmStatic
        fun getInstance(): ChatSettingManager {
            // Double-checked locking on the volatile field means that concurrent first calls
            // create only one instance.
            if (mImageCacheManager == null) {
                synchronized(ChatSettingManager::class.java) {
                    if (mImageCacheManager == null) {
                        mImageCacheManager = ChatSettingManager()
                    }
                }
            }
            return mImageCacheManager!!
        }
    }

    private var mHandler: Handler? = null
    private var mRunnable: Runnable? = null
    private var mPollGeneration = 0
    
    var onComplete : IChatSettingManagerListener? = null

    var chatSettingModel: ChatSettingModel? = null

    init{
        // Handler() binds to the Looper of the thread that first calls getInstance, so that thread
        // must have a Looper; every poll runs on it.
        mHandler = Handler()
    }
    

    fun cleanData(){
        chatSettingModel = null
    }

    fun downloadData(){
        val user: User? = AccountManager.getInstance().user ?: return

        if (!(user!!.isOpenStore || user!!.isSubAccount)) {
            return
        }

        this.destroyRunnable()
        // Example: a second call raises the generation from 1 to 2, so responses that belong to
        // the first loop no longer call retry.
        val generation = ++mPollGeneration
        mRunnable = Runnable {
            if (this.chatSettingModel != null) {
                destroyRunnable()
                this.onComplete?.onComplete()
            }else{
                // The listener schedules retry, which re-posts this same runnable, only while this
                // call's poll loop is still the current one.
                downloadSetting(IPPApiListener { _: PPResponse ->
                    if (generation == mPollGeneration) {
                        retry()
                    }
                })
            }
        }
        if (mRunnable != null && mHandler !=  null) {
            mHandler?.post(mRunnable!!)
        }
    }

    /**
     * Fetches once. A model is kept only if the response has no exception and its data is
     * non-null, and a failed response leaves any earlier model in place.
     */
    fun downloadSetting(result: IPPApiListener?){
        val param = PPParamSet.PhpParam("6538", ChatSettingModel::class.java)
        val user  = AccountManager.getInstance().user

        if(user != null){
            param.put("store_id", user!!.userId)
            param.put("token", user!!.token)
        }
        param.method(PPParamSet.Method.GET)
        val ppParamSet = PPParamSet(param)
        PPRequest().excute(ppParamSet, IPPApiListener { ppResponse: PPResponse ->
            if (!ppResponse.hasException()) {
                val chatSettingModel: ChatSettingModel? = ppResponse.getData(param.tag) as ChatSettingModel?
                if (chatSettingModel != null) {
                    this.chatSettingModel = chatSettingModel
                }
            }
            // without a caller listener, keep polling until the setting is loaded
            if (result == null) {
                retry()
            }else{
                result?.onResponse(ppResponse)
            }
        })
    }

    private fun retry() {
        try {
            if (mHandler == null && mRunnable == null) {
                return
            }
            if (mHandler != null) {
                // Reposts the current runnable, so the loop repeats every 5000 ms until the
                // runnable sees a loaded model.
                mHandler!!.postDelayed(mRunnable!!, 5000)
            }
        } catch (e: Exception) {
        }
    }

    private fun destroyRunnable() {
        if (mRunnable != null && mHandler != null) {
            mHandler!!.removeCallbacks(mRunnable!!)
        }
    }
}
