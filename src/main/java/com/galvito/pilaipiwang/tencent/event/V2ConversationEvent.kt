/*
 * Turns the IM SDK's conversation callbacks into a singleton Observable and suppresses
 * conversation updates during a login's first server sync. On sync start, an unrecorded login id
 * turns interception on and arms a 60-second fallback. Finish, failure or that timeout ends the
 * sync. A successful one records and persists the id. Observers then get true. init must run once
 * to register the listener and load saved ids.
 */
package com.galvito.pilaipiwang.tencent.event

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sydato.app.lib.cache.PPCache
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager
import java.util.Observable
import kotlin.jvm.JvmStatic

class V2ConversationEvent private constructor() : Observable() {
    private val TAG = "V2ConversationEvent"

    /**
     * 登录后第一次同步方案
     */
    private val KEY_FRIST_SYNC_SERVER = "key_frist_sync_server"

    /**
     * Login ids whose first sync succeeded; restored from PPCache as a JSON array in init and
     * appended to in onNotifySyncServerFinish.
     */
    private var mHasFristSyncIdsCache: ArrayList<String?> = ArrayList()
    /**
     * While true, onNewConversation and onConversationChanged drop their lists instead of
     * notifying observers.
     */
    private var mIsInterceptCallback = false

    private var mIsSyncServering = false

    private val mMainThreadHandler by lazy { Handler(Looper.getMainLooper()) }

    private val mV2TIMConversationListener by lazy {
        // Fallback for when neither finish nor failure arrives: it ends the sync as if it
        // succeeded, so interception does not stay on.
        val r = Runnable {
            onNotifySyncServerFinish(true)
        }

        object : V2TIMConversationListener() {
            override fun onSyncServerStart() {
                super.onSyncServerStart()
                mIsSyncServering = true
                Log.d(TAG, "onSyncServerStart, star...")
                // With no logged-in user the sync flag stays set but no interception or timeout is
                // armed.
                val currentImLoginId: String = getCurrentImLoginId() ?: return
                Log.d(TAG, "cache : ${mHasFristSyncIdsCache.toString()}, " +
                    " current login id: ${currentImLoginId}")
                if (!mHasFristSyncIdsCache.contains(currentImLoginId)) {
                    mIsInterceptCallback = true
                    // Delay is 60000 ms; the finish and failure handlers cancel it with
                    // removeCallbacks.
                    mMainThreadHandler.postDelayed(r, 60000)
                }
            }

            override fun onSyncServerFinish() {
                super.onSyncServerFinish()
                mMainThreadHandler.removeCallbacks(r)
                onNotifySyncServerFinish(true)
                Log.d(TAG, "onSyncServerFinish")
            }

            override fun onSyncServerFailed() {
                super.onSyncServerFailed()
                mMainThreadHandler.removeCallbacks(r)
                onNotifySyncServerFinish(false)
                Log.d(TAG, "onSyncServerFailed")
            }

            override fun onNewConversation(conversationList: List<V2TIMConversation>?) {
                super.onNewConversation(conversationList)
                if (mIsInterceptCallback) {
                    return;
                }
                conversationList?.let {
                    // Observable delivers only after setChanged; observers get the conversation
                    // list here but Boolean true from onNotifySyncServerFinish, so they must check
                    // the argument's type.
                    setChanged()
                    notifyObservers(it)
                }
            }

            override fun onConversationChanged(conversationList: List<V2TIMConversation>?) {
                super.onConversationChanged(conversationList)
                if (mIsInterceptCallback) {
                    return;
                }
                conversationList?.let {
                    setChanged()
                    notifyObservers(it)
                }
            }
        }
    }

    fun init() {
        V2TIMManager.getConversationManager()
            .addConversationListener(mV2TIMConversationListener)

        // Restores ids from earlier runs so a returning login is not treated as a first sync
        // again.
        val ids = PPCache.getString(KEY_FRIST_SYNC_SERVER)
        if (!TextUtils.isEmpty(ids)) {
            mHasFristSyncIdsCache = Gson().fromJson(ids, object : TypeToken<ArrayList<String>>() {}.type)
        }
    }

    fun isShowFristSyncServerHint(): Boolean {
        val currentImLoginId: String = getCurrentImLoginId() ?: return false
      // True only while a sync is running for an id with no recorded successful first sync.
      val  showFristSyncServerHint = !mHasFristSyncIdsCache.contains(currentImLoginId) &&  mIsSyncServering;
        Log.d(TAG, "isShowFristSyncServerHint : $showFristSyncServerHint")
        return showFristSyncServerHint
    }

    private fun onNotifySyncServerFinish(syncSuccess: Boolean) {
        // Makes a finish, failure or timeout that arrives with no sync in progress a no-op.
        if (!mIsSyncServering) {
            return
        }
        mIsSyncServering = false
        mIsInterceptCallback = false
        val currentImLoginId: String = getCurrentImLoginId() ?: ""
        // Already-synced ids get no notification; a failed first sync still notifies true but
        // leaves the id unrecorded, so the next sync counts as first again.
        if (!mHasFristSyncIdsCache.contains(currentImLoginId)) {
            if (syncSuccess) {
                mHasFristSyncIdsCache.add(currentImLoginId)
                // A failed write is swallowed, so the id is remembered only in memory for this
                // run.
                try {
                    PPCache.set(KEY_FRIST_SYNC_SERVER, Gson().toJson(mHasFristSyncIdsCache))
                } catch (e: java.lang.Exception) {
                }
            }

            setChanged()
            notifyObservers(true)
        }
    }

    private fun getCurrentImLoginId(): String? {
        return V2TIMManager.getInstance().loginUser
    }

    companion object {
        @JvmStatic
        @Volatile
        private var instance: V2ConversationEvent? = null

        @JvmStatic
        fun getInstance(): V2ConversationEvent {
            // Double-checked locking on the @Volatile field; creating the instance does not
            // register the listener, init does.
            if (instance == null) {
                synchronized(V2ConversationEvent::class.java) {
                    if (instance == null) {
                        instance = V2ConversationEvent()
                    }
                }
            }
            return instance!!
        }
    }
}
