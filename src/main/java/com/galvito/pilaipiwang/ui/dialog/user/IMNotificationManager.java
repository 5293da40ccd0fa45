/*
 * Shows an in-app chat message banner in an overlay window at the top of the screen. The banner
 * slides in and is hidden after three seconds or when closed. One lazily built instance holds the
 * inflated banner, its window parameters and the foreground activity, which onActivityResumed
 * refreshes. showNotificationMessage throttles and filters each request; updateMessage then fills
 * the views, restarts the hide timer and plays sound or vibration, and the banner is added or
 * refreshed. Tapping the banner opens the chat for its stored identifier and pushes that
 * identifier onto the open-dialog stack, which suppresses later banners for the same chat. init
 * must run before the first getInstance.
 */
package com.galvito.pilaipiwang.ui.dialog.user;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.tencent.bean.ChatInfo;
import com.galvito.pilaipiwang.tencent.view.TencentChatActivity;
import com.galvito.pilaipiwang.ui.activity.chat.ChatDialog;
import com.galvito.pilaipiwang.ui.activity.chat.ChatTabActivity;
import com.galvito.pilaipiwang.ui.activity.chat.CustomerServiceActivity;
import com.galvito.pilaipiwang.ui.activity.live.LivePushActivity;
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity;
import com.galvito.pilaipiwang.ui.activity.message.OrderMessageActivity;
import com.galvito.pilaipiwang.ui.activity.message.SystemMessageActivity;
import com.galvito.pilaipiwang.ui.activity.other.WebShopgetMoneyActivity;
import com.galvito.pilaipiwang.ui.activity.video.RecorderVideoActivity;
import com.galvito.pilaipiwang.util.BeeAndVibrateUtil;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;

public class IMNotificationManager implements View.OnClickListener, Application.ActivityLifecycleCallbacks {

    /**
     * What of the Handler message that triggers hideView; updateMessage posts it with a 3000 ms
     * delay, and close, tap and destroy remove it.
     */
    private static final int MESSAGE_TYPE_HIDE_WINDOW_MANAGER = 1;
    /**
     * volatile pairs with the double-checked lock in getInstance; destroy sets it back to null so
     * the next getInstance builds a fresh instance.
     */
    private static volatile IMNotificationManager instance;
    /**
     * Set only by init; the constructor and showNotificationMessage return early while it is null.
     */
    private static Context mContext;
    /**
     * Last resumed FragmentActivity; it is not cleared on pause, so it keeps pointing at that
     * activity until another one resumes or destroy runs.
     */
    private Activity mCurrnetOpenActivity;
    private LinearLayout llNotification;
    private TextView tvContent;
    private TextView tvTitle;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams layoutParams;
    // 过滤不需要显示该通知的页面
    private ArrayList<String> activityNames = new ArrayList<>();

    private String mCurrentIdentify;

    private ViewGroup messageLayout;

    /**
     * True from addView until removeNotificationMessageView or the end of the hide animation
     * detaches the banner.
     */
    private boolean isAddWindow;

    /**
     * Latest hide animation, kept so that a message arriving while the banner slides out can
     * cancel it.
     */
    private ObjectAnimator mHideAnimator;


    /**
     * Built with the Looper of the thread that creates the instance, so hideView runs on that
     * thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == MESSAGE_TYPE_HIDE_WINDOW_MANAGER) {
                hideView();
            }
            return false;
        }
    });

    /**
     * Start of the current 15 s throttle window; mMessageCount counts the calls made since then.
     */
    private Date mLastAddDate = new Date();
    private int  mMessageCount = 0;
    /**
     * While true, showNotificationMessage returns at once.
     */
    private boolean isRecordActivity;

    public static void init(Context context) {
        mContext = context;
    }

