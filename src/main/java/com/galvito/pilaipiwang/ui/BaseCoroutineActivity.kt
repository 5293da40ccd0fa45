/*
 * Gives activities a coroutine scope on the main dispatcher bound to one Job, which destroy()
 * cancels, stopping coroutines launched in it.
 */
package com.galvito.pilaipiwang.ui

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class BaseCoroutineActivity : BaseActivity(), CoroutineScope {

    private val job = Job()

    override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main + job

    final override fun destroy() {
        job.cancel()
    }
}
