package com.galvito.pilaipiwang.doraemonKit

/**
 * One analytics event as the debug panel shows it: event name, its properties (a JSON object
 * string) and when it was sent.
 */
class SensorsInfoModel(val title: String, val content: String) {
    val date: Long = System.currentTimeMillis()
}
