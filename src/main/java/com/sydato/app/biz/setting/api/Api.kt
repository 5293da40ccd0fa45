/*
 * Command numbers kept as strings, each value matching the digits in its constant's name.
 */
package com.sydato.app.biz.setting.api

// 接口命令号
object Api {
    const val CMD_2001 = "2001"

    const val CMD_7021 = "7021"

    const val CMD_21089 = "21089"

}
