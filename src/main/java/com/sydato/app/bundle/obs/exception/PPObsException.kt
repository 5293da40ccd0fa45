/*
 * Runtime exception that carries a string error code next to its message. The constructor is
 * private, so instances come from the companion factories, which fill in a default code and
 * message for any null argument. Two of the codes are private and so reachable only through their
 * own factories. The request id and host id are mutable, start as null and are printed by
 * toString.
 */
package com.sydato.app.bundle.obs.exception

class PPObsException private constructor(val code: String, msg: String) : RuntimeException(msg) {

    companion object {
        // 获取拍拍接口异常
        const val GET_CONFIG_EXCEPTION = "20001"

        // 压缩文件异常
        private const val FILE_CONPRESS_EXCEPTION = "20002"

        // 上传obs异常
        private const val OBS_CLIENT_EXCEPTION = "20003"

        // 文件无法找到异常
        const val FILE_NOT_FIND_EXCEPTION = "20004"

        // 外部传参错误异常
        const val PARAMETER_EXCEPTION = "20005"

        /**
         * The only factory with no defaults; both values are used exactly as given.
         */
        fun createException(code: String, msg: String): PPObsException {
            return PPObsException(code, msg)
        }

        /**
         * Code and message default independently, so passing only a code keeps the default
         * message.
         */
        fun createPPConginApiException(code: String? = null, msg: String? = null): PPObsException {
            return PPObsException(
                    code ?: GET_CONFIG_EXCEPTION,
                    msg ?: "obs配置信息获取异常"
            )
        }

        fun createPPFileCompressException(msg: String? = null): PPObsException {
            return PPObsException(
                    FILE_CONPRESS_EXCEPTION,
                    msg ?: "文件压缩执行错误"
            )
        }

        fun createObsClientException(code: String? = null, msg: String? = null): PPObsException {
            return PPObsException(
                    code ?: OBS_CLIENT_EXCEPTION,
                    msg ?: "华为Obs上传异常"
            )
        }
    }


    var mRequestId: String? = null

    var mHostId: String? = null

    /**
     * Any id that was never set is printed as the text null.
     */
    override fun toString(): String {
        val desc = StringBuilder()
        with(desc) {
            append("code:").append(code).append(", ")
            append("msg:").append(message).append(", ")
            append("mRequestId:").append(mRequestId).append(", ")
            append("mHostId:").append(mHostId)
        }
        return desc.toString()
    }
}
