package com.sydato.app.lib.toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * App-wide toast: init once with a context, then show from any thread. A new message replaces the
 * one on screen; empty messages are not shown.
 */
object PPToast {

    private var sContext: Context? = null
    private var sToast: Toast? = null
    private val sHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun init(context: Context) {
        sContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun show(msg: String?) {
        show(msg, false)
    }

    /**
     * longTime: Toast.LENGTH_LONG instead of LENGTH_SHORT.
     */
    @JvmStatic
    fun show(msg: String?, longTime: Boolean) {
        val context = sContext ?: return
        if (msg.isNullOrEmpty()) return
        val action = Runnable {
            sToast?.cancel()
            sToast = Toast.makeText(context, msg, if (longTime) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
            sToast?.show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else sHandler.post(action)
    }
}
