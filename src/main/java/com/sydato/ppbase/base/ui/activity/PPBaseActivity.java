/*
 * Abstract base activity that gives subclasses a lifecycle-aware loading dialog, optional EventBus
 * registration, a lazily built status-bar setup and a lazily created request helper. On API 26,
 * onCreate first applies a reflection workaround for translucent or floating activities, then
 * clears the permanent-menu-key flag. onDestroy sets isDestroy, dismisses the dialog, unregisters
 * from EventBus and cancels the helper's requests. isDestroy is the shared guard: once set, dialog
 * calls and any pending delayed dismissal do nothing.
 */
package com.sydato.ppbase.base.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;

import com.belreren.dialog.ExProgressDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.sydato.app.lib.R;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.PPSafeDialogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

/**
 * description:基础界面
 */
@Deprecated
public abstract class PPBaseActivity extends AppCompatActivity {
    /**
     * Evaluates to 5088 and is exposed to subclasses as a request code.
     */
    protected static final int QRCODE_REQUEST_CODE = 1000 * 5 + 88;
    public static final String RESULT_DATA = "result";

    /**
     * True only between onResume and onPause, so subclasses can tell whether the screen is in the
     * foreground.
     */
    protected boolean isBaseResume;
    private boolean isEventBusBind = false;
    private ImmersionBar mImmersionBar;
    /**
     * Set in onCreate to the runtime subclass's simple name and used as the log tag and the
     * ImmersionBar tag; it is null before onCreate.
     */
    public String TAG;

    private ExProgressDialog loadingDialog;

    private OkGoRequestUtil requestUtil;

