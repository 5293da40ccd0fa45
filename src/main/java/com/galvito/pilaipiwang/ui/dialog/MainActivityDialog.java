/*
 * Full-screen dialog that shows a promotional image or Lottie animation with a close button, and
 * reports through OnEnterListener which one the user tapped. Both constructors set up the views
 * before sizing the window. The bitmap constructor shows its bitmap at once, while setLottieView
 * loads an animation link and shows the dialog itself. Each tap notifies the listener first, when
 * one is set, and then dismisses.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.main.ActivityModel;
import com.galvito.pilaipiwang.ui.view.lottieview.PUILottieAnimView;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 自定义Alterdialog样式
 */
public class MainActivityDialog extends Dialog implements View.OnClickListener {

    /**
     * Public so callers can reach the animation view directly.
     */
    public PUILottieAnimView mLottieView;

    private Context mContext;
    private OnEnterListener mListener;
    private Bitmap mBitMap;
    public boolean isShow = false;

    /**
     * 自定义dialog风格
     *
     * @param context 上下文
     */

    public MainActivityDialog(Context context, int type, Bitmap bitmap, OnEnterListener listener) {
        super(context, R.style.defaultDialogTheme);
        mContext = context;
        initView(mContext);
        mBitMap = bitmap;
        mListener = listener;
        initDialog();
        // initView must already have run, because it is what assigns mLottieView.
        mLottieView.showBitmap(mBitMap);
    }

    public MainActivityDialog(Context context, OnEnterListener listener) {
        super(context, R.style.defaultDialogTheme);
        mContext = context;
        mListener = listener;
        initView(mContext);
        initDialog();
    }

    private void initDialog() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // 宽高设为屏幕尺寸
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        Point point = DeviceUtil.getDisplaySize(mContext);
        // Height and width are the full display size, so the dialog covers the screen.
        layoutParams.height = point.y;
        layoutParams.width = point.x;

        window.setAttributes(layoutParams);

    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_main_activity);
        findViewById(R.id.close).setOnClickListener(this);
        mLottieView = findViewById(R.id.lottie_view);
        mLottieView.setOnClickListener(this);
        // 设置 图片 全屏适配
        mLottieView.getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setLottieView(ActivityModel activityModel) {
        // An empty zip link leaves the dialog hidden and the view unchanged.
        if (!TextUtils.isEmpty(activityModel.getZipImage())) {
            mLottieView.setUrl(activityModel.getZipImage());
            show();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the animation counts as entering and tapping close counts as closing; both
        // dismiss even without a listener.
        switch (v.getId()) {
            case R.id.close:
                if (mListener != null) {
                    mListener.onClose(this);
                }
                dismiss();
                break;
            case R.id.lottie_view:
                if (mListener != null) {
                    mListener.OnEnter();
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnEnterListener {
        void onClose(DialogInterface dialog);

        void OnEnter();
    }

    public interface onCloseListener{
        void onClose(DialogInterface dialog);
    }

}
