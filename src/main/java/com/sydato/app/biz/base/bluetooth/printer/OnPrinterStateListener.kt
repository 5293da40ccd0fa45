/*
 * A callback that receives whether a checked device can be used as a printer.
 */
package com.sydato.app.biz.base.bluetooth.printer

interface OnPrinterStateListener {
    fun onPrinterEnabled(enabled: Boolean)
}
