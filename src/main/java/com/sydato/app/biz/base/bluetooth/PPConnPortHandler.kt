/*
 * Checks whether the Bluetooth device at one MAC address answers a fixed query, and broadcasts the
 * result. checkBltPortEffective opens the port on a pool thread. On success, queryCommand starts a
 * PrinterReader that polls the port once a second, posts a 5-second timeout on the main-thread
 * handler and sends the query bytes. The first nonempty read reaches mMainHandler, which sets
 * mPrintCmdType and broadcasts the device as a printer. If the timeout fires while mPrintCmdType
 * is still null, it broadcasts the opposite. Either path ends in onCheckBltPortCompleted, which
 * stops the reader and closes the port.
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
import com.sydato.app.lib.common.PPContext

import java.io.UnsupportedEncodingException
import java.util.Vector

class PPConnPortHandler (private val mMacAddress: String?) {
    // 连接端口
    private var mConnPort = BluetoothPort(mMacAddress)

    /**
     * 辅助主线程，监测命令回复消息
     */
    private val mMainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Only the first reply of a probe acts here: queryCommand resets mPrintCmdType to
            // null, and once it is set again, later read messages return early.
            if (msg.what == READ_DATA) {
                // 读数据
                if (mPrintCmdType != null) {
                    return
                }
                // Any nonempty reply counts as TSC, and the reply bytes are not inspected. Setting
                // this also keeps the pending timeout from broadcasting false.
                mPrintCmdType = PrinterCmdType.TSC

                // 发广播，告知当前设备是打印机
                val intent = Intent(ACTION_BLT_CONN_STATE)
                intent.putExtra(KEY_PRINTER_ENABLED, true)
                val startContext = PPContext.context
                startContext?.sendBroadcast(intent)
                onCheckBltPortCompleted()
            }
        }
    }

    /**
     * 检查是否是同一个设备
     */
    fun equalsByMac(otherMac: String?): Boolean {
        if (otherMac == null) return false
        // Plain string equality, so MACs that differ only in letter case count as different
        // devices.
        return otherMac == mMacAddress
    }
    /**
     * 验证端口指定的蓝牙设备，是否是打印机
     */
    fun checkBltPortEffective() {
        // Without an address nothing is probed and no broadcast is sent.
        if (mMacAddress.isNullOrBlank()) {
            return
        }
        // Opening the port and sending the probe run in a ThreadPool task, off the caller's
        // thread.
        ThreadPool.getInstantiation().addTask {
            if (openPort()) {
                Log.d(TAG, "端口已经打开，尝试检查连接设备(${mMacAddress})是否是tspl打印机")
                queryCommand()
            } else {
                // 打不开端口，也认为没连上，直接返回结果
                val intent = Intent(ACTION_BLT_CONN_STATE)
                // When the port cannot be opened, connection state 0 is broadcast instead of a
                // KEY_PRINTER_ENABLED flag.
                intent.putExtra(KEY_BLT_CONN_STATE, 0)
                val startContext = PPContext.context
                startContext?.sendBroadcast(intent)
                mConnPort.closePort()
            }
        }
    }

    /**
     * 打开设备端口
     */
    fun openPort(): Boolean {
        if (mMacAddress.isNullOrBlank()) {
            return false
        }
        // An already open port is reused; otherwise the result of a fresh open is returned.
        val isOpen = mConnPort.isPortOpen
        if (!isOpen) {
            // 还没连接设备，直接重新连接
            return mConnPort.openPort()
        } else {
            return isOpen
        }
    }

    /**
     * 关闭端口
     */
    fun closePort() {
        // Removing the pending timeout first keeps it from broadcasting after the caller has
        // closed the port.
        mPrinterCommandCallback?.let {
            mMainHandler.removeCallbacks(it)
        }

        mPrinterReader?.cancel()
        mConnPort.closePort()
    }

    /**
     * 发打印机的查询指令
     */
    private fun queryCommand() {
        // Any earlier reader is told to stop before a new one starts, so one probe's reader
        // replaces the last.
        mPrinterReader?.cancel()
        mPrinterReader = PrinterReader()
        mPrinterReader!!.start()

        // 5秒内没有收到回复，直接显示不能打印
        if (mPrinterCommandCallback == null) {
            mPrinterCommandCallback = Runnable {
                if (mPrintCmdType == null) {
                    // 变为不支持打印
                    val intent = Intent(ACTION_BLT_CONN_STATE)
                    intent.putExtra(KEY_PRINTER_ENABLED, false)
                    val startContext = PPContext.context
                    startContext?.sendBroadcast(intent)
                }
                onCheckBltPortCompleted()
            }
        }
        mMainHandler.removeCallbacks(mPrinterCommandCallback!!)
        // Cleared before the timer is posted, so a reply to this probe decides the outcome and the
        // handler accepts a new reply.
        mPrintCmdType = null
        mMainHandler.postDelayed(mPrinterCommandCallback!!, 5000)

        // The query bytes are copied into a Vector and written from a separate pool task, after
        // the reader has started.
        ThreadPool.getInstantiation().addTask( Runnable {
            val vector = Vector<Byte>(TSC_QUERY_CMD.size)
            for (b in TSC_QUERY_CMD) {
                vector.add(b)
            }
            sendDataImmediately(vector)
        })
    }

    /**
     * 测试完成：不论测试结果如何，自己的任务已经完成了，需要掐断操作
     */
    private fun onCheckBltPortCompleted() {
        mPrinterReader?.cancel()
        // Nulling the reader means the next queryCommand creates a fresh thread.
        mPrinterReader = null
        mConnPort.closePort()
    }

    /**
     * 发字符串
     */
    fun sendDataImmediately(data: String?): Boolean {
        // Null or empty text sends nothing and returns false.
        if (data == null || data == "") {
            return false
        }
        var bytes: ByteArray? = null
        Log.d("TSPL_CMD", "$data")
        try {
            // Text is encoded as GB2312 and then passed to the byte-vector overload.
            bytes = data.toByteArray(charset("GB2312"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        val vector = Vector<Byte>()
        for (b in bytes!!) {
            vector.add(b)
        }
        return sendDataImmediately(vector)
    }

    /**
     * 发字节数组
     */
    fun sendDataImmediately(data: Vector<Byte>): Boolean {
        // If the port is closed, it is reopened and the calling thread sleeps 500 ms before
        // writing.
        if (!mConnPort.isPortOpen) {
            mConnPort.openPort()
            Thread.sleep(500)
        }
        // Any exception from the write is printed and turned into a false return.
        try {
            mConnPort.writeDataImmediately(data)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 读数据
     */
    fun readDataImmediately(buffer: ByteArray): Int {
        // Returns the port's read count, or 0 on any exception; PrinterReader treats 0 the same as
        // no data.
        return try {
            val readData = mConnPort.readData(buffer)
            Log.d(TAG, "读取正常： $readData， $buffer")
            readData
        } catch (e: Exception) {
            Log.d(TAG, "读取错误： " + e.message)
            0
        }
    }

    /**
     * 打印机类型
     */
    private var mPrintCmdType: PrinterCmdType? = null
    /**
     * TSC is the only type, so a non-null mPrintCmdType means a reply arrived.
     */
    enum class PrinterCmdType {TSC}

    /**
     * 辅助任务，查询指令回复
     * 5秒内没有收到回复，直接显示不能打印
     */
    private var mPrinterCommandCallback: Runnable? = null

    companion object {
        /**
         * 打印机状态的广播
         */
        const val ACTION_BLT_CONN_STATE = "action_blt_connect_state"
        /**
         * 当前的连接设备是否是打印机
         */
        const val KEY_PRINTER_ENABLED = "printer_enabled"

        /**
         * action：有连接设备状态的broadcast
         */
        const val ACTION_QUERY_PRINTER_STATE = "action_blt_connect_state"

        /**
         * 当前设备的连接状态
         */
        const val KEY_BLT_CONN_STATE = "blt_conn_state"
        /**
         * 发打印命令查询的指令列表
         */
        private val TSC_QUERY_CMD = byteArrayOf(0x1b, 0x21, 0x3f)
        /**
         * Printer tag
         */
        private const val TAG = "PPConnPortHandler"

        /**
         * 辅助主线程，读数据回复
         */
        private const val READ_DATA = 10000
        /**
         * Bundle keys for the read count and buffer passed from PrinterReader to mMainHandler.
         */
        private const val READ_DATA_CNT = "read_data_cnt"
        private const val READ_BUFFER_ARRAY = "read_buffer_array"
    }
    /**
     * Reads into a 100-byte buffer once a second and posts a READ_DATA message for each positive
     * read, until cancel clears isRun or an exception ends the loop.
     */
    private inner class PrinterReader : Thread() {
        private val buffer = ByteArray(100)
        /**
         * Checked once per loop, so cancel takes effect only after the current read and up to one
         * second of sleep.
         */
        private  var isRun = true
        override fun run() {
            super.run()
            Log.d(TAG, "读取线程已开启，开始轮训读取数据")
            try {
                while (isRun) {
                    // 读数据，有回复就发消息
                    val readCount = readDataImmediately(buffer)
                    Log.d(TAG, "读数据：$readCount")
                    if (readCount > 0) {
                        val msg = Message.obtain()
                        msg.what = READ_DATA
                        val bundle = Bundle()
                        bundle.putInt(READ_DATA_CNT, readCount)
                        // The same array goes into every message and is overwritten by the next
                        // read.
                        bundle.putByteArray(READ_BUFFER_ARRAY, buffer)
                        msg.data = bundle
                        mMainHandler.sendMessage(msg)
                    }
                    // 1秒读一次
                    sleep(1000)
                }
            } catch (e: Exception) {
            }
        }

        fun cancel() {
            isRun = false
        }
    }

    private var mPrinterReader: PrinterReader? = null
}
