/*
 * A menu dialog for a live broadcast. Every menu item uses this dialog as its click handler. Each
 * click is passed to the one stored listener and then recorded by the analytics helper. The live
 * type and assist-push flag given at construction decide which items start disabled. Callers
 * attach either a plain click listener or an OnItemListener, which the second setListener turns
 * into a dispatch on the clicked view's id.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.content.Context;
import android.view.View;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.uikit.alpha.PUIAlphaLinearLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class LiveMenuDialog extends BaseDialog implements View.OnClickListener {

    public static final int LIVE_TYPE_PHONE = 0;
    public static final int LIVE_TYPE_PC = 1;
    private int mLiveType;
    private boolean mIsAssistPush;
    private PUIAlphaLinearLayout mBeautyContainer;
    private PUIAlphaLinearLayout mCameraContainer;
    private PUIAlphaLinearLayout mMirrContainer;
    private View.OnClickListener mListener;

    /**
     * The fields are set before initView because initView reads them to decide which items to
     * disable.
     */
    public LiveMenuDialog(Context context, int liveType, boolean isAssistPush) {
        super(context);
        this.mLiveType = liveType;
        this.mIsAssistPush = isAssistPush;
        initView();
    }

    private void initView() {
        findViewById(R.id.live_push_share).setOnClickListener(this);
        findViewById(R.id.live_push_screenshot_upload).setOnClickListener(this);
        findViewById(R.id.ll_live_push_welfare).setOnClickListener(this);
        findViewById(R.id.live_push_goods_video).setOnClickListener(this);
        findViewById(R.id.ll_menu_live_notice).setOnClickListener(this);

        findViewById(R.id.ll_menu_take_photo).setOnClickListener(this);
        // This looks up the take-photo item a second time as a local, so its enabled state can be
        // set below; its click listener is already attached.
        PUIAlphaLinearLayout cameraContainer = findViewById(R.id.ll_menu_take_photo);

        mCameraContainer = findViewById(R.id.live_push_switch_camera);
        mCameraContainer.setOnClickListener(this);
        // Sets the alpha the item shows while it is disabled.
        mCameraContainer.setDisableAlpha(0.4f);

        mMirrContainer = findViewById(R.id.live_push_switch_mirr);
        mMirrContainer.setOnClickListener(this);
        mMirrContainer.setDisableAlpha(0.4f);

        mBeautyContainer = findViewById(R.id.ll_live_push_beauty);
        mBeautyContainer.setOnClickListener(this);
        mBeautyContainer.setDisableAlpha(0.4f);

        // Camera switching, mirroring and beauty are turned off for PC live and for assist push.
        if (mLiveType == LIVE_TYPE_PC || mIsAssistPush) {
            mCameraContainer.setEnabled(false);
            mMirrContainer.setEnabled(false);
            mBeautyContainer.setEnabled(false);
        }
        // Take-photo is enabled only for assist push; its disabled alpha is set only on this path.
        if (!mIsAssistPush) {
            cameraContainer.setDisableAlpha(0.4f);
            cameraContainer.setEnabled(false);
        }

    }

    /**
     * Each call replaces the previous listener. With null, clicks are still tracked in onClick but
     * go nowhere else.
     */
    public void setListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Calls the listener's method for the item clicked; items without one only get tracked.
     */
    public void setListener(OnItemListener listener) {
        // A null OnItemListener becomes a null click listener. The notice and take-photo ids match
        // no branch, and onItemRefrush and onItemWeChat are never called from here.
        setListener(listener == null ? null : (View.OnClickListener) v -> {
            int id = v.getId();
            if (id == R.id.live_push_share) {
                listener.onItemShare();
            } else if (id == R.id.live_push_screenshot_upload) {
                listener.onSnapshot();
            } else if (id == R.id.ll_live_push_welfare) {
                listener.onItemWelfare();
            } else if (id == R.id.live_push_goods_video) {
                listener.onSwitchUploadGoods();
            } else if (id == R.id.live_push_switch_camera) {
                listener.onSwitchCamera();
            } else if (id == R.id.live_push_switch_mirr) {
                listener.onSwitchMirr();
            } else if (id == R.id.ll_live_push_beauty) {
                listener.onItemBeauty();
            }
        });
    }

    public interface OnItemListener {
        void onItemRefrush();

        void onItemShare();

        void onItemWeChat();

        void onItemWelfare();

        void onItemBeauty();

        void onSwitchCamera();

        void onSwitchMirr();

        void onSnapshot();

        void onSwitchUploadGoods();
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the click is tracked.
        if (mListener != null) {
            mListener.onClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getContentView(int flag) {
        return R.layout.dialog_live_menu;
    }
}
