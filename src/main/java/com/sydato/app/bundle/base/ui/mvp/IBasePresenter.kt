package com.sydato.app.bundle.base.ui.mvp

open class IBasePresenter<T: IBaseView>(view: T) {
    protected val TAG = javaClass.simpleName
    var mView: T = view
        protected set

    protected open fun onDestroy() { }
    /**
     * Lets the MVP base classes in this module trigger onDestroy, which stays protected.
     */
    internal fun destroy() = onDestroy()

    open fun init() {

    }
}
