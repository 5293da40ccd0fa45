package com.galvito.pilaipiwang.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.chat.ChatTabActivity;
import com.galvito.pilaipiwang.util.V2ImUtil;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.utils.PPCustomerUserType;
import com.sydato.app.bundle.base.utils.PPWxShareUtils;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * 添加了Menu,单独表示消息
 */
public class TopbarMessageView extends LinearLayout implements View.OnClickListener {
    public static final int TYPE_SHOW_DEFAULT = 0;
    public static final int TYPE_SHOW_SHARE_REPORT_GOODS = 1;
    public static final int TYPE_SHOW_SHARE_REPORT_STORE = 2;
    public static final int TYPE_SHOW_PRINT = 3;
    public static final int TYPE_SHOW_MESSAGE_HOME_REPORT_HISTORY = 3;
    private static final String TAG = "TopbarMessageView";
    private Context mContext;
    private TextView mCountView;
    private ImageView image1, image2;
    private MessageReceiver messageReceiver;

    private PopupWindow popupWindow;
    private boolean isMenu = false;

    private View meesageLayout;
    private TextView messageCount;
    private View mainPage;
    private View feedBack;
    private View history;
    private TextView shareText;
    private TextView reportText;

    private int type;

    public TopbarMessageView(Context context) {
        super(context);
        init(context);
    }

