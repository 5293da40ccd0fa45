/*
 * Turns each param of a set into an OkHttp request, sends them all in parallel and counts the
 * answers in a Batch. When the last answer is recorded, one PPResponse is built in the set's order
 * and posted to the listener on the main thread. A failure at any stage (building, signing,
 * network, HTTP status, parsing, or an unsuccessful code in the body) becomes a PPNetException
 * under the param's tag and does not stop the others. cancel marks the in-flight batches so their
 * listeners are skipped, and excuteSync runs the same steps one call at a time.
 */
package com.sydato.app.lib.request.core

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.constact.PPRequestConfig
import com.sydato.app.lib.request.exception.PPNetException
import com.sydato.app.lib.request.interfaces.IPPApiListener
import com.sydato.app.lib.request.sign.SignAuthUtils
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Sends every param of a PPParamSet at once and gives the listener one PPResponse, on the main
 * thread, when all have answered. A JavaParam is a REST call on the JAVA host, signed with the app
 * id and key (answer {"code":200,"message":..,"data":..}); a PhpParam is posted as the form field
 * json = [{"cmd":..,params..}] to the PHP host (answer {"<cmd>":{"statusCode":"200","errorMsg":..,
 * "data":..}}). Hosts come from PPRequestConfig (which the setting HOST.server() overrides).
 */
open class PPRequest {

    /**
     * Batches from excute that still wait for answers, guarded by locking the list itself; cancel
     * walks this list and finish removes each batch from it.
     */
    private val batches = ArrayList<Batch>()

    fun excute(paramSet: PPParamSet) {
        excute(paramSet, null)
    }

