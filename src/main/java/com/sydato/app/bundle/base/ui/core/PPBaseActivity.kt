/*
 * Base activity that resets orientation for translucent or floating activities on API 26, records
 * analytics sources, sets and binds the layout, then runs subclass hooks in a fixed order. A
 * single lazily created progress dialog is reused for every loading call and released in
 * onDestroy. A flag tracks EventBus registration, so onDestroy only unregisters after
 * registerEventBus has run. Status bar styling is built once by initImmersionBar and reapplied
 * from its tag on each call. Dialogs go through PPSafeDialogUtils, and toasts go through PPToast
 * after an empty check.
 */
package com.sydato.app.bundle.base.ui.core

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle

import androidx.annotation.CallSuper
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.gyf.immersionbar.ImmersionBar
import com.sydato.app.bundle.base.R
import com.sydato.app.bundle.base.analysis.annotation.SourceType
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.dialog.PPProgressDialog
import com.sydato.app.bundle.base.utils.PPSafeDialogUtils
import com.sydato.app.bundle.base.utils.PPSystemBarUtils
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.toast.PPToast

import org.greenrobot.eventbus.EventBus

abstract class PPBaseActivity : AppCompatActivity(), IBaseBehave {

    /**
     * JvmName renames the generated getter, because Kotlin would otherwise emit a getTAG() that
     * clashes with the explicit getTAG() below at the JVM level.
     */
    @get:JvmName("tagOf")
    protected val TAG: String = this.javaClass.simpleName
    protected fun getTAG(): String = TAG
    /**
     * Set once registerEventBus has registered; onDestroy unregisters only when it is true.
     */
    private var mIsEventBind = false
    private var mProgressDialog: PPProgressDialog? = null
    /**
     * Both source fields start with a placeholder. mInternalSource is overwritten only when the
     * sensor source reports an INTERNAL type, so other launches keep the placeholder.
     */
    protected var mInternalSource = "无"
    protected var mModuleSource = "无"

    /**
     * Same renaming as TAG: the JvmName getter and setter free the names getMImmersionBar and
     * setMImmersionBar for the explicit accessors below.
     */
    @get:JvmName("immersionBarOf") @set:JvmName("immersionBarTo")
    protected var mImmersionBar: ImmersionBar? = null
    protected fun getMImmersionBar(): ImmersionBar? = mImmersionBar
    protected fun setMImmersionBar(bar: ImmersionBar?) { mImmersionBar = bar }

    @LayoutRes
    abstract fun attachLayoutRes(): Int

    abstract fun initView()

    protected open fun prepareData() {}

    protected open fun onReady() {}

