/*
 * Fetches from the server the list of events not to report for this anonymous user and hands it to
 * PPSensors. startDownLoad must run first, because it creates the retry runnable and resets the
 * counter. Each failed request then schedules another on the main looper after 5 seconds until the
 * counter reaches mTaskMaxNum. A success cancels any pending retry.
 */
package com.galvito.pilaipiwang

import android.os.Handler
import android.os.Looper
import com.galvito.pilaipiwang.model.SensorsReportModel
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.bundle.sensors.PPSensors
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import kotlin.jvm.JvmStatic

class SensorsReportEventManager private constructor(){
    companion object {
        private var instance: SensorsReportEventManager? = null
            get() {
                if (field == null) {
                    synchronized(SensorsReportEventManager::class.java) {
                        if (field == null) {
                            field = SensorsReportEventManager()
                        }
                    }
                }
                return field
            }

        @JvmStatic
        fun get(): SensorsReportEventManager {
            return instance!!
        }
    }

    var mMainHandler = Handler(Looper.getMainLooper())
    lateinit var mRunnable : Runnable;
    /**
     * Counter of requests in the current run; it starts at 1 and rises on each failure.
     */
    var mTaskNum = 1;
    var mTaskMaxNum = 200
    /**
     * 开始从接口下载未上报事件的列表
     */
    public fun startDownLoad() {
        mRunnable = Runnable {
            downloadNotReportEventList()
        };
        mTaskNum = 1
        downloadNotReportEventList()
    }

    private fun downloadNotReportEventList() {
        val param = PPParamSet.JavaParam(
            JavaUrl.NotReportEventList, SensorsReportModel::class.java
        )
        param.method(PPParamSet.Method.GET)
        // The request is keyed by the PPSensors anonymous id.
        param.put("identifyId", PPSensors.getAnonymousId().toString())

        PPRequest().excute(PPParamSet(param)) { response ->
            if(response.hasException()){
                //重试逻辑
                if (mRunnable != null) {
                    val taskNum = ++mTaskNum
                    // Example: the counter starts at 1, and failures 1 to 198 raise it to 2
                    // through 199, each posting a retry; the 199th failure makes it 200 and
                    // retrying stops, so at most 199 requests go out per startDownLoad.
                    if (taskNum >= mTaskMaxNum) {
                        mMainHandler?.removeCallbacks(mRunnable);
                    }else{
                        mMainHandler.postDelayed(mRunnable,5 * 1000);
                    }
                }
            }else {
                //取消重试任务
                mMainHandler?.removeCallbacks(mRunnable);
                //获取数据
                val data = response.getData(JavaUrl.NotReportEventList) as SensorsReportModel?
                if (data != null) {
                    val rmCollect = data.notReportEventList;
                    // Only an ArrayList is passed on; other list types are dropped.
                    if (rmCollect is ArrayList<String>) {
                        PPSensors.getInstance().setNotReportEventList(rmCollect);
                    }
                }
            }
        }
    }
}