    protected boolean isDestroy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 兼容 8.0
        if (Build.VERSION.SDK_INT == 26) {
            // 判断activity是否透明或者悬浮式的。
            if (isTranslucentOrFloating()) {
                // 解决在8.0的手机上，透明或悬浮的activity不能设置方向的问题
                fixOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        PPLog.d(TAG, " >>>>>> onCreate ");
        actionbarMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isBaseResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isBaseResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PPLog.d(TAG, " >>>>>>  onDestroy ");
        // Set before the cleanup below, so later show and dismiss calls and a pending delayed
        // dismissal do nothing.
        isDestroy = true;
        if (loadingDialog != null) {
            PPSafeDialogUtils.dismissDialogSafely(loadingDialog);
            loadingDialog = null;
        }
        if (isEventBusBind) {
            EventBus.getDefault().unregister(this);
        }

        if (this.requestUtil != null)
            this.requestUtil.cancel();
    }

    //Activity是否悬浮式或者透明
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        // Reads the platform's internal Window styleable array by reflection and passes the
        // activity's styled attributes to ActivityInfo's hidden static check. Any reflection
        // failure is caught and yields false, and the orientation fix is then skipped.
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                // Recycled in finally so the TypedArray is released even if the reflective call
                // throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    //修复 8.0的bug。
    private boolean fixOrientation() {
        try {
            // Reaches the activity's own ActivityInfo through a private field so its requested
            // orientation can be overwritten in place.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            /**
             * ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
             *                 No preference is specified -- let the system decide the most
             *                 appropriate orientation.
             */
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void registerEventBus() {
        // The flag blocks a second register call, which EventBus rejects for an already registered
        // subscriber, and tells onDestroy whether to unregister.
        if (!isEventBusBind) {
            EventBus.getDefault().register(this);
            isEventBusBind = true;
        }
    }

    public void showToast(String msg) {
        PPToast.show(msg);
    }

    public void showLoadingDialog(boolean cancel, boolean outside) {
        showLoadingDialog("加载中...", cancel, outside);
    }

    public void showLoadingDialog() {
        showLoadingDialog("加载中...", false, false);
    }

    // 展示loading
    public void showLoadingDialog(String msg, boolean cancel, boolean outside) {
        if (isDestroy) return;
        // The dialog is built once and reused, so cancel and outside take effect only on the call
        // that creates it, while the message is updated on every call. After a dismissal the field
        // is null, and the next call builds a fresh dialog with the new flags.
        if (loadingDialog == null) {
            loadingDialog = new ExProgressDialog(this);
            loadingDialog.setCancelable(cancel);
            loadingDialog.setCanceledOnTouchOutside(outside);
        }
        loadingDialog.setMessage(msg);
        PPSafeDialogUtils.showDialogSafely(loadingDialog);
    }

    // 隐藏loading
    public void dismissLoadingDialog() {
        if (isDestroy) return;
        // An empty manufacturer string, or one that does not exactly equal the checked literal,
        // dismisses at once. A case-sensitive match defers dismissal by 800 ms through
        // DialogHandler.
        String manufacturer = DeviceUtil.getManufacturer();
        if (TextUtils.isEmpty(manufacturer)) {
            if (loadingDialog != null) {
                PPSafeDialogUtils.dismissDialogSafely(loadingDialog);
                loadingDialog = null;
            }
            return;
        }
        if (manufacturer.equals("xiaomi")) {
            // 小米手机处理逻辑：延迟关闭
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Each call creates a handler on the main looper and posts message 1; the dialog
                // is dismissed only if it still exists when the message runs.
                new DialogHandler(this).sendEmptyMessageDelayed(1, 800);
            }
        } else {
            if (loadingDialog != null) {
                PPSafeDialogUtils.dismissDialogSafely(loadingDialog);
                loadingDialog = null;
            }
        }
    }

    protected ImmersionBar getImmersionBar() {
        // Built and initialised only on the first call, and later calls return the same instance.
        // The color given to getImmersionBar(int) matters only if that getter runs first, and TAG
        // must already be set, so call after onCreate.
        if (null == mImmersionBar) {
            mImmersionBar = ImmersionBar.with(this).fitsSystemWindows(true)
                    .statusBarColor(R.color.app_background_color)
                    .statusBarDarkFont(true, 0.2f)
                    .addTag(TAG);

            mImmersionBar.getTag(TAG).init();
        }
        return mImmersionBar;
    }

    protected ImmersionBar getImmersionBar(int color) {
        // Shares the lazy instance with getImmersionBar(); the color is ignored once a bar exists.
        if (null == mImmersionBar) {
            mImmersionBar = ImmersionBar.with(this).fitsSystemWindows(true)
                    .statusBarColor(color)
                    .statusBarDarkFont(true, 0.2f)
                    .addTag(TAG);

            mImmersionBar.getTag(TAG).init();
        }
        return mImmersionBar;
    }

    /**
     * Static and holds the activity weakly, so a delayed message does not keep a finished activity
     * in memory; only message 1 is handled.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<PPBaseActivity> weakReference;

        public DialogHandler(PPBaseActivity activity) {
            super(Looper.getMainLooper());
            this.weakReference = new WeakReference<PPBaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    PPBaseActivity activity;
                    if (weakReference != null) {
                        activity = weakReference.get();
                        // isDestroy is checked because onDestroy may run during the 800 ms delay
                        // and has then already dismissed and cleared the dialog.
                        if (activity != null && !activity.isDestroy) {
                            if (activity.loadingDialog != null) {
                                PPSafeDialogUtils.dismissDialogSafely(activity.loadingDialog);
                                activity.loadingDialog = null;
                            }
                        }
                    }
                    break;
            }
        }
    }


    private void actionbarMenu() {
        // Sets the framework's permanent-menu-key flag to false through reflection, so the action
        // bar shows its overflow button even on devices with a hardware menu key; any failure is
        // silently ignored.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
        }
    }

    protected OkGoRequestUtil getRequestUtil() {
        // Created once and reused, so all requests started through it share one tag and are
        // cancelled together in onDestroy.
        if (this.requestUtil == null) {
            this.requestUtil = new OkGoRequestUtil();
        }
        return requestUtil;
    }
}
