/*
 * Sweeps the directory at fileUrl and deletes each entry whose timestamp is older than
 * DateUtils.getSevenDayTime(), using Tools.deleteDirectory. The sweep runs synchronously whenever
 * the service is bound or started, on the thread that delivers those lifecycle calls. Binding also
 * returns a Binder whose getService hands back this instance. If the path is not a directory or
 * the listing fails, nothing is deleted.
 */
package com.sydato.ppbase.utils.downloadZip

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.sydato.app.lib.utils.DateUtils
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 删除文件——服务
 */
class DeleteFileService : Service() {

    /**
     * Every getDeteleFile call reads this afresh, so assigning it changes which directory the next
     * sweep clears.
     */
    var fileUrl = Constants.BLACKTECH_HOT_UPDATE_FILE_PATH

    override fun onBind(intent: Intent?): IBinder {
        if (intent == null) {
            stopSelf()
        }
        getDeteleFile()
        return Binder()
    }

    inner class Binder : android.os.Binder() {
        fun getService(): DeleteFileService {
            return this@DeleteFileService
        }
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        if (intent == null) {
            stopSelf()
        }
        getDeteleFile()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 删除七天前修改过的更新文件夹
     */
    fun getDeteleFile() {
        val root = File(fileUrl)
        if (root.isDirectory) {
            val folders = root.listFiles()
            folders?.forEach {
                if (it.exists()) {
                    // An entry is deleted only when its time is strictly less than the cutoff; an
                    // entry exactly at the cutoff is kept.
                    if (DateUtils.getSevenDayTime() > getDeteleFileTime(it)) {
                        //删除文件
                        Tools.deleteDirectory(it.toString())
                    }
                }
            }
        }
    }

    /**
     * 获取文件修改时间
     */
    fun getDeteleFileTime(file: File): Long {
        val cal = Calendar.getInstance()
        val time = file.lastModified()
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // The time is formatted to whole seconds in the default locale and time zone before
        // DateUtils.dateToStamp converts it, so the text passed on has no milliseconds.
        cal.timeInMillis = time
        return DateUtils.dateToStamp(formatter.format(cal.time))
    }
}
