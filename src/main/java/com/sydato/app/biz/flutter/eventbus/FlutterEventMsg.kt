/*
 * Event message with an optional string payload and type codes for logout, goods selection and
 * live goods addition.
 */
package com.sydato.app.biz.flutter.eventbus

import com.sydato.app.biz.base.eventbus.PPEventMsg

class FlutterEventMsg(type: Int, data: String?) : PPEventMsg<String?>(type, data){
    companion object{
        const val FLUTTER_LOGOUT = 1

        const val FLUTTER_SELECT_GOODS_SUCCESS = 2

        const val FLUTTER_ADD_LIVE_GOODS_SUCCESS = 3
    }
}
