/*
 * Runs one file-upload job. excute fetches an upload config from the subclass's provider, checks
 * that the path is an existing file, and may compress it with Luban into a cache directory. It
 * then passes the file and config to the subclass's onExcute. Subclasses report back through
 * onThrowObsException or onThrowUpdateSuccess, which write the outcome into the shared mResult and
 * post onComplete to the main thread. onContinue re-runs the whole excute sequence later on the
 * main thread.
 */
package com.sydato.app.bundle.obs.excutor

import android.os.Handler
import android.os.Looper

import com.sydato.app.bundle.obs.exception.PPObsException
import com.sydato.app.bundle.obs.model.config.PPObsUpdateConf
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.bundle.obs.provider.PPObsConfigProvider
import com.sydato.app.bundle.obs.utils.PPObsFileOperateUtils
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.request.core.PPRequest

import java.io.File

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * A null or non-positive compressIgnoreBy turns compression off; a positive value is passed both
 * to needCompress and to Luban's ignoreBy.
 */
abstract class PPObsExcutor(val filePath: String, private val compressIgnoreBy: Int? = null) {
    /**
     * One result object is reused for every completion, so the listener receives the same instance
     * each time with its fields overwritten.
     */
    protected var mResult = PPObsResult(filePath)

    protected val mMainThreadHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    private var mUpdateConfig: PPObsUpdateConf? = null

    protected var mOnExcutorListener: OnExcutorListener? = null

    fun excute() {
        try {
            // Only a PPObsException ends the run here; any other exception is swallowed and
            // mUpdateConfig keeps its previous value, which is null on a first run and so is
            // caught by the check below.
            mUpdateConfig = attachConfigProvider().fetchNewUpdateConfig()
        } catch (e: Exception) {
            if (e is PPObsException) {
                onThrowObsException(e)
                return
            }
        }
        if (mUpdateConfig == null) {
            onThrowObsException(
                PPObsException.createException(
                    "20001",
                    "数据源异常 excute() mUpdateConfig == null"
                )
            )
            return
        }

        val file = File(filePath)
        if (!file.exists() || !file.isFile) {
            onThrowObsException(
                PPObsException.createException(
                    "20004",
                    "文本找不到path=$filePath"
                )
            )
            return
        }

        // For example, a null compressIgnoreBy becomes 0 and compression is skipped. The
        // compressing branch returns because Luban's onSuccess calls onExcute itself later.
        if ((compressIgnoreBy ?: 0) > 0 && PPObsFileOperateUtils.needCompress(file, compressIgnoreBy!!)) { // 启用压缩功能
            onFileCompress(file, compressIgnoreBy)
            return
        }
        // The null check above guarantees mUpdateConfig is set at this point.
        onExcute(file, mUpdateConfig!!)
    }

    fun setTag(tag: String?) {
        mResult.tag = tag
    }

    fun cancel() {
        onCancel()
    }

    fun setOnExcutorListener(l: OnExcutorListener?) {
        mOnExcutorListener = l
    }

    protected fun runOnMainThread(runnable: Runnable) {
        mMainThreadHandler.post(runnable)
    }

    /**
     * Posting the rerun means it starts over with a fresh config fetch and file check, not inside
     * the caller's stack.
     */
    protected fun onContinue() {
        runOnMainThread {
            excute()
        }
    }

    /**
     * Compressed output goes to mCompressTempDir, and the upload continues from Luban's callbacks.
     * A null result file counts as a compression failure.
     */
    private fun onFileCompress(source: File, compressIgnoreBy: Int) {
        Luban.with(PPContext.context)
            .ignoreBy(compressIgnoreBy)
            .setTargetDir(mCompressTempDir)
            .load(source)
            .setCompressListener(object: OnCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(file: File?) {
                    if (file == null) {
                        onThrowObsException(PPObsException.createPPFileCompressException())
                        return
                    }
                    // This relies on mUpdateConfig having been set by excute before compression
                    // started.
                    onExcute(file, mUpdateConfig!!)
                }

                override fun onError(e: Throwable?) {
                    onThrowObsException(PPObsException.createPPFileCompressException(e?.message))
                }
            }).launch()
    }

    /**
     * 真正执行任务的地方
     */
    protected abstract fun onExcute(file: File, config: PPObsUpdateConf)

    protected abstract fun onCancel()

    protected abstract fun attachConfigProvider(): PPObsConfigProvider

    /**
     * Clearing accessUrl keeps a URL from an earlier success out of a failure result;
     * onThrowUpdateSuccess likewise clears exception.
     */
    protected open fun onThrowObsException(exception: PPObsException) {
        mResult.accessUrl = null
        mResult.exception = exception
        runOnMainThread { mOnExcutorListener?.onComplete(false, mResult) }
    }

    protected fun onThrowUpdateSuccess(accessUrl: String) {
        mResult.exception = null
        mResult.accessUrl = accessUrl
        runOnMainThread { mOnExcutorListener?.onComplete(true, mResult) }
    }


    /**
     * 进度回调监听
     */
    interface OnExcutorListener {
        /**
         * @param totalSize 文件总Byte
         * @param curSize 当前文件大小Byte
         */
        fun onProgress(totalSize: Long, curSize: Long)

        /**
         * 请求结束通知
         * @param success 是否请求成功
         * @param result 请求方法出参 包括可能出现的异常
         */
        fun onComplete(success: Boolean, result: PPObsResult)
    }

    companion object {
        @JvmStatic
        protected val mRequest by lazy {  PPRequest() }

        /*** 压缩暂存地址 ***/
        protected val mCompressTempDir by lazy {
            (PPContext.context?.cacheDir.toString() + CACHE_COMPRESS_DIR_PATH)
                .apply {
                    // The directory under the app cache dir is created on first access and left as
                    // it is if it already exists.
                    val file = File(this)
                    if (!file.exists())
                        file.mkdir()
                }
        }

        private const val CACHE_COMPRESS_DIR_PATH = "/compressTempDir/"
    }
}
