/*
 * Callback fired once after a blacklist update succeeds, with one flag.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

interface ConfirmCallback {
    fun confirm(forbidChat: Boolean)
}
