/*
 * Base fragment that logs create and destroy under the subclass's simple name and forwards resume,
 * pause, hidden, view-created and visibility-hint callbacks to an analytics tracking helper.
 * Subclasses opt into EventBus with registerEventBus, and onDestroy undoes that registration.
 * showLoadingDialog builds one progress dialog that is reused for the fragment's life, and
 * dismissLoadingDialog or onDestroy hides it. All showing and dismissing goes through
 * PPSafeDialogUtils. getRequestUtil lazily makes one request helper per fragment.
 */
package com.sydato.ppbase.base.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belreren.dialog.ExProgressDialog;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.PPSafeDialogUtils;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public abstract class PPBaseFragment extends Fragment {

    /**
     * 调试用
     */
    protected String TAG;
    public static final String RESULT_DATA = "result";
    /**
     * Set once registerEventBus has run. It keeps registration to one per fragment and tells
     * onDestroy whether to unregister.
     */
    private boolean isEventBusBind = false;
    //设置网络请求对象
    private OkGoRequestUtil requestUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG is set only here, so log calls made before onCreate would see it as null.
        TAG = this.getClass().getSimpleName();
        PPLog.d(TAG, " >>>>>> onCreate ");
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onDestroy() {
        // The loading dialog is dismissed before the fragment is torn down. The field is passed
        // even when no dialog was ever created, in which case it is null.
        dismissDialog();
        super.onDestroy();
        PPLog.d(TAG, " >>>>>>  onDestroy ");
        if (isEventBusBind) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 使用EventBus必须调用
     */
    protected void registerEventBus() {
        // A second call does nothing, so the subscriber is registered at most once.
        if (!isEventBusBind) {
            EventBus.getDefault().register(this);
            isEventBusBind = true;
        }
    }

    /**
     * Created on the first showLoadingDialog call and reused afterwards. It is bound to the
     * activity current at that first call.
     */
    private ExProgressDialog loadingDialog;

    public void showLoadingDialog(String msg, boolean cancelable, boolean canceledOnTouchOutside) {
        // A fragment that is not added has no activity to build the dialog from, so nothing is
        // created or shown.
        if (!isAdded()) {
            return;
        }

        // The cancel options take effect only when the dialog is first built; later calls update
        // only the message. For example, a first call with cancelable true and a second with false
        // leaves the dialog cancelable.
        if (loadingDialog == null) {
            loadingDialog = new ExProgressDialog(getActivity());
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        loadingDialog.setMessage(msg);
        showDialogSafely(loadingDialog);
    }

    /**
     * Main-looper handler that dismisses the fragment's loading dialog on message 1. It holds the
     * fragment weakly, so a pending delayed message does not keep the fragment reachable, and it
     * skips the dismissal once the fragment is collected or no longer added.
     */
    private static class DialogHandler extends Handler {

        private WeakReference<PPBaseFragment> weakReference;

        public DialogHandler(PPBaseFragment pBaseFragment) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(pBaseFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && weakReference != null) {
                PPBaseFragment PPBaseFragment = this.weakReference.get();
                if (PPBaseFragment != null && PPBaseFragment.isAdded() && PPBaseFragment.loadingDialog != null) {
                    PPBaseFragment.dismissDialog();
                }
            }
        }
    }

    /**
     * Dismisses at once unless the device manufacturer string exactly matches one specific
     * lowercase value. In that case, on API 17 and above, dismissal is posted to a DialogHandler
     * 800 ms later. Nothing happens if the fragment has no activity or is not added.
     */
    public void dismissLoadingDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!this.isAdded()) {
            return;
        }
        String manufacturerStr = DeviceUtil.getManufacturer();
        // TextUtils.isEmpty also covers null, so a missing manufacturer falls back to immediate
        // dismissal.
        if (TextUtils.isEmpty(manufacturerStr)) {
            dismissDialog();
            return;
        }
        if (manufacturerStr.equals("xiaomi")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // A fresh handler is made per call. Message 1 is the code handleMessage checks
                // for.
                DialogHandler dialogHandler = new DialogHandler(PPBaseFragment.this);
                dialogHandler.sendEmptyMessageDelayed(1, 800);
            }
        } else {
            dismissDialog();
        }
    }

    /**
     * Overriding this or dismissDialogSafely changes how every dialog here is handled, the loading
     * dialog included.
     */
    protected void showDialogSafely(Dialog dialog) {
        PPSafeDialogUtils.showDialogSafely(dialog);
    }

    /**
     * 安全的关闭弹窗
     */
    protected void dismissDialogSafely(Dialog dialog) {
        PPSafeDialogUtils.dismissDialogSafely(dialog);
    }

    /**
     * Single dismissal path shared by onDestroy, dismissLoadingDialog and DialogHandler.
     */
    private void dismissDialog() {
        dismissDialogSafely(loadingDialog);
    }

    /**
     * 封装一层网络的访问
     */
    protected OkGoRequestUtil getRequestUtil() {
        // Created on first use and then returned on every call, so one helper serves the whole
        // fragment.
        if (requestUtil == null) {
            requestUtil = new OkGoRequestUtil();
        }
        return requestUtil;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * PPLazyFragment overrides this and calls super, so the tracking still runs for lazy
     * fragments.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