    /**
     * The order matters. prepareData runs before the layout is set, ButterKnife.bind needs the
     * content view to exist, initView then sees bound views, and onReady runs last. A subclass
     * returning 0 from attachLayoutRes gets no content view here, but binding still runs.
     */
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // On API 26 a translucent or floating activity must not keep a fixed orientation
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            // The framework checks orientation inside its own onCreate, so the reset has to happen
            // before super.onCreate.
            fixOrientation()
        }
        super.onCreate(savedInstanceState)
        PPSystemBarUtils.update(this)
        // Sources are read after super.onCreate and before prepareData, so subclass data setup can
        // already use mModuleSource and mInternalSource.
        mModuleSource = PPSensorSource.getInstance().peekExternalSource(this)
        if (PPSensorSource.getInstance().peekSourceType(this) === SourceType.INTERNAL) {
            mInternalSource = PPSensorSource.getInstance().peekInternalSource(this)
        }
        prepareData()
        if (attachLayoutRes() != 0) {
            setContentView(attachLayoutRes())
        }
        PPLog.d(TAG, " >>>>>> onCreate ")
        ButterKnife.bind(this)
        initView()
        onReady()
    }

    // Reads the internal window style through reflection to check whether the activity is translucent or floating
    private fun isTranslucentOrFloating(): Boolean {
        // Any reflection failure, such as a missing hidden field or method, is caught and leaves
        // the result false, so onCreate then skips the orientation reset.
        var isTranslucentOrFloating = false
        try {
            val ent: Any = Class.forName("com.android.internal.R\$styleable").getField("Window")[null]
            val array = ent as IntArray
            val m = ActivityInfo::class.java.getMethod(
                "isTranslucentOrFloating",
                TypedArray::class.java
            )
            m.isAccessible = true
            isTranslucentOrFloating =
                m.invoke(null, obtainStyledAttributes(array)) as Boolean
            m.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isTranslucentOrFloating
    }

    // Resets the activity's requested orientation to unspecified through reflection
    @SuppressLint("SoonBlockedPrivateApi")
    private fun fixOrientation(): Boolean {
        try {
            // Writes straight into the ActivityInfo held in the private mActivityInfo field; the
            // result only reports whether the reflective write went through.
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val activityInfo = field[this] as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    override fun onDestroy() {
        // The shared dialog is dismissed and cleared before the framework teardown. EventBus is
        // unregistered afterwards, and only when registration was recorded.
        mProgressDialog?.dismiss()
        mProgressDialog = null
        super.onDestroy()
        if (mIsEventBind) {
            EventBus.getDefault().unregister(this)
        }
    }

    protected fun registerEventBus() {
        // The flag makes repeated calls do nothing, since EventBus throws when the same subscriber
        // registers twice.
        if (!mIsEventBind) {
            EventBus.getDefault().register(this)
            mIsEventBind = true
        }
    }

    protected fun postEventBus(event: Any?) {
        // Null events are dropped instead of being posted.
        if (event == null) {
            return
        }
        EventBus.getDefault().post(event)
    }

    protected open fun initImmersionBar(): ImmersionBar {
        return initImmersionBar(R.color.bundleBase_color_F1F1F1)
    }

    protected fun initImmersionBar(@ColorRes statusBarColor: Int): ImmersionBar {
        // The bar is built only on the first call, so only the first colour counts:
        // initImmersionBar(A) followed by initImmersionBar(B) still returns a bar set up with A.
        // getTag(TAG) restores the settings saved by addTag under this class name before init
        // applies them.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(statusBarColor)
                .statusBarDarkFont(true, 0.2f)
                .addTag(TAG)
        }
        mImmersionBar!!.getTag(TAG).init()
        return mImmersionBar!!
    }

    override fun showLoadingDialog() {
        // All three overloads lead into the last one. The shorter ones supply the default message
        // and make the dialog cancelable both by the back key and by a touch outside.
        showLoadingDialog("加载中，请稍后…")
    }

    override fun showLoadingDialog(content: String?) {
        showLoadingDialog(content, true, true)
    }

    override fun showLoadingDialog(content: String?, cancelable: Boolean, touchOutside: Boolean) {
        // One dialog per activity is created on first use and then reused; each call overwrites
        // its cancel flags and message before showing it.
        if (mProgressDialog == null) {
            mProgressDialog = PPProgressDialog(this)
        }
        mProgressDialog?.setCancelable(cancelable)
        mProgressDialog?.setCanceledOnTouchOutside(touchOutside)
        mProgressDialog?.setMessage(content)
        showDialogSafely(mProgressDialog)
    }

    override fun dismissLoadingDialog() {
        // Only hides the dialog; the instance is kept for the next showLoadingDialog until
        // onDestroy clears it.
        mProgressDialog?.let {
            dismissDialogSafely(it)
        }
    }

    override fun showDialogSafely(dialog: Dialog?) {
        // Null dialogs are ignored; others are handed to PPSafeDialogUtils instead of calling show
        // directly.
        dialog?.let {
            PPSafeDialogUtils.showDialogSafely(it)
        }
    }

    override fun dismissDialogSafely(dialog: Dialog?) {
        dialog?.let {
            PPSafeDialogUtils.dismissDialogSafely(it)
        }
    }

    override fun showToast(content: String?) {
        // Null and empty strings produce no toast.
        if (content.isNullOrEmpty()) {
            return
        }
        PPToast.show(content)
    }

}
