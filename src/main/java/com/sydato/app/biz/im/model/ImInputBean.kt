/*
 * Holds one entry of the chat input option grid, made of a type code, a display name and a
 * drawable resource id, with the known type codes kept as constants.
 */
package com.sydato.app.biz.im.model

class ImInputBean {
    var type = 0
    var name: String = ""
    var res = 0

    constructor(type: Int, name: String, res: Int) {
        this.type = type
        this.name = name
        this.res = res
    }

    /**
     * These are the values the type field is meant to hold, but the class never checks that type
     * is one of them.
     */
    companion object {
        /**
         * 拍摄
         */
        const val ITEM_TAKE_PICTURE = 0

        /**
         * 相册
         */
        const val ITEM_PICTURE = 1

        /**
         * 商品
         */
        const val ITEM_SEND_GOODS = 2

        /**
         * 快速回复
         */
        const val ITEM_CHAT_SPEEDY_REPLY = 3

        /**
         * 结束会话
         */
        const val ITEM_TAKE_SESSION = 4
    }
}
