/*
 * Callback that PayManager's Alipay flow calls, on its worker thread, when a payment succeeds.
 */
package com.sydato.app.biz.api

interface PayInterface {
    fun paySuccess()
}
