/*
 * Shows one chat as a full-width window whose height fits its content: onCreate reads the ChatInfo
 * extra, passes it to ChatLayout and resizes the window. Resume, pause, destroy and activity
 * results are passed on to that ChatLayout. When the activity is finishing, onPause tells
 * IMNotificationManager to remove the dialog entry, keyed by group id if there is one and by
 * identify otherwise. The close button and the back key leave through exit, which plays a closing
 * animation. The other button opens TencentChatActivity with the same ChatInfo and closes this
 * window.
 */
package com.galvito.pilaipiwang.ui.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.tencent.bean.ChatInfo;
import com.galvito.pilaipiwang.tencent.view.TencentChatActivity;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.user.IMNotificationManager;
import com.galvito.pilaipiwang.ui.view.im.ChatLayout;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ChatDialog extends BaseActivity implements View.OnClickListener {
    /**
     * getIntent and the switch to TencentChatActivity both write ChatInfo under this key, so both
     * screens read it under one name.
     */
    private static final String PARAM_CHAT_INFO = "chat_info";
    private static final String TAG = "TAG_TencentChatActivity";
    private ChatLayout chatLayout;
    private ChatInfo mChatInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.SelectClassifydialogWindowAnim);
        setContentView(R.layout.activity_chat_dialog_im);
        findViewById(R.id.iv_close_im_dialog).setOnClickListener(this);
        findViewById(R.id.tv_to_im_activity).setOnClickListener(this);
        chatLayout = findViewById(R.id.chat_layout);
        // onPause and the switch to the full chat screen both reuse this same ChatInfo object.
        mChatInfo = (ChatInfo) getIntent().getSerializableExtra(PARAM_CHAT_INFO);
        chatLayout.initChat(mChatInfo);
        // The window takes the full display width but only as much height as its content, so a
        // 1080-pixel-wide display gives lp.width 1080.
        final Point displaySize = DeviceUtil.getDisplaySize(this);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = displaySize.x;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (chatLayout != null) {
            chatLayout.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (chatLayout != null) {
            chatLayout.pause();
        }
        // This cleanup runs only when the activity is really closing, not when it merely goes to
        // the background. If groupId is empty, the chat is treated as one-to-one and identify is
        // the key.
        if (isFinishing()){
            String groupId = mChatInfo.getGroupId();
            String identify = mChatInfo.getIdentify();
            if (!TextUtils.isEmpty(groupId)) {
                IMNotificationManager.getInstance().removeDialog(groupId);
            } else {
                IMNotificationManager.getInstance().removeDialog(identify);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chatLayout != null) {
            chatLayout.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chatLayout != null) {
            chatLayout.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * overridePendingTransition comes right after finish so that the exit animation applies to
     * this close.
     */
    private void exit(){
        finish();
        overridePendingTransition(R.anim.activity_release_alpha_action_out, R.anim.push_bot_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is sent through exit so it uses the same animation as the close button. super is
        // not called, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onCreate reads this extra back with getSerializableExtra.
     */
    public static Intent getIntent(Context context, ChatInfo chatInfo) {
        Intent intent = new Intent(context, ChatDialog.class);
        intent.putExtra(PARAM_CHAT_INFO, chatInfo);
        return intent;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close_im_dialog:
                exit();
                break;
                // exit comes after startActivity, so its finish also triggers the notification
                // cleanup in onPause.
                case R.id.tv_to_im_activity:
                    Intent intent = new Intent(ChatDialog.this, TencentChatActivity.class);
                    intent.putExtra(PARAM_CHAT_INFO, mChatInfo);
                    startActivity(intent);
                    exit();
                break;
            default:
                break;
        }
        // Tracking runs for every click, including ids the switch does not handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
