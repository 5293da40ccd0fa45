/*
 * Shows a small floating live preview by borrowing a Toast's private inner window. The constructor
 * inflates the layout and wires its clicks. show() puts the given player view into the inner
 * layout and makes that layout the toast's view; initTN then reads the toast's private mTN object
 * by reflection, edits its window params, and show() calls mTN's own show method directly. hide()
 * empties the layout and calls the reflected hide. isShow keeps show and hide from running twice,
 * and clicks either post a LiveEvent on EventBus or go to the OnClickPreviewListener.
 */
package com.galvito.pilaipiwang.ui.view.live;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.LiveEvent;
import com.sydato.app.lib.uikit.layout.PUIFrameLayout;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

/**
 * 小窗口视图
 *
 */
public class LivePreviewView implements View.OnTouchListener, View.OnClickListener {
    /**
     * Toast 显示长度
     */
    public static final int LENGTH_SHORT = 2, LENGTH_LONG = 4;
    public static final int LENGTH_ALWAYS = 0;
    private static final String TAG = "ExToast";
    private Toast toast;
    private Context mContext;
    /**
     * 播放视图 view
     */
    private TXCloudVideoView mPlayerView;
    /**
     * Reflected no-argument show and hide methods of mTN; both stay null until initTN gets that
     * far.
     */
    private Method show;
    private Method hide;
    private int mDuration = LENGTH_SHORT;
    /**
     * -1 leaves the toast window's animation untouched; any other value is copied into params by
     * initTN.
     */
    private int animations = -1;
    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;
    private PUIFrameLayout mView;
    /**
     * The Toast's private mTN object; its show and hide are called directly instead of going
     * through Toast.show().
     */
    private Object mTN;
    /**
     * Layout params held inside mTN, edited in place so the toast window picks up the new flags
     * and type.
     */
    private WindowManager.LayoutParams params;
    private WindowManager mWM;
    /**
     * 小窗口展示标识
     */
    private boolean isShow = false;
    private TXLivePlayer mLivePlayer = null;
    private Handler handler = new Handler();
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private OnClickPreviewListener mListener;

    /**
     * 小窗口初始化设置
     */
    public LivePreviewView(Context context) {
        mContext = context;
        if (toast == null) {
            toast = new Toast(mContext);
        }
        mView = (PUIFrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_live_small_floating_view, null);
        mView.findViewById(R.id.live_small_view_close).setOnClickListener(this);

        mPlayerView = mView.findViewById(R.id.video_view);
        mSmallLiveLayout = (LinearLayout) mView.findViewById(R.id.live_small_view_layout);
        mSmallLiveLayout.setOnClickListener(this);
        // onTouch returns false, so touches still reach the click listeners set above.
        mView.setOnTouchListener(this);
    }

    private LinearLayout mSmallLiveLayout;


    /**
     * 显示小窗口，实质上是添加视图布局
     */
    public void show(TXCloudVideoView playerView) throws InvocationTargetException, IllegalAccessException {
        // Returns without adding anything while already shown; returns after initTN if either
        // reflected handle is still null.
        if (isShow) {
            return;
        }
        // Added before reflection; if initTN leaves show or mTN null, the view is removed again so
        // it can be given to a parent later.
        mSmallLiveLayout.addView(playerView);
        // Must come before initTN, which copies toast.getView() into mTN's mNextView.
        toast.setView(mView);
        initTN();
        if (show == null || mTN == null) {
            mSmallLiveLayout.removeView(playerView);
            return;
        }
        // If invoke throws, the exception reaches the caller and isShow stays false.
        show.invoke(mTN);
        isShow = true;
    }

    /**
     * 设置点击事件
     */
    public void setListener(OnClickPreviewListener l) {
        mListener = l;
    }

    /**
     * 隐藏小窗口
     */
    public void hide() {
        // Runs even when not shown, so the player view is released from this layout in every case.
        if (mSmallLiveLayout != null) {
            mSmallLiveLayout.removeAllViews();
        }
        if (!isShow) {
            return;
        }
        try {
            hide.invoke(mTN);
        } catch (InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        isShow = false;
    }

    /**
     * Any exception is printed and ends the try early, leaving later handles as they were;
     * setGravity still runs afterwards.
     */
    private void initTN() {
        try {
            Field tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            mTN = tnField.get(toast);
            show = mTN.getClass().getMethod("show");
            hide = mTN.getClass().getMethod("hide");
            int phoneVersion = android.os.Build.VERSION.SDK_INT;
            // Picks the window type by SDK level: 30 gives 2038, 23 gives 2002, 19 gives 2005.
            int version = (phoneVersion >= 26 ? 2038 : phoneVersion <= 20 ? 2005 : 2002);
            Field tnParamsField = mTN.getClass().getDeclaredField("mParams");
            tnParamsField.setAccessible(true);
            params = (WindowManager.LayoutParams) tnParamsField.get(mTN);
            // 24 | 16 evaluates to 24, as 16 is already a bit of 24.
            params.flags = 24 | 16;
            params.type = version;
            if (animations != -1) {
                params.windowAnimations = animations;
            }

            Field tnNextViewField = mTN.getClass().getDeclaredField("mNextView");
            tnNextViewField.setAccessible(true);
            // Gives mTN the view set in show(), which its show method then displays.
            tnNextViewField.set(mTN, toast.getView());
            mWM = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bottom-right, 16dp in from the side and 56dp up from the bottom.
        setGravity(Gravity.BOTTOM | Gravity.RIGHT, DeviceUtil.dipToPx(mContext, 16), DeviceUtil.dipToPx(mContext, 56));
    }

    /**
     * 设置方位以及 margin 边距参数
     *
     * @param gravity 方位
     * @param xOffset 水平方向的边距
     * @param yOffset 垂直方向的边距
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.live_small_view_close:
                // Close does not hide the window itself; it only posts LiveEvent(16) for
                // subscribers.
                LiveEvent liveEvent = new LiveEvent(16);
                EventBus.getDefault().post(liveEvent);
                break;
            case R.id.live_small_view_layout:
                if (mListener != null) {
                    mListener.onClick();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface OnClickPreviewListener {
        void onClick();
    }
}
