/*
 * Describes one tab entry by tag, icon value, name, optional hint text and a dot flag. The TAG_
 * constants are the string tags used to tell entries apart. extraData carries untyped extra data.
 */
package com.sydato.module.buyer.model

class UserTabModel(
        val tag: String,
        val iconDrawable: Int,
        val name: String,
        val hintMsg: String? = null,
        val showPoint: Boolean = false
) {

    companion object {
        const val TAG_BALANCE = "2"
        const val TAG_GOLD = "3"
        const val TAG_FULL_RETURN = "4"
        const val TAG_FACTORY_INQUIRY = "5"
        const val TAG_FACTORY_MANAGER = "6"
        const val TAG_PLATFORM_SERVICE = "7"
        const val TAG_PLATFORM_RULE = "8"
        const val TAG_PLATFORM_HELP = "9"
        const val TAG_PLATFORM_FEEDBACK = "10"
        const val TAG_PLATFORM_ARBITRATION = "11"
        const val TAG_MY_COUPON = "12"

    }

    /**
     * This sits outside the constructor, so it is assigned after creation, may hold any type, and
     * must be cast by whoever reads it.
     */
    var extraData: Any? = null

}
