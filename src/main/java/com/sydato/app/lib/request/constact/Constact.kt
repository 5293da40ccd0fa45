/*
 * Shared request defaults: a ten-second timeout in milliseconds and the md5 algorithm name.
 */
package com.sydato.app.lib.request.constact

object Constact {
    //默认超时时间
    const val CONSTACT_DEFAULT_TIME_OUT_MILLISECOND = (10 * 1000).toLong()
    //使用 md5
    const val CONSTACT_DEFAULT_ALG = "md5"
}
