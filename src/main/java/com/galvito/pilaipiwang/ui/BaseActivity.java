package com.galvito.pilaipiwang.ui;

import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.ui.activity.TopBar;
import com.galvito.pilaipiwang.R;
import com.sydato.app.bundle.base.analysis.annotation.SourceType;
import com.sydato.app.bundle.base.analysis.core.PPSensorSource;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the old-style screens: log tag, toasts, one loading dialog, a top bar over the content,
 * the immersion (status) bar and EventBus registration undone on destroy.
 */
public class BaseActivity extends AppCompatActivity {

    /** Requests of this screen; cancelled when it is destroyed. */
    private OkGoRequestUtil requestUtil;


    public String TAG;

    private ExProgressDialog loadingDialog;
    private TopBar mTopBar;
    private ImmersionBar mImmersionBar;
    private boolean isEventBusBind;
    protected boolean isDestroy;
    /** True between onResume and onPause. */
    protected boolean isBaseResume;
    /** Analytics sources of this screen, read from how it was opened ("无" when unknown). */
    protected String mModuleSource = "无";
    protected String mInternalSource = "无";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        mModuleSource = PPSensorSource.getInstance().peekExternalSource(this);
        if (PPSensorSource.getInstance().peekSourceType(this) == SourceType.INTERNAL) {
            mInternalSource = PPSensorSource.getInstance().peekInternalSource(this);
        }
        Log.d(TAG, " >>>>>> onCreate ");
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
    protected void onDestroy() {
        isDestroy = true;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        if (isEventBusBind) {
            EventBus.getDefault().unregister(this);
            isEventBusBind = false;
        }
        if (requestUtil != null) {
            requestUtil.cancel();
        }
        super.onDestroy();
    }

    protected void registerEventBus() {
        // EventBus throws on a second register of the same subscriber.
        if (!isEventBusBind) {
            EventBus.getDefault().register(this);
            isEventBusBind = true;
        }
    }

    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        showLoadingDialog("加载中...", false, false);
    }

    public void showLoadingDialog(boolean cancel, boolean outside) {
        showLoadingDialog("加载中...", cancel, outside);
    }

    public void showLoadingDialog(String msg, boolean cancel, boolean outside) {
        if (isDestroy || isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ExProgressDialog(this);
        }
        loadingDialog.setCancelable(cancel);
        loadingDialog.setCanceledOnTouchOutside(outside);
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isDestroy) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The bar is put above the content on first use: the content view gets a top margin of the
     * bar's height.
     */
    public TopBar getTopBar() {
        if (mTopBar == null) {
            FrameLayout root = findViewById(android.R.id.content);
            View content = root.getChildCount() > 0 ? root.getChildAt(0) : null;
            int height = getResources().getDimensionPixelSize(R.dimen.topbar_height);
            mTopBar = new TopBar(this);
            root.addView(mTopBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            mTopBar.setContentView(content);
            mTopBar.toggle(true);
        }
        return mTopBar;
    }

    protected ImmersionBar getImmersionBar() {
        return getImmersionBar(R.color.status_bar_color);
    }

    /** Built once: the colour of a later call is ignored. */
    protected ImmersionBar getImmersionBar(int color) {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this).fitsSystemWindows(true)
                    .statusBarColor(color)
                    .statusBarDarkFont(true, 0.2f)
                    .addTag(TAG);
            mImmersionBar.getTag(TAG).init();
        }
        return mImmersionBar;
    }

    /**
     * The screen's request helper, made on first use.
     */
    protected OkGoRequestUtil getRequestUtil() {
        if (requestUtil == null) {
            requestUtil = new OkGoRequestUtil();
        }
        return requestUtil;
    }
}
