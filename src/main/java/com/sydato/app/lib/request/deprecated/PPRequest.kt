/*
 * Sends signed HTTP requests through OkGo and turns JSON replies that carry a code, a message and
 * data into callbacks or a returned PPResult. Each public request method passes the params to
 * SignUtils to get a sign and a parameters string. It then adds the shared header map and a fixed
 * platform header, and tags the request with this instance. The request either runs asynchronously
 * with the callback from getStringCallback, or blocks and hands the body to parseJsonData. A reply
 * counts as success only when its code is 200, and cancel() stops requests still tagged with this
 * object.
 */
package com.sydato.app.lib.request.deprecated

import android.util.Base64
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Response
import com.sydato.app.lib.request.utils.SignUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.nio.charset.Charset
import java.util.SortedMap
import java.util.TreeMap

/**
 * @Description: 项目依赖包：
 * 1. Gson
 * 2. Okgo
 */
@Deprecated("")
class PPRequest {

    /**
     * Extra headers for every request; each value is cast to String when copied, so a non-String
     * value throws ClassCastException when the request is built.
     */
    var header = hashMapOf<String, Any>() // PPRequest Header

    /**
     * The body is parsed first with JSONObject only to read code and message; only when code is
     * 200 is it parsed again with Gson into PPResult, whose data goes to onSuccess.
     */
    private fun <T> getStringCallback(listener: PPRequestCallBack<T>): StringCallback =
            object : StringCallback() {

                override fun onSuccess(response: Response<String?>) {
                    val body: String? = response.body()
                    // These defaults are what the error path reports when parsing fails before
                    // code is read.
                    var code = -1
                    var message = ""
                    try {
                        val jsonObject = JSONObject(body)
                        code = jsonObject.getInt("code")
                        if (jsonObject.has("message")) {
                            message = jsonObject.getString("message")
                        }
                    } catch (e: Exception) {
                        // A malformed body gives a fixed parse-error text; any other exception
                        // falls back to the response's own exception message.
                        val errorMessage = when (e) {
                            is JSONException -> "解析数据错误"
                            else -> response.exception?.message ?: "未知错误"
                        }
                        listener.onError(code, errorMessage)
                        return
                    }
                    if (code != 200) {  // 请求出错，返回给开发者
                        listener.onError(code, message)
                        return
                    }
                    // The listener is cast to Type and used as the Gson target type, so it must
                    // also implement Type or this cast throws.
                    val targetT = Gson().fromJson(body, listener as Type) as PPResult<T>
                    listener.onSuccess(targetT.data)
                }

                override fun onError(response: Response<String?>) {
                    super.onError(response)
                    // Transport failures are reported with code -1, unlike server errors, which
                    // keep the server's code.
                    listener.onError(-1, response.exception?.message ?: "未知错误")
                }
            }

    /**
     * Post 请求
     */
    fun <T> post(url: String, params: SortedMap<Any, Any>, listener: PPRequestCallBack<T>) {
        val parameters = SignUtils.createParamters(params)
        val sign = SignUtils.createSign(params)
        // The sign and parameters go into the query string, e.g. url /api becomes
        // /api?sign=<sign>&parameters=<base64 of parameters>, appended without further encoding.
        val postRequest = OkGo.post<String>(StringBuffer().append(url).append("?").append("sign").append("=").append(sign).append("&").append("parameters").append("=").append(base64Encode(parameters)).toString())

        if (header.size > 0) { // header
            val headerBulider = HttpHeaders()
            for ((key, value) in header) {
                headerBulider.put(key, value as String)
            }
            postRequest.headers(headerBulider)
        }

        // Added in every case, whether or not header is empty.
        postRequest.headers("platform", "Android")

        // The same params also go out as the JSON body, so the server gets them both signed in the
        // URL and raw in the body.
        postRequest.upJson(JSONObject(params))
        // Tagging with this instance lets cancel() find the request.
        postRequest.tag(this@PPRequest)
        postRequest.execute(getStringCallback(listener))
    }