    public TopbarMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.topbar_message_layout, this);
        mCountView = this.findViewById(R.id.message_unread_count_view);
        image1 = (ImageView) this.findViewById(R.id.message_hint_1);
        image2 = (ImageView) this.findViewById(R.id.message_hint_2);
        mCountView.setVisibility(GONE);
        image1.setVisibility(GONE);
        image2.setVisibility(GONE);

        this.setOnClickListener(this);
        mContext = context;
        updateUnreadLabel();
    }

    public void setMessageBg(int resId) {
        if (mCountView != null) {
            mCountView.setBackgroundResource(resId);
        }
    }

    public void setMessageColor(int color) {
        if (mCountView != null) {
            mCountView.setTextColor(color);
        }
    }

    public void setListener(MenuItemListener listener) {
        this.mListner = listener;
    }

    public void setMoreSize(int size) {
        int dotSize = DeviceUtil.dipToPx(mContext, size);
        RelativeLayout.LayoutParams iconLp0 = (RelativeLayout.LayoutParams) image1.getLayoutParams();
        iconLp0.width = dotSize;
        iconLp0.height = dotSize;
        iconLp0.addRule(RelativeLayout.CENTER_VERTICAL);
        image1.setLayoutParams(iconLp0);

        RelativeLayout.LayoutParams iconLp2 = (RelativeLayout.LayoutParams) image2.getLayoutParams();
        iconLp2.width = dotSize;
        iconLp2.height = dotSize;
        iconLp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        image2.setLayoutParams(iconLp2);
    }

    @Override
    public void onClick(View v) {
        if (isMenu) {
            String countString = mCountView.getText().toString();
            if (!TextUtils.isEmpty(countString) && !countString.equals("0")) {
                messageCount.setVisibility(View.VISIBLE);
            } else {
                messageCount.setVisibility(View.GONE);
            }
            messageCount.setText(countString);
            popupWindow.showAsDropDown(v);
        } else {
            if (AccountManager.getInstance().getUser() == null) {
                //未登录
                mContext.startActivity(LoginPresenter.getLoginIntent(mContext, true));
            } else {
                SensorsDataUtil.trackAppModuleClick("导航", -1, "消息");
                // 有登录
                Intent intent = new Intent(mContext, ChatTabActivity.class);
                mContext.startActivity(intent);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setMessageIcon(int resource) {
        image1.setImageResource(resource);
    }

    public void setIcon(int resource) {
        image2.setImageResource(resource);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        PPLog.d(TAG, "onFinishInflate,id:" + this.hashCode());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PPLog.d(TAG, "onAttachedToWindow,id:" + this.hashCode());
        this.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        unRegister();
        super.onDetachedFromWindow();
        PPLog.d(TAG, "onDetachedFromWindow,id:" + this.hashCode());
    }

    private void register() {
        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pipi.action.logout");
        intentFilter.addAction("com.galvito.pilaipiwang.new.message");
        mContext.registerReceiver(messageReceiver, intentFilter);
        PPLog.d(TAG, "register");
    }

    private void unRegister() {
        mContext.unregisterReceiver(messageReceiver);
        PPLog.d(TAG, "unRegister");
    }

    public void showType(int showType) {
        type = showType;
        isMenu = true;
        if (showType == TYPE_SHOW_SHARE_REPORT_GOODS) {
            image1.setImageResource(R.drawable.ico_more_white);
            image2.setImageResource(R.drawable.ico_more_white);
        } else {
            image1.setImageResource(R.drawable.goods_msg_icon_gray);
            image2.setImageResource(R.drawable.goods_msg_icon_gray);
        }
        mCountView.setBackgroundResource(R.drawable.ico_message_bubble_orange);
        mCountView.setTextColor(getResources().getColor(R.color.white));
        initDialog();
        showText();
    }

    public void showStore(MenuItemListener listener) {
        showType(TYPE_SHOW_SHARE_REPORT_STORE);
        image1.setVisibility(View.VISIBLE);
        this.mListner = listener;
    }

    public void showGoods(MenuItemListener listener) {
        showType(TYPE_SHOW_SHARE_REPORT_GOODS);
        this.mListner = listener;
    }

    private void showText() {
        User user = AccountManager.getInstance().getUser();
        if (type == TYPE_SHOW_DEFAULT) {
            if (user != null) {
                meesageLayout.setVisibility(VISIBLE);
            } else {
                meesageLayout.setVisibility(GONE);
            }
            mainPage.setVisibility(VISIBLE);
            feedBack.setVisibility(VISIBLE);
            history.setVisibility(View.GONE);
            shareText.setVisibility(View.GONE);
            reportText.setVisibility(View.GONE);
        } else if (type == TYPE_SHOW_SHARE_REPORT_GOODS || type == TYPE_SHOW_SHARE_REPORT_STORE) {
            if (user != null) {
                meesageLayout.setVisibility(VISIBLE);
            } else {
                meesageLayout.setVisibility(GONE);
            }
            mainPage.setVisibility(VISIBLE);
            feedBack.setVisibility(VISIBLE);
            shareText.setVisibility(View.VISIBLE);
            reportText.setVisibility(View.VISIBLE);
            history.setVisibility(View.GONE);

        } else if (type == TYPE_SHOW_PRINT) {
            if (user != null) {
                meesageLayout.setVisibility(VISIBLE);
            } else {
                meesageLayout.setVisibility(GONE);
            }
            mainPage.setVisibility(VISIBLE);
            feedBack.setVisibility(VISIBLE);
            shareText.setVisibility(View.GONE);
            shareText.setText("设置打印");
            reportText.setVisibility(View.GONE);
            history.setVisibility(View.VISIBLE);
        } else if (type == TYPE_SHOW_MESSAGE_HOME_REPORT_HISTORY) {
            if (user != null) {
                meesageLayout.setVisibility(VISIBLE);
            } else {
                meesageLayout.setVisibility(GONE);
            }
            mainPage.setVisibility(VISIBLE);
            feedBack.setVisibility(VISIBLE);
            history.setVisibility(View.VISIBLE);
            shareText.setVisibility(View.GONE);
            reportText.setVisibility(View.GONE);
        }

        if (type == TYPE_SHOW_SHARE_REPORT_GOODS) {
            shareText.setText("分享商品");
            reportText.setText("举报商品");
        } else if (type == TYPE_SHOW_SHARE_REPORT_STORE) {
            shareText.setText("分享店铺");
            reportText.setText("举报店铺");
            history.setVisibility(View.GONE);
        }
    }

    /**
     * indirect invoked by {@link MessageReceiver}
     */
    public void updateUnreadLabel() {
        final TopbarMessageView messageView = this;
        messageView.post(new Runnable() {
            @Override
            public void run() {
                V2ImUtil.getTotalUnreadMessage(new V2ImUtil.onGetTotalUnreadListener() {
                    @Override
                    public void onUnread(int count) {
                        if (AccountManager.getInstance()==null||AccountManager.getInstance().getUser() == null) {
                            count = 0;
                        }
                        count = count > 99 ? 99 : count;
                        if (count == 0) {
                            showEmptyMessage();
                        } else {
                            showHasMessage();
                        }
                        mCountView.setText(String.valueOf(count));
                    }
                });
            }
        });
    }

    private void showHasMessage() {
        image1.setVisibility(View.VISIBLE);
        image2.setVisibility(View.GONE);
        mCountView.setVisibility(View.VISIBLE);
    }

    private void showEmptyMessage() {
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.VISIBLE);
        mCountView.setVisibility(View.GONE);
    }

    private void initDialog() {
        HandleMenuClick handle = new HandleMenuClick();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.menu_message_page_feedback_layout, null);
        feedBack = dialogView.findViewById(R.id.dialog_menu_feedback);
        feedBack.setOnClickListener(handle);
        mainPage = dialogView.findViewById(R.id.dialog_menu_mainpage);
        mainPage.setOnClickListener(handle);
        meesageLayout = dialogView.findViewById(R.id.dialog_menu_text_message_layout);
        meesageLayout.setOnClickListener(handle);
        messageCount = (TextView) dialogView.findViewById(R.id.dialog_menu_text_message_count);
        shareText = (TextView) dialogView.findViewById(R.id.dialog_menu_share);
        reportText = (TextView) dialogView.findViewById(R.id.dialog_menu_report);
        shareText.setOnClickListener(handle);
        reportText.setOnClickListener(handle);
        history = dialogView.findViewById(R.id.dialog_menu_history);
        history.setOnClickListener(handle);
        history.setVisibility(View.GONE);

        popupWindow = new PopupWindow(dialogView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private MenuItemListener mListner;

    public interface MenuItemListener {
        public void onShare();

        public void onReport();

        public void onHistory();
    }

    /**
     * Refreshes the unread count on new-message and logout broadcasts.
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            PPLog.d(TAG, action);
            if (action.equals("com.galvito.pilaipiwang.new.message")
                    || action.equals("com.pipi.action.logout")) {
                updateUnreadLabel();
            }
        }
    }

    private class HandleMenuClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_menu_text_message_layout:
                    Intent intent = new Intent(mContext, ChatTabActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.dialog_menu_mainpage:
                    intent = MainActivity.getIntentByType(mContext, MainActivity.FRAGMENT_NEW_STYLE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                    break;
                case R.id.dialog_menu_feedback:
                    PPWxShareUtils.toWxCustomerPage(mContext, PPCustomerUserType.FEEDBACK.getType(), PPBuildConfig.isRelease());
                    break;
                case R.id.dialog_menu_share:
                    if (mListner != null) {
                        mListner.onShare();
                    }
                    break;
                case R.id.dialog_menu_report:
                    if (mListner != null) {
                        mListner.onReport();
                    }
                    break;
                case R.id.dialog_menu_history:
                    if (mListner != null) {
                        mListner.onHistory();
                    }
                    break;
            }
            popupWindow.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    public static void update(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("com.galvito.pilaipiwang.new.message");
            context.sendBroadcast(intent);
        }
    }
}
