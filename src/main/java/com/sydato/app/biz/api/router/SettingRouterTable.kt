/*
 * Route path constants kept in a companion object, so Kotlin reads them as SettingRouterTable
 * members; every route except feedback shares the /mine prefix.
 */
package com.sydato.app.biz.api.router

class SettingRouterTable {
    companion object {
        const val ACTIVITY_PERMISSION_PRIVACY = "/mine/permission_privacy"
        const val ACTIVITY_SOUND_NOTIFY = "/mine/sound_notify"
        const val ACTIVITY_WAP_HELP_DETAIL = "/mine/wap_help_detail"
        const val ACTIVITY_CHECK_LOG = "/mine/check_log"
        const val ACTIVITY_ABOUT_US = "/mine/about_us"

        const val ACTIVITY_FEEDBACK = "/feedback/detail" // 帮助反馈
    }
}
