/*
 * Runs a list of upload executors on the shared thread pool and reports to one optional listener
 * through main-thread posts. run() attaches a callback to each executor, submits it, then blocks
 * on a latch sized to the list for up to ten minutes. Each completion is posted to the main
 * thread, where a success is stored with its list index and the latch counts down; the last
 * countdown marks the task COMPLETE. cancel() sets CANCEL, cancels every executor and drains the
 * latch so run() stops waiting. The final callback gets the stored successes sorted back into
 * input order.
 */
package com.sydato.app.bundle.obs.core

import android.os.Handler
import android.os.Looper
import com.sydato.app.bundle.obs.excutor.PPObsExcutor
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.bundle.obs.thread.PPObsThreadPoolExecutor
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class PPObsHybridTask(private val mExcutorList: List<PPObsExcutor>, // 上传Task列表
                      private val mOnObsListener: IPPObsListener?// 任务状态回调
): Runnable, PPObsJob {

    private var mStatus = STATUS.RUNNING // 默认状态

    /**
     * Counted down once per completion callback, so await returns after every executor has
     * reported, or earlier when cancel drains it.
     */
    private val mLatch = CountDownLatch(mExcutorList.size) // CountDownLatch

    private val mMainThreadHandler = Handler(Looper.getMainLooper()) // 用于UI线程回调

    /**
     * Filled from main-thread posts; each entry keeps its executor index so the final list can be
     * put back into input order.
     */
    private var mResultList = ArrayList<ObsResultWrap>(mExcutorList.size) // 用于收集所有上传后的结果

    private var mLastCallbackTimeSteam = 0L // 上一次执行进度回调的时间点

    /**
     * Latest fraction per executor, where 1 means finished; init adds one zero per executor so
     * indexed writes stay in range.
     */
    private var mUpdateProgressCache = ArrayList<Float>(mExcutorList.size) // 缓存进度存储

    init {
        mExcutorList.forEach { mUpdateProgressCache.add(0f) }
    }

    /**
     * Stores one executor's fraction and, unless forced, posts the average as a percent at most
     * once per PROGRESS_REFRESH_TIME_INTERVAL ms; with no listener nothing is stored. Example:
     * three executors at 1, 0.5 and 0 sum to 1.5, so 1.5 * 100 / 3 = 50.
     */
    private fun onChangeProgressValue(position: Int, progress: Float, forceCallback: Boolean) {
        mOnObsListener?.let {
            // Progress arrives from pool threads, so the cache write, throttle check and sum run
            // under the task's lock.
            synchronized(this) {
                mUpdateProgressCache[position] = progress
                if (forceCallback || (System.currentTimeMillis() - mLastCallbackTimeSteam) > PROGRESS_REFRESH_TIME_INTERVAL) {
                    mLastCallbackTimeSteam = System.currentTimeMillis()
                    var sumProgress = 0f
                    mUpdateProgressCache.forEach { sumProgress += it }

                    val averageProgress = (sumProgress * 100 / mExcutorList.size).toInt()
                    runOnMainThread(Runnable {
                        it.onUploadProgress(averageProgress)
                    })
                }
            }
        }
    }

    /**
     * Runnable 实现方法
     */
    override fun run() {
        mStatus = STATUS.RUNNING

        // 遍历需要上传的资源列表
        mExcutorList.forEachIndexed { index, excutor ->
            // 设置每个上传任务回调
            excutor.setOnExcutorListener(object : PPObsExcutor.OnExcutorListener {
                override fun onProgress(total: Long, size: Long) {
                    // A finished item reports exactly 1 and forces a callback so its last update
                    // is not throttled away; otherwise size 300 of total 1200 gives 0.25.
                    val progress: Float = if (total == size) {
                        1f
                    } else {
                        (1f * size / total)
                    }
                    onChangeProgressValue(index, progress, (total == size))
                }

                override fun onComplete(state: Boolean, result: PPObsResult) {
                    // Storing the result, calling the listener and counting down all happen in
                    // this one main-thread post, so a result is stored before its countdown.
                    runOnMainThread(Runnable {
                        // 如果上传成功, 通知主线程
                        if (state) {
                            mResultList.add(ObsResultWrap(index, result)) // 保存下来
                            mOnObsListener?.onUploadSuccess(result)
                        } else {    // 如果上传失败, 通知主线程
                            mOnObsListener?.onUploadFail(result)
                        }
                        // 锁计数 -1
                        onLatchCountDownByApiCallback()
                    })
                }
            })
            //  添加到公共Task池
            PPObsThreadPoolExecutor.getInstance().execute {
                excutor.excute()
            }
        }

        // run计数锁住
        var isAllSuccess = false
        try {
            // Waits at most 10 * 60 * 1000 = 600000 ms; on timeout the status is still RUNNING,
            // which the branch below counts as failure.
            mLatch.await(10 * 60 * 1000, TimeUnit.MILLISECONDS)
            isAllSuccess = when (mStatus) {
                STATUS.COMPLETE -> { // 执行完毕，判断一下结果
                    // COMPLETE only means every executor reported; full success also needs one
                    // stored result per executor, so a single failure makes this false.
                    mResultList.size == mExcutorList.size
                }
                STATUS.CANCEL -> { // 中途取消, 认为是完全失败了
                    false
                }

                STATUS.RUNNING -> { // 超时的话, 认为是失败
                    false
                }
            }
        } catch (e: InterruptedException) {
            isAllSuccess = false
        } finally {
            // Posted from finally so the listener hears about completion on every exit: all
            // reported, cancel, timeout or interrupt.
            runOnMainThread(Runnable {
                mOnObsListener?.onUploadComplete(isAllSuccess, makeSureObsResult())
            })
        }
    }

    /**
     * 功能: 将列表构建, 并按照元素添加顺序入参, 而不是按照结果执行完成的返回顺序
     * params: N/A
     * return: ArrayList<PPObsResult>
     */
    private fun makeSureObsResult(): ArrayList<PPObsResult> {
        val finalList = ArrayList<PPObsResult>(mResultList.size)
        // Orders by executor index ascending; with failures the gaps simply drop out, e.g.
        // successes from indexes 2 and 0 give [result 0, result 2].
        mResultList.sortWith { o1, o2 ->
            when {
                o1.sort > o2.sort -> {
                    1
                }
                o1.sort < o2.sort -> {
                    -1
                }
                else -> {
                    0
                }
            }
        }
        mResultList.forEach {
            finalList.add(it.result)
        }
        return finalList
    }

    /**
     * 功能: 锁计数 -1
     * params: N/A
     * return: N/A
     */
    private fun onLatchCountDownByApiCallback() {
        // Status is set before countDown so that when this last callback releases await, run()
        // reads COMPLETE rather than RUNNING.
        if (mLatch.count == 1L) {
            mStatus = STATUS.COMPLETE
        }
        mLatch.countDown()
    }

    /**
     * 功能: 遍历需要执行的任务列表, 并执行Cancel操作
     * params: N/A
     * return: N/A
     */
    override fun cancel() {
        // Set before the latch is drained so run() reports failure instead of checking the result
        // count.
        mStatus = STATUS.CANCEL
        mExcutorList.forEach {
            it.cancel()
        }

        // Counts down to zero so a run() blocked in await returns at once.
        while (mLatch.count > 0) {
            mLatch.countDown()
        }
    }

    /**
     * 功能: 主线程执行任务
     * params: N/A
     * return: N/A
     */
    private fun runOnMainThread(runnable: Runnable) {
        mMainThreadHandler.post(runnable)
    }

    /**
     * Task当前生命状态, 通过Latch控制
     */
    enum class STATUS {
        RUNNING, // 运行中
        CANCEL, // 已经被取消
        COMPLETE // 执行完成
    }

    /**
     * Pairs a successful result with its executor's position in the input list, used only for
     * sorting.
     */
    private class ObsResultWrap(val sort: Int,
                                val result: PPObsResult)

    companion object {
        /**
         * Minimum gap in ms between unforced progress callbacks.
         */
        private const val PROGRESS_REFRESH_TIME_INTERVAL = 100L
    }
}
