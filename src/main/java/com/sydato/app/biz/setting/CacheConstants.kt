/*
 * Shared constants: three setting key strings, plus 1 for open and 0 for closed.
 */
package com.sydato.app.biz.setting

/**
 * 类描述:保存配置数据
 */
object CacheConstants {
    const val SETTING_SOUND = "SETTING_SOUND"
    const val SETTING_SHOW_BANNER = "SETTING_SHOW_BANNER"
    const val SETTING_SHAKE = "SETTING_SHAKE"
    const val SETTING_OPEN=1
    const val SETTING_CLOSE=0
}
