/*
 * Declares a single-method callback, onFinish, taking no arguments and returning nothing.
 */
package com.sydato.app.listener

interface IFinishListener {
    fun onFinish()
}
