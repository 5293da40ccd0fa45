/*
 * Drives one Bluetooth printer connection as a process-wide singleton. `bltDevice` picks the
 * device, and `openPort` builds or swaps the `BluetoothPort`, opens it on the thread pool, sends a
 * fixed status query and starts a polling reader thread. Bytes the reader gets are posted to a
 * main-looper handler, which marks the printer as TSC and broadcasts that it is enabled. A
 * callback posted three seconds after the query broadcasts not-enabled if no reply came, and in
 * either case calls `closePort`. The send methods reuse `mConnPort` and try to open it first if it
 * is absent.
 */
package com.sydato.app.biz.base.bluetooth

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

import com.sydato.app.biz.base.bluetooth.helper.ThreadPool
import com.sydato.app.biz.base.bluetooth.io.BluetoothPort
import com.sydato.app.biz.base.bluetooth.model.PPBltItemModel
import com.sydato.app.lib.common.PPContext

import java.io.UnsupportedEncodingException
import java.util.Vector

/**
 * 蓝牙管理 用于打印
 *
 */
@Deprecated("使用 PPBltManagerNew 代替")
class PPBltManager {

    /**
     * Null until the handler sees the first reply after a query; `closePort` and each new query
     * reset it, so it records whether the current query got an answer.
     */
    private var mPrintCmdType: PrinterCmdType? = null // 打印机指令类型
    private var mBluetoothInfo: PPBltItemModel? = null
    /**
     * Replaced when the selected MAC differs from the port's own MAC; set to null by `closePort`.
     */
    var mConnPort: BluetoothPort? = null
    private var mPrinterReader: PrinterReader? = null
    /**
     * Built once on the first query and then reused, so `closePort` can remove the same instance
     * from the handler.
     */
    private var mPrinterTypeCallback: Runnable? = null

    fun openPort() {
        val newMacAddress = mBluetoothInfo?.macAddress
        if (newMacAddress.isNullOrBlank()) {
            return
        }
        // `bltDevice` reads the same `mBluetoothInfo` checked just above, so this is the non-blank
        // MAC.
        val preMacAddress = bltDevice!!.macAddress
        if (mConnPort == null) {
            mConnPort = BluetoothPort(preMacAddress)
        } else if (!mConnPort!!.equalsMacAddress(preMacAddress)) {
            mConnPort!!.closePort()
            mConnPort = BluetoothPort(preMacAddress)
        }

        // Opening and querying run on the pool, off the caller's thread; a failed open broadcasts
        // connection state 0 instead of querying.
        ThreadPool.getInstantiation().addTask {
            // Reads the field again because `closePort` may have nulled it before this task ran.
            val connPort = mConnPort ?: return@addTask
            val isOpen = if (connPort.isPortOpen) {
                true
            } else {
                connPort.openPort()
            }
            if (isOpen) {
                Log.d(TAG, "端口已经打开，尝试检查连接设备(${bltDevice?.macAddress})是否是tspl打印机")
                queryCommand()
            } else {
                val intent = Intent(ACTION_BLT_CONN_STATE)
                intent.putExtra(KEY_BLT_CONN_STATE, 0)
                PPContext.context?.sendBroadcast(intent)
            }
        }
    }

    /**
     * Cancels the pending timeout, stops the reader and closes the port; clearing `mPrintCmdType`
     * makes the next query start unanswered.
     */
    fun closePort() {
        if (null != mPrinterTypeCallback) {
            mMainHandler.removeCallbacks(mPrinterTypeCallback!!)
        }
        if (mPrinterReader != null) {
            mPrinterReader!!.cancel()
        }
        if (mConnPort != null) {
            mConnPort!!.closePort()
        }
        mConnPort = null
        mPrintCmdType = null
    }

    /**
     * Any previous reader is stopped before a new one starts, so one thread at a time is told to
     * keep polling the port.
     */
    private fun queryCommand() {
        if (mPrinterReader != null) {
            mPrinterReader!!.cancel()
        }
        mPrinterReader = PrinterReader()
        mPrinterReader!!.start()
        queryPrinterCommand()
    }

    private fun queryPrinterCommand() {
        if (null == mPrinterTypeCallback) {
            mPrinterTypeCallback = Runnable {
                if (null == mPrintCmdType) {
                    val intent = Intent(ACTION_QUERY_PRINTER_STATE)
                    intent.putExtra(KEY_PRINTER_ENABLED, false)
                    PPContext.context?.sendBroadcast(intent)
                }
                closePort()
            }
        }
        // Cleared before sending so that only a reply arriving after this point sets it.
        mPrintCmdType = null
        ThreadPool.getInstantiation().addTask {
            val buffer = Vector<Byte>(TSC_QUERY_CMD.size)
            for (b in TSC_QUERY_CMD) {
                buffer.add(b)
            }
            sendDataImmediately(buffer)
            // Posted after the send whether or not the write succeeded; three seconds later it
            // closes the port whatever the reply was.
            mMainHandler.postDelayed(mPrinterTypeCallback!!, 3000)
        }

    }

