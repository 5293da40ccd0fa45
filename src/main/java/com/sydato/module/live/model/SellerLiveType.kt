/*
 * Seller live modes, each carrying a fixed integer code in value.
 */
package com.sydato.module.live.model

enum class SellerLiveType(val value: Int) {
    MOBILE(0),
    PC(1),
    ASSIST(2)
}
