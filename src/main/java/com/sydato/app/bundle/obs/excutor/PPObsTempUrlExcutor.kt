/*
 * Uploads a local file to object storage through a temporary signed URL. The inner provider asks a
 * platform endpoint for the signed PUT URL, the headers to send and the storage path. It checks
 * the reply and builds a PPObsTempUrlConf that carries a public access URL. onExcute expects that
 * config type, PUTs the file with OkGo, forwards upload progress to the listener and reports
 * either the access URL or a parsed error. All instances share one lazily built OkHttpClient, and
 * each request is tagged with its executor so onCancel can stop it.
 */
package com.sydato.app.bundle.obs.excutor

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Response
import com.sydato.app.bundle.obs.exception.PPObsException
import com.sydato.app.bundle.obs.exception.PPObsLogWrap
import com.sydato.app.bundle.obs.model.config.PPObsTempUrlConf
import com.sydato.app.bundle.obs.model.config.PPObsUpdateConf
import com.sydato.app.bundle.obs.model.net.ObsTempUrlModel
import com.sydato.app.bundle.obs.provider.PPObsConfigProvider
import com.sydato.app.bundle.obs.utils.PPObsFileOperateUtils
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.request.core.PPParamSet
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class PPObsTempUrlExcutor constructor(
    filePath: String,
    private val mScenarioName: String,
    private val mPathPrefix: String? = null,
    private val mUploadFileType: String? = null,
    compressIgnoreBy: Int? = null
) : PPObsExcutor(filePath, compressIgnoreBy) {

    /**
     * The suffix comes from the original filePath with its dot removed, so "photo.jpg" sends
     * "jpg". The !! throws if no suffix can be parsed.
     */
    override fun attachConfigProvider(): PPObsConfigProvider {
        return PPDefaultTempUrlConfProvider(
            PPObsFileOperateUtils.parseSuffix(filePath)!!.replace(".", ""), mScenarioName
        )
    }

    override fun onExcute(file: File, config: PPObsUpdateConf) {
        // The cast throws ClassCastException if any other config type is passed in.
        config as PPObsTempUrlConf
        val putUrl = config.putUrl
        val headers = HttpHeaders()
        val accessUrl = config.accessUrl ?: ""
        // Stays null unless the returned headers carry a Content-Type, in which case the body is
        // uploaded with that media type so it agrees with the header sent.
        var contentType: MediaType? = null
        config.headers?.let {
            for (entry in it.entries) {
                val key = entry.key
                val value = entry.value
                // Entries with a blank key or value are dropped, and the match on Content-Type is
                // case-sensitive.
                if (!key.isNullOrBlank() && !value.isNullOrBlank()) {
                    headers.put(key, value)
                    if (key == "Content-Type") {
                        contentType = value.toMediaType()
                    }
                }
            }
        }
        // Uses the shared client with its 300-second read and write timeouts. The request is
        // tagged with this executor, which onCancel relies on.
        OkGo.put<String>(putUrl).client(getOkHttpClient()).headers(headers).tag(this)
            .isMultipart(true).uploadInterceptor { progress ->
                val total = progress.totalSize
                val current = progress.currentSize
                mOnExcutorListener?.onProgress(total, current)
            }.tag(this).apply {
                // Copied into a local val because the captured var cannot be smart-cast here.
                val type = contentType
                if (type != null) upFile(file, type) else upFile(file)
            }.execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    // Remove the temporary (e.g. compressed) copy once the upload is done
                    if (filePath != file.path) {
                        PPObsFileOperateUtils.deleteFile(file)
                    }
                    // Only status 200 counts as success. Any other status has its body parsed for
                    // the XML error fields.
                    if (response != null && response.code() == 200) {
                        onThrowUpdateSuccess(accessUrl)
                    } else {
                        onThrowObsException(findXmlElementText(response?.body().toString()))
                    }
                }

                // Failures reported here give a generic client exception with no server error
                // fields. A temporary copy of the file is still deleted first.
                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    if (filePath != file.path) {
                        PPObsFileOperateUtils.deleteFile(file)
                    }
                    onThrowObsException(PPObsException.createObsClientException())
                }
            })
    }

    override fun onThrowObsException(exception: PPObsException) {
        super.onThrowObsException(exception)
        // Besides the base handling, every failure is logged as JSON together with the scenario
        // and path prefix.
        PPLog.e(PPObsLogWrap(mScenarioName, mPathPrefix, exception).toJson())
    }

    override fun onCancel() {
        OkGo.cancelTag(getOkHttpClient(), this)
    }

    companion object {

        /**
         * Built on first use and then reused by every executor instance.
         */
        private var okHttpClient: OkHttpClient? = null

        private fun getOkHttpClient(): OkHttpClient {
            if (okHttpClient == null) {
                okHttpClient =
                    OkHttpClient.Builder().readTimeout(300000L, TimeUnit.MILLISECONDS)
                        .writeTimeout(300000L, TimeUnit.MILLISECONDS)
                        .retryOnConnectionFailure(false)
                        .build()
            }

            return okHttpClient!!
        }
    }

    private fun checkTempUrlConf(config: ObsTempUrlModel?): Boolean {
        config?.let {
            return it.domainList?.let {
                it.isNotEmpty()
            } == true && it.uri?.let {
                it.isNotBlank()
            } == true && it.url?.let {
                it.isNotBlank()
            } == true
        }
        return false
    }

    private fun findXmlElementText(bodyContent: String): PPObsException {
        // Newlines are stripped because "." in the patterns does not match line breaks, so a
        // multi-line error body would otherwise never match.
        val originX = bodyContent.replace("\n", "")
        val errorCode = findXmlElementText(originX, "Code")
        val errorMsg = findXmlElementText(originX, "Message")
        val requestId = findXmlElementText(originX, "RequestId")
        val hostId = findXmlElementText(originX, "HostId")
        // The server's code is used only when both Code and a non-blank Message were found;
        // otherwise a fixed fallback message is used. HostId and RequestId are attached either way
        // and may be null.
        val exception = if (errorCode != null && !errorMsg.isNullOrBlank()) {
            PPObsException.createObsClientException(code = errorCode, msg = errorMsg)
        } else {
            PPObsException.createObsClientException(msg = "临时url文件put操作执行失败")
        }
        exception.mHostId = hostId
        exception.mRequestId = requestId
        return exception
    }

    private fun findXmlElementText(xmlMessage: String, elementName: String): String? {
        // matches() needs the whole string to fit the pattern. For
        // "<Error><Code>AccessDenied</Code></Error>" and element "Code", group 1 is
        // "AccessDenied". Because the wildcards are greedy, a repeated element is captured from
        // its last opening tag to its last closing tag.
        val pattern = Pattern.compile(".*<$elementName>(.*)</$elementName>.*")
        val matcher = pattern.matcher(xmlMessage)
        if (matcher.matches() && matcher.groupCount() == 1) {
            return matcher.group(1)
        }
        return null
    }

    private inner class PPDefaultTempUrlConfProvider(
        private val fileSuffix: String,
        private val scenario: String
    ) : PPObsConfigProvider {

        override fun fetchNewUpdateConfig(): PPObsUpdateConf {
            // Any scenario name containing "anonymous" goes to the anonymous upload endpoint.
            val patch = if (scenario.contains("anonymous")) {
                "/platform/obs/tempSignUrlAnonymousUpload"
            } else {
                "/platform/obs/tempSignUrlUpload"
            }
            val param = PPParamSet.JavaParam(patch, ObsTempUrlModel::class.java).apply {
                method(PPParamSet.Method.GET)
                put("fileSuffix", fileSuffix)
                // Optional parameters are added only when given, so a null upload type or path
                // prefix is left out of the request.
                mUploadFileType?.let {
                    put("uploadType", it)
                }
                mPathPrefix?.let {
                    put("pathPrefix", it)
                }
                put("scenario", scenario)
            }
            // The request runs synchronously and blocks until the reply arrives.
            val response = mRequest.excuteSync(PPParamSet(param))
            if (response.hasException()) {
                val exceptionMsg = response.headExceptionMsg
                var errorCode: String? = null
                var errorMsg: String? = null
                // Code and message are read from the head exception only when its message text is
                // non-blank. Otherwise the thrown exception has an empty code and "null" in its
                // message.
                if (exceptionMsg != null && exceptionMsg.isNotBlank()) {
                    errorCode = response.headException?.code.toString()
                    errorMsg = response.headException?.message
                }
                throw PPObsException.createException(
                    code = errorCode ?: "",
                    msg = "请求接口（$patch）数据异常=$errorMsg"
                )
            }
            val data = response.getData<ObsTempUrlModel>(param.tag)
            // Fails with code 20005 and lists uri, url and domainList when the checks fail.
            checkTempUrlConf(data).let {
                if (!it) {
                    throw PPObsException.createException(
                        "20005",
                        "检验返回临时url配置参数 (${data?.uri}, ${data?.url}, ${data?.domainList})"
                    )
                }
            }

            val putUrl: String = data!!.url!!
            val headers: Map<String, String> = data.headers!!
            val accessUrl: String = data.domainList!![0].let {
                if (it.endsWith("/")) {
                    "$it${data.uri}"
                } else {
                    "$it/${data.uri}"
                }
            }
            return PPObsTempUrlConf(putUrl, headers, accessUrl)
        }
    }
}
