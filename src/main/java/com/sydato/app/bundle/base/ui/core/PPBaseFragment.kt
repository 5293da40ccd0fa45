/*
 * Base fragment that runs initData in onCreate, then inflates its root view from attachLayoutRes,
 * binds it with ButterKnife and passes it to initView. On hide and show it removes or pushes this
 * fragment's Source in PPSensorSource and notifies direct PPBaseFragment children through
 * onParentHiddenChanged. Resume, pause, view creation, hidden and user-visible-hint callbacks are
 * also forwarded to FragmentTrackHelper. Loading dialog, toast and EventBus handling follow the
 * base activity, except that the dialog needs an attached context. isVisibleToUser combines this
 * fragment's visibility with that of every ancestor.
 */
package com.sydato.app.bundle.base.ui.core

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import butterknife.ButterKnife

import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.analysis.core.SourceWraper
import com.sydato.app.bundle.base.analysis.entity.Source
import com.sydato.app.bundle.base.dialog.PPProgressDialog
import com.sydato.app.bundle.base.utils.PPSafeDialogUtils
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.toast.PPToast
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper

import org.greenrobot.eventbus.EventBus

abstract class PPBaseFragment : Fragment(), IBaseBehave {

    protected val TAG: String = this.javaClass.simpleName
    private var mIsEventBind = false
    /**
     * Filled from the layout in onCreateView. A subclass whose attachLayoutRes returns 0 has to
     * assign it before onCreateView checks it.
     */
    protected lateinit var mRootView: View
    private var mProgressDialog: PPProgressDialog? = null

    @LayoutRes
    abstract fun attachLayoutRes(): Int

    protected open fun initData() {}

    abstract fun initView(rootView: View)

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PPLog.d(TAG, " >>>>>> onCreate ")
        // initData runs before any view exists, so it cannot rely on mRootView or bound views.
        initData()
    }

    /**
     * The parent's onHiddenChanged calls this with true when the parent is shown and false when it
     * is hidden; by default it does nothing.
     */
    protected open fun onParentHiddenChanged(pVisible: Boolean) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (attachLayoutRes() != 0) {
            // A non-zero layout is inflated anew on each onCreateView call without being attached
            // to the container.
            mRootView = inflater.inflate(attachLayoutRes(), container, false)
        }
        // With layout 0 and no earlier assignment, the lateinit check fails and view creation
        // throws IllegalArgumentException.
        if (!::mRootView.isInitialized) {
            throw IllegalArgumentException("mRootView is not be initialized")
        }
        ButterKnife.bind(this, mRootView)
        initView(mRootView)
        return mRootView
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // If SourceWraper yields null, nothing is pushed or removed. Hiding removes the source
        // with false, and showing pushes it again.
        val source: Source? = SourceWraper.wrap(this)
        source?.let {
            if (hidden) {
                PPSensorSource.getInstance().remove(it, false)
            } else {
                PPSensorSource.getInstance().push(it)
            }
        }
        // Only direct children extending PPBaseFragment are told, with the flag inverted:
        // hidden=true gives onParentHiddenChanged(false). Deeper levels are not reached by this
        // loop.
        for (fragment in childFragmentManager.fragments) {
            if (fragment is PPBaseFragment) {
                fragment.onParentHiddenChanged(!hidden)
            }
        }
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    override fun onDestroy() {
        // Any loading dialog still showing is dismissed before the framework teardown; EventBus is
        // unregistered only if registerEventBus ran.
        dismissLoadingDialog()
        super.onDestroy()
        if (mIsEventBind) {
            EventBus.getDefault().unregister(this)
        }
    }

    protected fun registerEventBus() {
        // Same guard as the activity: a second call does nothing instead of letting EventBus
        // throw.
        if (!mIsEventBind) {
            EventBus.getDefault().register(this)
            mIsEventBind = true
        }
    }

    protected fun poastEventBus(event: Any?) {
        // Null events are dropped instead of being posted.
        if (event == null) {
            return
        }
        EventBus.getDefault().post(event)
    }

    override fun showLoadingDialog() {
        showLoadingDialog("加载中，请稍后…")
    }

    override fun showLoadingDialog(content: String?) {
        showLoadingDialog(content, true, true)
    }

    override fun showLoadingDialog(content: String?, cancelable: Boolean, touchOutside: Boolean) {
        // A detached fragment has no context, so the call returns without building a dialog; this
        // check is what lets the next lines unwrap context.
        if (context == null) {
            return
        }
        // Created on first use and reused afterwards, with cancel flags and message overwritten on
        // each call, as in the activity.
        if (mProgressDialog == null) {
            mProgressDialog = PPProgressDialog(context!!)
        }
        mProgressDialog?.setCancelable(cancelable)
        mProgressDialog?.setCanceledOnTouchOutside(touchOutside)
        mProgressDialog?.setMessage(content)
        showDialogSafely(mProgressDialog)
    }

    override fun dismissLoadingDialog() {
        mProgressDialog?.let {
            dismissDialogSafely(it)
        }
    }

    override fun showDialogSafely(dialog: Dialog?) {
        // Null dialogs are ignored; others go through PPSafeDialogUtils.
        if (dialog == null) {
            return
        }
        PPSafeDialogUtils.showDialogSafely(dialog)
    }

    override fun dismissDialogSafely(dialog: Dialog?) {
        if (dialog == null) {
            return
        }
        PPSafeDialogUtils.dismissDialogSafely(dialog)
    }

    override fun showToast(content: String?) {
        // Null or empty text shows nothing.
        if (content.isNullOrEmpty()) {
            return
        }
        PPToast.show(content)
    }

    protected fun isVisibleToUser(): Boolean {
        // Every ancestor must be visible as well: a visible child inside a hidden parent returns
        // false, and true comes back only when the whole parent chain is visible.
        if (!isVisible) {
            return false
        }
        var fragment = this.parentFragment
        while (fragment != null) {
            if (!fragment.isVisible) {
                return false
            }
            fragment = fragment.parentFragment
        }
        return true
    }

}
