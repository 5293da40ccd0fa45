/*
 * Fragment base that builds its presenter in onCreate, before the superclass call, but runs the
 * presenter's init from onCreateView, after the superclass has produced the view. The presenter is
 * destroyed after the fragment's own onDestroy.
 */
package com.sydato.app.bundle.base.ui.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sydato.app.bundle.base.ui.core.PPBaseFragment

abstract class PPBaseMvpFragment<T: IBasePresenter<*>>: PPBaseFragment() {
    @get:JvmName("presenterValue")
    protected lateinit var mPresenter: T

    /**
     * The same as mPresenter, for callers that ask with a call.
     */
    fun getMPresenter(): T = mPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        this.mPresenter = attachPresenter()
        if (mPresenter == null) {
            throw RuntimeException("Presenter is not initialized")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // onCreateView can run again when the fragment's view is recreated, for example on return
        // from the back stack, while onCreate does not, so init can run more than once on the same
        // presenter.
        mPresenter.init()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroy()
    }

    abstract fun attachPresenter(): T
}
