/*
 * Event carrying a nullable string payload, typed by the codes in its companion.
 */
package com.sydato.app.biz.base.eventbus.impl

import com.sydato.app.biz.base.eventbus.PPEventMsg

class PrinterEventMsg(type: Int, data: String?): PPEventMsg<String?>(type, data) {
    companion object{
        const val FLUTTER_SELECT_BLT_PRINTER = 1
    }
}