    enum class PrinterCmdType {
        TSC
    }

    /**
     * Polls `readDataImmediately` once per second until `cancel` clears `isRun`; any exception,
     * including an interrupted sleep, ends the loop without logging.
     */
    private inner class PrinterReader : Thread() {
        private val buffer = ByteArray(100)
        private var isRun = true
        override fun run() {
            super.run()
            Log.d(TAG, "读取线程已开启，开始轮训读取数据")
            try {
                while (isRun) {
                    val dataCnt = readDataImmediately(buffer)
                    Log.d(TAG, "读数据：$dataCnt")
                    // Zero comes back both when nothing was read and when there was no port or the
                    // read threw, so only positive counts are forwarded.
                    if (dataCnt > 0) {
                        val message: Message = Message.obtain()
                        message.what = READ_DATA
                        val b = Bundle()
                        b.putInt(READ_DATA_CNT, dataCnt)
                        // The same 100-byte array is refilled on every poll; the handler acts only
                        // on the message code, not on these bytes.
                        b.putByteArray(READ_BUFFER_ARRAY, buffer)
                        message.data = b
                        mMainHandler.sendMessage(message)
                    }
                    sleep(1000)
                }
            } catch (e: Exception) {
            }
        }

        fun cancel() {
            isRun = false
        }
    }

    private val mMainHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                READ_DATA -> {
                    /**
                     * 不管是什么打印机 都当做tsc打印机处理
                     */
                    if (null == mPrintCmdType) {
                        // Only the first reply after a query broadcasts enabled = true; later
                        // replies find the type already set and do nothing.
                        mPrintCmdType = PrinterCmdType.TSC
                        val intent = Intent(ACTION_QUERY_PRINTER_STATE)
                        intent.putExtra(KEY_PRINTER_ENABLED, true)
                        PPContext.context?.sendBroadcast(intent)
                    }
                }
            }

        }
    }

    /**
     * When no port exists, `openPort` is tried first; it assigns `mConnPort` synchronously if a
     * MAC is selected, and otherwise this returns false.
     */
    fun sendDataImmediately(data: Vector<Byte>): Boolean {
        if (mConnPort == null) {
            openPort()
        }

        mConnPort?.let { connPort ->
            return try {
                connPort.writeDataImmediately(data)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                // On a failed write the port is reopened but the data is not resent, and the
                // caller gets false.
                connPort.openPort()
                false
            }
        }
        return false
    }

    /**
     * Returns the byte count, or 0 when there is no port or the read throws; `PrinterReader`
     * treats 0 as nothing to report.
     */
    fun readDataImmediately(buffer: ByteArray): Int {
        try {
            if (null != mConnPort) {
                val readSize = mConnPort!!.readData(buffer)
                Log.d(TAG, "读取正常： $readSize， $buffer")
                return readSize
            }
        } catch (e: Exception) {
            Log.d(TAG, "读取错误： ${e.message}")
        }
        return 0
    }

    /**
     * Null or empty strings return false without touching the port; other strings are encoded as
     * GB2312 and sent through the `Vector` overload.
     */
    fun sendDataImmediately(data: String?): Boolean {
        if (null == data || "" == data) return false
        Log.d("TSPL_CMD", data)
        var tmpBuffer: ByteArray? = null
        try {
            tmpBuffer = data.toByteArray(charset("GB2312"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        val buffer = Vector<Byte>()
        for (b in tmpBuffer!!) {
            buffer.add(b)
        }
        return sendDataImmediately(buffer)
    }

    companion object {
        private const val TAG = "PPBltManager"

        // 注册打印机的查询状态的广播
        const val ACTION_QUERY_PRINTER_STATE = "action_blt_connect_state"
        const val KEY_PRINTER_ENABLED = "printer_enabled"

        // 注册蓝牙连接的广播
        const val ACTION_BLT_CONN_STATE = "action_blt_connect_state"
        const val KEY_BLT_CONN_STATE = "blt_conn_state"

        /**
         * Sent by `queryPrinterCommand`; its bytes are copied into a new `Vector` for each send.
         */
        private val TSC_QUERY_CMD = byteArrayOf(27, 33, 63)

        @Volatile
        private var me: PPBltManager? = null

        /**
         * Message code passed from `PrinterReader` to `mMainHandler`.
         */
        private const val READ_DATA = 10000
        private const val READ_DATA_CNT = "read_data_cnt"
        private const val READ_BUFFER_ARRAY = "read_buffer_array"

        /**
         * Double-checked locking: the volatile field lets the unlocked first check skip
         * synchronization once the instance exists.
         */
        @JvmStatic
        fun getInstance(): PPBltManager {
            if (me == null) {
                synchronized(PPBltManager::class.java) {
                    if (me == null) {
                        me = PPBltManager()
                    }
                }
            }
            return me!!
        }
    }

    var bltDevice: PPBltItemModel?
        get() = mBluetoothInfo
        set(device) {
            this.mBluetoothInfo = device
        }

}
