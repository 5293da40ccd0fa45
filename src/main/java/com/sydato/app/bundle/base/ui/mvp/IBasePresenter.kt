/*
 * Base presenter that holds its view and offers two no-op hooks: init, and onDestroy, which
 * outside callers reach through destroy.
 */
package com.sydato.app.bundle.base.ui.mvp

open class IBasePresenter<T: IBaseView>(view: T) {
    protected val TAG = javaClass.simpleName
    @get:JvmName("viewOf")
    var mView: T = view
        protected set
    fun getMView(): T = mView

    protected open fun onDestroy() { }
    internal fun destroy() = onDestroy()

    open fun init() {

    }
}
