/*
 * Turns the IM SDK's advanced message callbacks into a singleton Observable: received messages and
 * revoked message ids go to observers, and onNewMessage lets other code push a message through the
 * same channel.
 */
package com.galvito.pilaipiwang.tencent.event

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import java.util.Observable
import kotlin.jvm.JvmStatic

class V2MessageEvent private constructor() : Observable() {

    private val mV2TIMAdvancedMsgListener by lazy {
        object : V2TIMAdvancedMsgListener() {
            override fun onRecvNewMessage(msg: V2TIMMessage?) {
                super.onRecvNewMessage(msg)
                msg?.let {
                    try {
                        // An exception thrown by an observer is caught and printed here instead of
                        // reaching the SDK callback.
                        setChanged()
                        notifyObservers(msg)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onRecvMessageRevoked(msgID: String?) {
                super.onRecvMessageRevoked(msgID)
                msgID?.let {
                    try {
                        setChanged()
                        // Observers receive a String id here but a V2TIMMessage for new messages,
                        // so they must tell them apart by type.
                        notifyObservers(msgID)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Runs once, when getInstance first builds the singleton, so the listener is added only once.
     */
    init {
        V2TIMManager.getMessageManager()
            .addAdvancedMsgListener(mV2TIMAdvancedMsgListener)
    }

    /**
     * Unlike the listener path, this forwards null too and has no exception guard.
     */
    fun onNewMessage(message: V2TIMMessage?) {
        setChanged()
        notifyObservers(message)
    }

    companion object {
        @JvmStatic
        @Volatile
        private var instance: V2MessageEvent? = null

        @JvmStatic
        fun getInstance(): V2MessageEvent {
            if (instance == null) {
                synchronized(V2MessageEvent::class.java) {
                    if (instance == null) {
                        instance = V2MessageEvent()
                    }
                }
            }
            return instance!!
        }
    }
}
