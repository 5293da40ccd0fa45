/*
 * Event carrying a nullable User; its only type code marks a change in login state.
 */
package com.sydato.app.biz.base.eventbus.impl

import com.sydato.app.biz.base.eventbus.PPEventMsg
import com.sydato.app.bundle.account.model.User

class UserInfoMessage(type: Int, data: User?): PPEventMsg<User?>(type, data) {
    companion object {
        const val TYPE_USER_LOGIN_STATE_CHANGE = 1
    }
}
