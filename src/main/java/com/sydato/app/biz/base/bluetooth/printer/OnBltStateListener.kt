/*
 * A callback that receives one enabled flag from a Bluetooth state check.
 */
package com.sydato.app.biz.base.bluetooth.printer

interface OnBltStateListener {
    fun onStateEnabled(enabled: Boolean)
}
