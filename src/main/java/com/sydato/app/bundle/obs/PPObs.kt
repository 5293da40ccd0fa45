/*
 * Queues file uploads: each public excute variant turns file paths, PPObsPutObj items or
 * ready-made executors into a list of PPObsExcutor, wraps it with the listener in a
 * PPObsHybridTask, and submits that task to the shared PPObsThreadPoolExecutor. Path-based
 * overloads go through excuteWithTag, which builds one PPObsTempUrlExcutor per item from scenario
 * and path-prefix strings. excuteByTempSecret builds PPObsTempASkExcutor instances instead. Each
 * call returns the submitted task as a PPObsJob, and one shared instance comes from the
 * companion's lazily created singleton.
 */
package com.sydato.app.bundle.obs

import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.core.PPObsHybridTask
import com.sydato.app.bundle.obs.core.PPObsJob
import com.sydato.app.bundle.obs.excutor.PPObsExcutor
import com.sydato.app.bundle.obs.excutor.PPObsTempASkExcutor
import com.sydato.app.bundle.obs.excutor.PPObsTempUrlExcutor
import com.sydato.app.bundle.obs.model.request.PPObsPutObj
import com.sydato.app.bundle.obs.thread.PPObsThreadPoolExecutor

class PPObs {

    companion object {
        /**
         * The same as getInstance(), as a property.
         */
        val instance: PPObs
            @JvmName("instanceValue") get() = getInstance()


        @Volatile
        private var me: PPObs? = null

        @JvmStatic
        fun getInstance(): PPObs {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two threads that both saw null from each creating one.
            // @Volatile on me makes the write visible to other threads.
            if (me == null) {
                synchronized(PPObs::class.java) {
                    if (me == null) {
                        me = PPObs()
                    }
                }
            }
            return me!!
        }
    }


    /**
     * 临时签名
     */
    fun excuteByTempSecret(filePaths: List<String>, compressIgnoreBy: Int? = null, listener: IPPObsListener?): PPObsJob {
        val pPObsExcutorList = ArrayList<PPObsExcutor>(filePaths.size)
        filePaths.forEach {
            pPObsExcutorList.add(PPObsTempASkExcutor(it, compressIgnoreBy = compressIgnoreBy))
        }

        val obsTask = PPObsHybridTask(pPObsExcutorList, listener)
        PPObsThreadPoolExecutor.getInstance().execute(obsTask)
        // The job is returned right after submission, so the upload may still be pending when the
        // caller receives it.
        return obsTask
    }


    fun excute(
        filePaths: List<String>,
        compressIgnoreBy: Int? = null,
        scenarioName: String,
        pathPrefixName: String?,
        listener: IPPObsListener?
    ): PPObsJob {
        val list = ArrayList<PPObsPutObj>(filePaths.size)
        filePaths.forEach {
            list.add(PPObsPutObj("", it))
        }
        return excuteWithTag(list, compressIgnoreBy, scenarioName, pathPrefixName, listener)
    }

    fun excute(
        filePaths: List<String>,
        scenario: PPObsEnum.ObsScenario,
        pathPrefix: PPObsEnum.PathPrefix? = null,
        listener: IPPObsListener?
    ): PPObsJob {
        // Passes null as compressIgnoreBy and forwards to the enum-typed overload below.
        return excute(filePaths, null, scenario, pathPrefix, listener)
    }

    fun excute(
        filePaths: List<String>,
        compressIgnoreBy: Int? = null,
        scenario: PPObsEnum.ObsScenario,
        pathPrefix: PPObsEnum.PathPrefix? = null,
        listener: IPPObsListener?
    ): PPObsJob {
        val list = ArrayList<PPObsPutObj>(filePaths.size)
        filePaths.forEach {
            list.add(PPObsPutObj("", it))
        }
        return excuteWithTag(list, compressIgnoreBy, scenario, pathPrefix, listener)
    }

    fun excuteWithTag(
        putObjList: List<PPObsPutObj>,
        compressIgnoreBy: Int? = null,
        scenario: PPObsEnum.ObsScenario,
        pathPrefix: PPObsEnum.PathPrefix? = null,
        listener: IPPObsListener?
    ): PPObsJob {
        // Converts the enums to their string values before calling the private overload; a null
        // pathPrefix stays null.
        return excuteWithTag(putObjList, compressIgnoreBy, scenario.value, pathPrefix?.value, listener)
    }

    private fun excuteWithTag(
        putObjList: List<PPObsPutObj>,
        compressIgnoreBy: Int? = null,
        scenarioName: String,
        pathPrefixName: String? = null,
        listener: IPPObsListener?
    ): PPObsJob {
        val excutorList = ArrayList<PPObsExcutor>(putObjList.size)
        putObjList.forEach {
            // Each executor gets a null fourth argument and the caller's compressIgnoreBy, then
            // the item's tag is copied onto it.
            val excutor =
                    PPObsTempUrlExcutor(it.srcPath, scenarioName, pathPrefixName, null, compressIgnoreBy)
            excutor.setTag(it.tag)
            excutorList.add(excutor)
        }

        return excute(excutorList, listener)
    }


    /**
     * 自定义上传队列
     */
    fun excute(excutorList: List<PPObsExcutor>, listener: IPPObsListener?): PPObsJob {
        // Lets callers pass executors they built themselves, even of mixed types; wrapping and
        // submission match the other overloads.
        val obsTask = PPObsHybridTask(excutorList, listener)
        PPObsThreadPoolExecutor.getInstance().execute(obsTask)
        return obsTask
    }


}
