package com.sydato.app.lib.request.bean

import com.sydato.app.lib.request.exception.PPNetException
import com.sydato.app.lib.request.interfaces.IPPApiListener

/**
 * Answers of one PPParamSet, keyed by each param's tag: the parsed data of the requests that
 * succeeded and the exception of those that failed.
 */
class PPResponse {

    private val dataMap = HashMap<String, Any?>()
    private val exceptionMap = LinkedHashMap<String, PPNetException>()

    /**
     * Same as IPPApiListener, reachable through PPResponse.
     */
    interface ResponseListener : IPPApiListener

    internal fun putData(tag: String, data: Any?) {
        dataMap[tag] = data
    }

    internal fun putException(tag: String, exception: PPNetException) {
        exceptionMap[tag] = exception
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getData(tag: String?): T? = dataMap[tag] as T?

    fun hasException(): Boolean = exceptionMap.isNotEmpty()

    fun getExceptionMap(): HashMap<String, PPNetException> = HashMap(exceptionMap)

    fun getErrorException(tag: String?): PPNetException? = exceptionMap[tag]

    /**
     * The first failure, in the order the params were added to the set.
     */
    val headException: PPNetException?
        get() = exceptionMap.values.firstOrNull()

    /**
     * Message of the first failure, or "" when every request succeeded.
     */
    val headExceptionMsg: String
        @JvmName("headExceptionMsgValue") get() = headException?.message ?: ""

    /**
     * The same as headExceptionMsg, for callers that ask with a call.
     */
    fun getHeadExceptionMsg(): String = headExceptionMsg
}
