/*
 * Callback that is handed a PPNetException describing a network error.
 */
package com.sydato.app.lib.request.callback

import com.sydato.app.lib.request.exception.PPNetException

interface PPOnNetErrorListener {
    fun onNetError(exception: PPNetException)
}