    /**
     * Get 请求
     */
    fun <T> get(url: String, params: SortedMap<String, String>, listener: PPRequestCallBack<T>) {
        val getRequest = OkGo.get<String>(url)

        if (header.size > 0) {
            val headNew = HttpHeaders()
            for ((key, value) in header) {
                headNew.put(key, value as String)
            }
            getRequest.headers(headNew)
        }

        var treeSet = TreeMap<String, String>()  //使用treemap，是为了排序，保证提交的参数名字的ASCII码从小到大排序（字典序）,
        treeSet.putAll(params)

        val parameters = SignUtils.createParamters(treeSet)
        val sign = SignUtils.createSign(treeSet)
        // The caller's params map is modified here; parameters and sign are added after the
        // signature was computed from the copy, so they are not part of what was signed.
        params.put("parameters", base64Encode(parameters))
        params.put("sign", sign)

        getRequest.headers("platform", "Android")
        getRequest.params(params)
        getRequest.tag(this@PPRequest)
        getRequest.execute(getStringCallback(listener))
    }

    /**
     * Get  同步请求
     */
    fun <T> getAyncs(url: String, params: SortedMap<String, String>, listener: PPRequestGenericCallBack<T>): PPResult<T> {
        // Same preparation as get, but execute() blocks the calling thread, so on Android it must
        // not run on the main thread; the listener is used only as the Gson target type.
        val getRequest = OkGo.get<String>(url)

        if (header.size > 0) {
            val headNew = HttpHeaders()
            for ((key, value) in header) {
                headNew.put(key, value as String)
            }
            getRequest.headers(headNew)
        }

        var treeSet = TreeMap<String, String>()
        treeSet.putAll(params)

        val parameters = SignUtils.createParamters(treeSet)
        val sign = SignUtils.createSign(treeSet)
        params.put("parameters", base64Encode(parameters))
        params.put("sign", sign)

        getRequest.headers("platform", "Android")
        getRequest.params(params)
        getRequest.tag(this@PPRequest)
        val response = getRequest.execute()
        val result = response.body?.string()

        return parseJsonData(result, listener)
    }

    /**
     * Post 同步请求
     */
    fun <T> postAyncs(url: String, params: SortedMap<Any, Any>, listener: PPRequestGenericCallBack<T>): PPResult<T> {
        val parameters = SignUtils.createParamters(params)
        val sign = SignUtils.createSign(params)
        val postRequest = OkGo.post<String>(StringBuffer().append(url).append("?").append("sign").append("=").append(sign).append("&").append("parameters").append("=").append(base64Encode(parameters)).toString())

        if (header.size > 0) {
            val headerBulider = HttpHeaders()
            for ((key, value) in header) {
                headerBulider.put(key, value as String)
            }
            postRequest.headers(headerBulider)
        }

        postRequest.headers("platform", "Android")

        postRequest.upJson(JSONObject(params))
        postRequest.tag(this@PPRequest)
        val response = postRequest.execute()
        val result = response.body?.string()
        return parseJsonData(result, listener)
    }

    /**
     * Unlike the async callback, message is required here: for {"code":200} with no message, code
     * is already 200 when getString throws, so the result carries code 200, the parse-error text
     * and no data.
     */
    private fun <T> parseJsonData(result: String?, listener: PPRequestGenericCallBack<T>): PPResult<T> {
        val ggResult = PPResult<T>()

        var code = -1
        var message: String?
        try {
            val jsonObject = JSONObject(result)
            code = jsonObject.getInt("code")
            message = jsonObject.getString("message")
        } catch (e: Exception) {
            message = if (e is JSONException) {
                "解析数据错误"
            } else {
                "未知错误"
            }
            ggResult.code = code
            ggResult.message = message
            return ggResult
        }
        if (code != 200) {
            ggResult.code = code
            ggResult.message = message
            return ggResult
        }
        // Only on code 200 is the whole body mapped by Gson; the error results above leave data
        // unset.
        return Gson().fromJson(result, listener as Type) as PPResult<T>
    }

    /**
     * Base64算法编码为String
     */
    private fun base64Encode(str: String?): String {
        // Null input returns an empty string; NO_WRAP keeps the output on one line so it fits into
        // a query value.
        if (str != null) {
            try {
                val charset = Charset.forName("UTF-8")
                val data = str.toByteArray(charset)
                return Base64.encodeToString(data, Base64.NO_WRAP)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

        }
        return ""
    }

    // 请求取消
    fun cancel() {
        // Cancels pending requests that post, get, getAyncs or postAyncs tagged with this
        // instance.
        OkGo.getInstance().cancelTag(this@PPRequest)
    }
}
