/*
 * Activity base that creates its presenter through attachPresenter before the superclass onCreate,
 * calls the presenter's init after it, and destroys the presenter once the activity's own
 * onDestroy has run.
 */
package com.sydato.app.bundle.base.ui.mvp

import android.os.Bundle

import com.sydato.app.bundle.base.ui.core.PPBaseActivity

abstract class PPBaseMvpActivity<T: IBasePresenter<*>>: PPBaseActivity(), IBaseView {
    @get:JvmName("presenterValue")
    lateinit var mPresenter: T
        protected set

    /**
     * The same as mPresenter, for callers that ask with a call.
     */
    fun getMPresenter(): T = mPresenter

    open override fun onCreate(savedInstanceState: Bundle?) {
        this.mPresenter = attachPresenter()
        if (mPresenter == null) {
            throw RuntimeException("Presenter is not initialized")
        }
        // The presenter is assigned before super.onCreate, so code run by the superclass during
        // creation can already reach it.
        super.onCreate(savedInstanceState)
        mPresenter.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroy()
    }

    abstract fun attachPresenter(): T
}
