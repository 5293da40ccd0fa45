/*
 * Callback a chat screen implements to learn that a message id was revoked.
 */
package com.galvito.pilaipiwang.tencent.presenter.view

interface TencentChatExtView {

    fun onMessageRevoked(msgId: String)

}
