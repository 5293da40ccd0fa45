package com.sydato.app.lib.request.core

import com.sydato.app.lib.request.constact.Api2Module
import java.lang.reflect.Type

/**
 * The requests PPRequest.excute sends together. Each param is answered under its tag in the one
 * PPResponse the callback gets: a JavaParam's tag is its path, a PhpParam's its cmd, unless set.
 */
class PPParamSet(vararg params: Param) {

    internal val params = ArrayList<Param>(params.asList())

    fun addParam(param: Param): PPParamSet {
        params.add(param)
        return this
    }

    enum class Method {
        GET, POST
    }

    /**
     * One request: its parameters, its method (POST unless set) and the type its answer's data is
     * read into (a String type keeps the data's JSON text).
     */
    abstract class Param(val type: Type, @get:JvmName("tagValue") var tag: String) {

        /**
         * The same as tag, for callers that ask with a call.
         */
        fun getTag(): String = tag

        internal val paramMap = LinkedHashMap<String, Any?>()
        internal var mMethod = Method.POST

        fun put(key: String, value: Any?): Param {
            paramMap[key] = value
            return this
        }

        /**
         * param[key] = value, the same as put.
         */
        operator fun set(key: String, value: Any?) {
            paramMap[key] = value
        }

        /**
         * This param as a plain Param (what the API objects return).
         */
        fun toParam(): Param = this

        fun method(method: Method): Param {
            mMethod = method
            return this
        }
    }

    /**
     * A REST call to path (starting with '/') on the JAVA host.
     */
    class JavaParam(val path: String, type: Type) : Param(type, path) {

        internal var requestBean: Any? = null

        /**
         * The bean (usually a PPJsonBody) is sent as the JSON body in place of the put parameters.
         */
        fun putRequestBean(bean: Any?): JavaParam {
            requestBean = bean
            return this
        }
    }

    /**
     * A numbered command on the PHP host, sent to the module's entry.
     */
    class PhpParam(val cmd: String, type: Type) : Param(type, cmd) {

        enum class Module(val path: String) {
            GOODS(Api2Module.GOODS), LOGIN(Api2Module.LOGIN), MEMBER(Api2Module.MEMBER), STORE(Api2Module.STORE)
        }

        internal var mModule: Module? = null

        fun module(module: Module): PhpParam {
            mModule = module
            return this
        }
    }
}
