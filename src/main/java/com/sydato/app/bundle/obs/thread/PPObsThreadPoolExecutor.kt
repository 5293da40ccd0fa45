/*
 * Lazily created, process-wide thread pool that runs upload tasks. getInstance builds the one
 * instance on its first call under a class lock, and execute hands each Runnable straight to the
 * underlying ThreadPoolExecutor.
 */
package com.sydato.app.bundle.obs.thread

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class PPObsThreadPoolExecutor {

    companion object {
        private const val CORE_POOL_SIZE = 1
        private const val MAXIMUM_POOL_SIZE = Int.MAX_VALUE
        private const val KEEP_ALIVE_SECONDS = 30L

        @Volatile
        private var me: PPObsThreadPoolExecutor? = null
            get() {
                if (field == null) {
                    synchronized(PPObsThreadPoolExecutor::class.java) {
                        if (field == null) {
                            field = PPObsThreadPoolExecutor()
                        }
                    }
                }
                return field
            }

        @JvmStatic
        fun getInstance() = me!!
    }

    /**
     * A SynchronousQueue holds no tasks, so each execute either reuses an idle thread or starts a
     * new one. With no real maximum, ten concurrent tasks run on ten threads, and every thread
     * beyond the single core thread exits after 30 idle seconds.
     */
    private val mThreadPoolExecutor = ThreadPoolExecutor(
        CORE_POOL_SIZE,
        MAXIMUM_POOL_SIZE,
        KEEP_ALIVE_SECONDS,
        TimeUnit.SECONDS,
        SynchronousQueue(),
        object : ThreadFactory {
            val mCount = AtomicInteger(1)
            override fun newThread(r: Runnable): Thread {
                return Thread(r, "PPObsTask #" + mCount.getAndIncrement())
            }
        })

    fun execute(command: Runnable) {
        mThreadPoolExecutor.execute(command)
    }
}
