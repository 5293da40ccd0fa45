package com.sydato.app.lib.request.exception

/**
 * Failure of one request of a PPParamSet: a server status other than success (code and message as
 * the server sent them), a network error (CODE_NET) or a request that could not be built or read
 * (CODE_LOCAL).
 */
class PPNetException(val code: Int, override val message: String) : Exception(message) {
    companion object {
        const val CODE_LOCAL = -1
        const val CODE_NET = -2
    }
}
