/*
 * Keeps one `PPConnPortHandler` per MAC address in a list and remembers the last one opened, and
 * sends are delegated to that handler. `openPort` looks up or creates the handler for a MAC,
 * closes the previously opened handler if it differs, then opens the target. `checkBltEffective`
 * shares the same lookup, which adds a handler on a miss. `removeTargetPort` and `closeAllBltProt`
 * close handlers and drop them from the list.
 */
package com.sydato.app.biz.base.bluetooth

import com.sydato.app.biz.base.bluetooth.model.PPBltItemModel

import java.util.ArrayList
import java.util.Vector

/**
 * 蓝牙管理 用于打印
 *
 */
class PPBltManagerNew private constructor() {

    fun sendDataImmediately(data: Vector<Byte>): Boolean {
        // With no handler the call yields null, which the `== true` comparison turns into false.
        return mLastConnPortHandler?.sendDataImmediately(data) == true
    }

    fun sendDataImmediately(data: String?): Boolean {
        return mLastConnPortHandler?.sendDataImmediately(data) == true
    }

    companion object {
        private const val TAG = "PPBltManager"

        // 注册打印机的查询状态的广播
        const val ACTION_QUERY_PRINTER_STATE = "action_blt_connect_state"
        const val KEY_PRINTER_ENABLED = "printer_enabled"

        // 注册蓝牙连接的广播
        const val ACTION_BLT_CONN_STATE = "action_blt_connect_state"
        const val KEY_BLT_CONN_STATE = "blt_conn_state"

        @Volatile
        private var me: PPBltManagerNew? = null

        @JvmStatic
        fun getInstance(): PPBltManagerNew {
            if (me == null) {
                synchronized(PPBltManagerNew::class.java) {
                    if (me == null) {
                        me = PPBltManagerNew()
                    }
                }
            }
            return me!!
        }
    }

    private var mBluetoothInfo: PPBltItemModel? = null
    var bltDevice: PPBltItemModel?
        get() = mBluetoothInfo
        set(device) {
            this.mBluetoothInfo = device
        }


    /**
     * Assigned only by `openPort`.
     */
    private var mLastConnPortHandler: PPConnPortHandler? = null
    /**
     * The initial capacity of 4 is not a limit; `findConnPortHandler` adds entries without bound.
     */
    private val mConnPortHandlerList = ArrayList<PPConnPortHandler>(4)

    /**
     * Blank MACs are ignored; an unseen MAC gets a new handler stored in the list before the check
     * runs.
     */
    fun checkBltEffective(macAddress: String?) {
        if (macAddress.isNullOrBlank()) {
            return
        }
        val portHandler = findConnPortHandler(macAddress)
        portHandler.checkBltPortEffective()
    }


    fun removeTargetPort(macAddress: String?) {
        if (macAddress.isNullOrBlank()) {
            return
        }
        for (targetPortHandler in mConnPortHandlerList) {
            if (targetPortHandler.equalsByMac(macAddress)) {
                targetPortHandler.closePort()
                // Breaks right after removing, so the loop does not go on over the modified list;
                // lookups add only on a miss, so one entry per MAC is expected.
                mConnPortHandlerList.remove(targetPortHandler)
                break
            }
        }

    }


    fun openPort(macAddress: String?) {
        if (macAddress.isNullOrBlank()) {
            return
        }
        val targetPortHandler = findConnPortHandler(macAddress)
        // Reopening the same MAC leaves its handler open and calls `openPort` on it again.
        mLastConnPortHandler?.let { handler ->
            if (handler != targetPortHandler) {
                handler.closePort()
            }
        }
        targetPortHandler.openPort()
        mLastConnPortHandler = targetPortHandler
    }

    fun closeCurrentPort() {
        // Closes the port but keeps the reference, so later sends still go to this handler.
        mLastConnPortHandler?.closePort()
    }

    fun closeAllBltProt() {
        for (handler in mConnPortHandlerList) {
            handler.closePort()
        }
        mConnPortHandlerList.clear()
    }

    /**
     * Synchronized on the manager so two concurrent lookups of the same new MAC get one handler; a
     * miss creates, stores and returns a new handler.
     */
    private fun findConnPortHandler(macAddress: String?): PPConnPortHandler {
        synchronized(this) {
            mConnPortHandlerList.forEach { handler ->
                if (handler.equalsByMac(macAddress)) {
                    return handler
                }
            }
            val newHandler = PPConnPortHandler(macAddress)
            mConnPortHandlerList.add(newHandler)
            return newHandler
        }
    }

}
