/*
 * Callback that ChatSettingManager fires once a poll finds the chat settings loaded.
 */
package com.sydato.app.bundle.account

interface IChatSettingManagerListener {
    fun onComplete();
}