    fun excute(paramSet: PPParamSet, listener: IPPApiListener?) {
        // The params are copied, so the batch's expected count is fixed at the size the set has
        // now.
        val batch = Batch(ArrayList(paramSet.params), listener)
        synchronized(batches) { batches.add(batch) }
        if (paramSet.params.isEmpty()) {
            // An empty set completes at once, and the listener gets an empty PPResponse on the
            // main thread.
            batch.finish()
            return
        }
        for (param in paramSet.params) {
            val request = try {
                buildRequest(param)
            } catch (e: Throwable) {
                // A request that cannot be built, such as one with a malformed URL or a failed
                // signature, counts as answered with a CODE_LOCAL error, and the remaining params
                // are still sent.
                batch.done(param, null, buildError(e))
                continue
            }
            val call = client().newCall(request)
            batch.calls.add(call)
            call.enqueue(object : okhttp3.Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val exception = PPNetException(PPNetException.CODE_NET, "网络异常，请重试")
                    // The shared network-error listener hears only about real failures, not about
                    // calls that cancel stopped; either way the param is counted.
                    if (!call.isCanceled()) PPRequestConfig.getInstance().mOnNetErrorListener?.onNetError(exception)
                    batch.done(param, null, exception)
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = try {
                        // use closes the response. A non-2xx status yields null, so an HTTP 502
                        // becomes PPNetException(502, ...), and an IOException while reading the
                        // body is handled as a network failure.
                        response.use { if (it.isSuccessful) it.body?.string() else null }
                    } catch (e: IOException) {
                        onFailure(call, e)
                        return
                    }
                    if (body == null) {
                        batch.done(param, null, PPNetException(response.code, "服务器异常，请重试"))
                        return
                    }
                    parse(param, body, batch)
                }
            })
        }
    }

    /**
     * Sends every param of the set on the calling thread (not the main thread) and returns their
     * answers when all have come.
     */
    fun excuteSync(paramSet: PPParamSet): PPResponse {
        // This batch has no listener and is not added to batches, so cancel cannot affect it; each
        // call blocks until it is answered, and only then is the next one sent.
        val batch = Batch(ArrayList(paramSet.params), null)
        for (param in paramSet.params) {
            val request = try {
                buildRequest(param)
            } catch (e: Throwable) {
                batch.done(param, null, buildError(e))
                continue
            }
            try {
                val response = client().newCall(request).execute()
                val body = response.use { if (it.isSuccessful) it.body?.string() else null }
                if (body == null) {
                    batch.done(param, null, PPNetException(response.code, "服务器异常，请重试"))
                } else {
                    parse(param, body, batch)
                }
            } catch (e: IOException) {
                batch.done(param, null, PPNetException(PPNetException.CODE_NET, "网络异常，请重试"))
            }
        }
        return batch.response()
    }

    /**
     * Drops the answers of every request excuted so far: their listeners are not called.
     */
    fun cancel() {
        synchronized(batches) {
            for (batch in batches) {
                // The flag is set before the calls are cancelled, so a batch that still completes
                // skips its listener in finish, and a response already posted checks the flag
                // again.
                batch.canceled = true
                for (call in batch.calls) call.cancel()
            }
            batches.clear()
        }
    }

    private fun buildRequest(param: PPParamSet.Param): Request {
        val builder = Request.Builder().header("platform", "Android")
        if (param is PPParamSet.JavaParam) {
            // toHttpUrl throws on a malformed address, and excute catches that as a build error
            // carrying the exception's message.
            val url = (host(true) + param.path).toHttpUrl()
            sign(builder)
            if (param.mMethod == PPParamSet.Method.GET) {
                val urlBuilder = url.newBuilder()
                for ((key, value) in param.paramMap) {
                    // Null values are left out and the rest are sent with toString; for example,
                    // {page=1, q=null} gives ?page=1.
                    if (value != null) urlBuilder.addQueryParameter(key, value.toString())
                }
                builder.url(urlBuilder.build()).get()
            } else {
                // A request bean, when set, is sent in place of the put parameters, which are then
                // not sent at all.
                val json = gson.toJson(param.requestBean ?: param.paramMap)
                builder.url(url).post(json.toRequestBody(JSON))
            }
        } else {
            val php = param as PPParamSet.PhpParam
            val url = (host(false) + (php.mModule?.path ?: "/index.php")).toHttpUrl()
            val map = LinkedHashMap<String, Any?>()
            map["cmd"] = php.cmd
            // cmd goes first and the put parameters follow, and a put key named cmd replaces it;
            // for example, cmd 1001 with id=5 becomes [{"cmd":"1001","id":5}].
            map.putAll(php.paramMap)
            val json = gson.toJson(listOf(map))
            if (php.mMethod == PPParamSet.Method.GET) {
                builder.url(url.newBuilder().addQueryParameter("json", json).build()).get()
            } else {
                builder.url(url).post(FormBody.Builder().add("json", json).build())
            }
        }
        return builder.build()
    }

    private fun sign(builder: Request.Builder) {
        try {
            val config = PPRequestConfig.getInstance()
            val appId = config.mSignAppId
            val appKey = config.mSignAppKey
            val nonce = SignAuthUtils.generate32LenRadomString()
            // The timestamp is the seconds since the epoch, less the offset that PPRequestConfig
            // keeps.
            val timestamp = (System.currentTimeMillis() / 1000 - config.getTimeStreamOffset()).toString()
            // The app key only feeds the MD5 sign and is not sent as a header; the nonce and
            // timestamp that are sent are the ones that were signed.
            builder.header("appId", appId)
                .header("nonce", nonce)
                .header("timestamp", timestamp)
                .header("sign", SignAuthUtils.generateMD5Sign(appId, appKey, nonce, timestamp).trim())
        } catch (e: Throwable) {
            // Any failure while signing is wrapped, so buildError can report it with the signing
            // message.
            throw SignException(e)
        }
    }

    /** The sign key comes from a native library: without it the request is not sent. */
    private class SignException(cause: Throwable) : Exception(cause)

    /** A request that could not be built: the signing step's failure, or any other as itself. */
    private fun buildError(e: Throwable): PPNetException = PPNetException(PPNetException.CODE_LOCAL,
        if (e is SignException) "请求签名失败" else e.message ?: e.toString())

    private fun parse(param: PPParamSet.Param, body: String, batch: Batch) {
        try {
            // A body that is not a JSON object throws here and ends in the parse-error exception.
            val root = JsonParser.parseString(body).asJsonObject
            if (param is PPParamSet.JavaParam) {
                // A missing code reads as -1, so such an answer fails with code -1.
                val code = root.get("code")?.asInt ?: -1
                if (code != 200) {
                    batch.done(param, null, PPNetException(code, message(root, "message")))
                } else {
                    batch.done(param, readData(root.get("data"), param), null)
                }
            } else {
                val result = root.getAsJsonObject((param as PPParamSet.PhpParam).cmd)
                // A missing cmd object makes result null, and the next call then throws and ends
                // as a parse error; the status values "200" and "0" both count as success.
                val status = result.get("statusCode")?.asString ?: ""
                if (status != "200" && status != "0") {
                    // A status that is not a number fails with code -1; for example, "403" gives
                    // 403 and "E1" gives -1.
                    batch.done(param, null, PPNetException(status.toIntOrNull() ?: -1, message(result, "errorMsg")))
                } else {
                    batch.done(param, readData(result.get("data"), param), null)
                }
            }
        } catch (e: Exception) {
            // This also catches Gson failures in readData, so data that does not fit param.type
            // becomes a parse error.
            batch.done(param, null, PPNetException(PPNetException.CODE_LOCAL, "解析数据错误"))
        }
    }

    private fun message(obj: JsonObject, key: String): String {
        val value = obj.get(key)
        // A value that is not a primitive makes asString throw, and parse turns that into a parse
        // error.
        return if (value == null || value.isJsonNull) "未知错误" else value.asString
    }

    private fun readData(data: JsonElement?, param: PPParamSet.Param): Any? {
        if (data == null || data.isJsonNull) return null
        // For a String type, a primitive is unwrapped ("abc" gives abc), while an object or array
        // keeps its JSON text, such as {"a":1}.
        if (param.type == String::class.java) {
            return if (data.isJsonPrimitive) data.asString else data.toString()
        }
        return gson.fromJson<Any>(data, param.type)
    }

    private fun host(java: Boolean): String {
        val config = PPRequestConfig.getInstance()
        return if (java) config.mJavaHost else config.mPhpHost
    }

    /**
     * Collects the result of each param from one excute call and runs finish once, when the count
     * reaches zero.
     */
    private inner class Batch(private val params: List<PPParamSet.Param>, private val listener: IPPApiListener?) {
        val calls = ArrayList<Call>()
        private var remaining = params.size
        private val results = HashMap<PPParamSet.Param, Pair<Any?, PPNetException?>>()
        @Volatile
        var canceled = false

        fun done(param: PPParamSet.Param, data: Any?, exception: PPNetException?) {
            synchronized(this) {
                results[param] = Pair(data, exception)
                // Only the count and the results are locked; the call that brings remaining to
                // zero leaves the lock and is the only one that runs finish.
                remaining--
                if (remaining > 0) return
            }
            finish()
        }

        fun finish() {
            synchronized(batches) { batches.remove(this) }
            if (canceled || listener == null) return
            val response = response()
            mainHandler.post { if (!canceled) listener.onResponse(response) }
        }

        fun response(): PPResponse {
            // Filled in the order the params were added, so the head exception is the first one's.
            val response = PPResponse()
            for (param in params) {
                val (data, exception) = synchronized(this) { results[param] } ?: continue
                if (exception != null) response.putException(param.tag, exception)
                else response.putData(param.tag, data)
            }
            return response
        }
    }

    /**
     * The callback types callers use; each one is an IPPApiListener under another method name.
     */
    interface Callback : IPPApiListener {
        /**
         * The chain onResponse, then run, then onComplete lets an implementer override whichever
         * level it likes; with none overridden, the response is dropped.
         */
        override fun onResponse(response: PPResponse) {
            run(response)
        }

        fun run(response: PPResponse) {
            onComplete(response)
        }

        fun onComplete(response: PPResponse) {}
    }

    /**
     * Each of these fun interfaces can be written as a lambda, and its single method receives what
     * onResponse receives.
     */
    fun interface PPCallBack : IPPApiListener {
        fun callBack(response: PPResponse)
        override fun onResponse(response: PPResponse) = callBack(response)
    }

    fun interface RequestCallback : IPPApiListener {
        fun onCallback(response: PPResponse)
        override fun onResponse(response: PPResponse) = onCallback(response)
    }

    fun interface PPRequestListener : IPPApiListener {
        fun onLoadFinish(response: PPResponse)
        override fun onResponse(response: PPResponse) = onLoadFinish(response)
    }

    fun interface PPRequestCallback : IPPApiListener {
        fun run(response: PPResponse)
        override fun onResponse(response: PPResponse) = run(response)
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val gson = Gson()
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
        private var sClient: OkHttpClient? = null
        private var sTimeOut = 0L

        @Synchronized
        private fun client(): OkHttpClient {
            val timeOut = PPRequestConfig.getInstance().mTimeOutMilliSecond
            // The shared client is rebuilt whenever the configured timeout differs from the one it
            // was built with; calls already made on the old client keep its timeouts.
            if (sClient == null || sTimeOut != timeOut) {
                sTimeOut = timeOut
                sClient = OkHttpClient.Builder()
                    .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .build()
            }
            return sClient!!
        }
    }
}