    public static IMNotificationManager getInstance() {
        if (instance == null) {
            synchronized (IMNotificationManager.class) {
                if (instance == null) {
                    instance = new IMNotificationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Without a prior init every view and window field stays null.
     */
    private IMNotificationManager() {
        if (mContext == null) return;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        messageLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_notification_message_item, null);
        tvContent = messageLayout.findViewById(R.id.tv_im_notification_msg_content);
        tvTitle = messageLayout.findViewById(R.id.tv_im_notification_msg_title);
        llNotification = messageLayout.findViewById(R.id.ll_im_notification_msg);
        initViews();
        initWindowManager();
        // While an activity in this list is in front, new banners are dropped and taps on a shown
        // banner are ignored.
        addFilterActivity(LiveRoomWatchActivity.class.getName());
        addFilterActivity(LivePushActivity.class.getName());
        addFilterActivity(RecorderVideoActivity.class.getName());
        addFilterActivity(ChatTabActivity.class.getName());
        addFilterActivity(TencentChatActivity.class.getName());
        addFilterActivity(CustomerServiceActivity.class.getName());
        addFilterActivity(WebShopgetMoneyActivity.class.getName());
        addFilterActivity(SystemMessageActivity.class.getName());
        addFilterActivity(OrderMessageActivity.class.getName());
    }

    public void setRecordActivity(boolean recordActivity) {
        this.isRecordActivity = recordActivity;
    }

    private void initViews() {
        if (messageLayout != null) {
            ImageView iv_close = messageLayout.findViewById(R.id.iv_close_window_message);
            if (iv_close != null)
                iv_close.setOnClickListener(this);
        }

        if (llNotification != null) {
            llNotification.setOnClickListener(this);
        }
    }

    /**
     * The window type depends on the SDK level: the numeric type 2038 from O on, TYPE_TOAST up to
     * KITKAT_WATCH, and TYPE_PHONE in between. FLAG_NOT_FOCUSABLE leaves key input with the app
     * underneath. The banner is centred horizontally, 10 dp from the top.
     */
    private void initWindowManager() {
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = 2038;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            //等于4.x的系统
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Replaces the params object made in the constructor.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = type;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.y = DeviceUtil.dipToPx(mContext, 10);
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.CENTER | Gravity.TOP;
    }

    /**
     * Stack of open chat identifiers with the newest at index 0; only index 0 is compared when
     * filtering banners.
     */
    private ArrayList<String> chatDialogIds = new ArrayList<>();

    public void addDialog(String identify) {
        chatDialogIds.add(0, identify);
    }

    /**
     * Removes the first matching entry wherever it sits, not only the top one.
     */
    public void removeDialog(String identify) {
        if (chatDialogIds.size() > 0 && !TextUtils.isEmpty(identify)) {
            chatDialogIds.remove(identify);
        }
    }

    public void showNotificationMessage(String identify, String title, String time) {
        if (mContext == null) {
            return;
        }
        if (isRecordActivity) return;
        Date date = new Date();
        // Example: with the window starting at 0 s, calls at 2, 4 and 6 s are counted and one at 8
        // s is dropped; a call at 16 s resets the window to that moment and counts as 1.
        long valueDate = date.getTime() - mLastAddDate.getTime();
        if (valueDate < 15000L) {
            //间隔时间段 太短时间 不添加数据
            if (mMessageCount >= 3) return;
        }
        if (valueDate >= 15000L) {
            mLastAddDate = date;
            mMessageCount = 0;
        }
        // The count rises before the chat and activity filters run, so suppressed calls still use
        // up the three slots of the window.
        mMessageCount++;

        // 已经打开了多用户聊天界面
        if (chatDialogIds.size() > 0 && chatDialogIds.get(0).equals(identify)) {
            return;
        }
        // Drops the banner while a filtered activity is in front.
        if (mCurrnetOpenActivity != null && activityNames.contains(mCurrnetOpenActivity.getClass().getName())) {
            return;
        }

        updateMessage(identify, title, time);
        boolean wasHiding = mHideAnimator != null && mHideAnimator.isRunning();
        if (wasHiding) {
            // Listeners are removed first because cancel also delivers onAnimationEnd, whose
            // listener would otherwise detach the window just after the new content was set.
            mHideAnimator.removeAllListeners();
            mHideAnimator.cancel();
        }
        // If the banner is already attached and not sliding out, only its content and layout are
        // refreshed, with no second slide-in.
        if (isAddWindow && !wasHiding) {
            mWindowManager.updateViewLayout(messageLayout, layoutParams);
        } else {
            // After a cancelled hide the view is still attached, so it is not added again but
            // still slides back in.
            if (messageLayout.getParent() == null) {
                addView(messageLayout, layoutParams);
            }
            float x = messageLayout.getTranslationX();
            int distance = DeviceUtil.dipToPx(mContext, 100);
            // Slides the banner down from 100 dp above over 300 ms.
            ObjectAnimator object = ObjectAnimator.ofFloat(messageLayout, "translationY", -distance, x);
            object.setInterpolator(new AccelerateInterpolator());
            object.setDuration(300);
            object.start();
        }
    }

    private void playBeeAndVibrate() {
        // A stored value of 1 means the setting is on.
        boolean isOpemSound = PPCache.getInt("SETTING_SOUND") == 1;
        boolean isOpemVibrate = PPCache.getInt("SETTING_SHAKE") == 1;
        if (mCurrnetOpenActivity != null && ActivityCompat.checkSelfPermission(mCurrnetOpenActivity, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            BeeAndVibrateUtil.playBeeAndVibrate(isOpemSound, isOpemVibrate, mCurrnetOpenActivity, 500);
        } else if (mCurrnetOpenActivity != null && mCurrnetOpenActivity instanceof FragmentActivity) {
            // Without the permission, it is requested only through a FragmentActivity and the
            // effect plays only if granted; other activity types get no sound or vibration.
            new RxPermissions((FragmentActivity) mCurrnetOpenActivity).requestEach(Manifest.permission.VIBRATE).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    if (permission.granted) {
                        BeeAndVibrateUtil.playBeeAndVibrate(isOpemSound, isOpemVibrate, mCurrnetOpenActivity, 500);
                    }
                }
            });
        }
    }

    private void updateMessage(String identify, String title, String time) {
        if (llNotification != null && tvContent != null && tvTitle != null) {
            llNotification.setTag(identify);
            tvContent.setText(time);
            tvTitle.setText(title);
            if (mHandler.hasMessages(MESSAGE_TYPE_HIDE_WINDOW_MANAGER)) {
                mHandler.removeMessages(MESSAGE_TYPE_HIDE_WINDOW_MANAGER);
            }
            // Each new message restarts the full 3 s before hiding.
            mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_HIDE_WINDOW_MANAGER, 3000);

            playBeeAndVibrate();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close_window_message:
                if (mHandler != null) {
                    mHandler.removeMessages(MESSAGE_TYPE_HIDE_WINDOW_MANAGER);
                    hideView();
                }
                break;
            case R.id.ll_im_notification_msg:
                // Taps are ignored when no activity is known or the front activity is filtered.
                if (mCurrnetOpenActivity != null && !activityNames.contains(mCurrnetOpenActivity.getClass().getName())) {
                    if (mHandler != null) {
                        mHandler.removeMessages(MESSAGE_TYPE_HIDE_WINDOW_MANAGER);
                        // The tag holds the identifier from the latest updateMessage.
                        String identify = (String) view.getTag();
                        hideView();
                        Intent intent = ChatDialog.getIntent(mCurrnetOpenActivity, new ChatInfo(identify));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mCurrnetOpenActivity.startActivity(intent);
                        mCurrnetOpenActivity.overridePendingTransition(R.anim.anim_release_top_in, R.anim.activity_release_alpha_action_in);
                        // Recording the chat suppresses further banners for it until removeDialog
                        // drops it.
                        addDialog(identify);
                    }
                }

                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void removeNotificationMessageView() {
        // Detaches at once without animation, and unlike the hide listener it does not check the
        // parent first.
        mWindowManager.removeView(messageLayout);
        isAddWindow = false;
    }

    /**
     * Slides the banner 300 dp up over 400 ms, then detaches it. The window manager is captured in
     * wm so that removal still works after destroy nulls the field.
     */
    protected void hideView() {
        if (mWindowManager != null) {
            final WindowManager wm = mWindowManager;
            float x = messageLayout.getTranslationX();
            int distance = DeviceUtil.dipToPx(mContext, 300);
            ObjectAnimator object = ObjectAnimator.ofFloat(messageLayout, "translationY", x, -distance);
            object.setInterpolator(new AccelerateInterpolator());
            object.setDuration(400);
            mHideAnimator = object;
            object.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Locks on the instance so the parent check and the removal run together.
                    synchronized (IMNotificationManager.this) {
                        if (messageLayout.getParent() != null && wm != null) {
                            wm.removeViewImmediate(messageLayout);
                            isAddWindow = false;
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            object.start();
        }
    }

    private void addView(View view, WindowManager.LayoutParams layoutParams) {
        mWindowManager.addView(view, layoutParams);
        isAddWindow = true;
    }

    public void attach(FragmentActivity activity) {
        mCurrnetOpenActivity = activity;
    }

    public void destroy() {
        mCurrnetOpenActivity = null;
        // The hide runs before mWindowManager is nulled because hideView does nothing once that
        // field is null.
        mHandler.removeMessages(MESSAGE_TYPE_HIDE_WINDOW_MANAGER);
        hideView();
        activityNames.clear();
        mCurrentIdentify = null;
        mWindowManager = null;
        instance = null;
        mHandler = null;
    }

    // 增加过滤的Activity
    public void addFilterActivity(String activityName) {
        activityNames.add(activityName);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only FragmentActivity instances are tracked; other activities leave the previous
        // reference in place.
        if (activity instanceof FragmentActivity) {
            attach((FragmentActivity) activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
