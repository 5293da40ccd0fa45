/*
 * Event carrying a nullable User, with type codes that tell logout from login.
 */
package com.sydato.app.biz.base.eventbus.impl

import com.sydato.app.biz.base.eventbus.PPEventMsg
import com.sydato.app.bundle.account.model.User

class LoginStateMessage(type: Int, data: User?): PPEventMsg<User?>(type, data){
    companion object {
        const val TYPE_LOGOUT = 0
        const val TYPE_LOGIN = 1
    }
}
