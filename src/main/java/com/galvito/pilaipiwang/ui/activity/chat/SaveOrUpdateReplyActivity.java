/*
 * Edits the text of one quick reply, or writes a new one, and hands the result back to the calling
 * screen. A ChatSpeedyReply passed in the intent under OBJ_CHAT_SPEEDY_REPLY puts the page in
 * update mode and prefills the editor; without it the page creates a new reply. The top bar's
 * right button runs saveOrUpdate, which needs a logged-in user and non-empty trimmed text, shows a
 * progress dialog while UserServerApi saves, and on a true result sets RESULT_OK and finishes. The
 * left button asks for confirmation before leaving without saving.
 */
package com.galvito.pilaipiwang.ui.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.chat.ChatSpeedyReply;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.InputUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 快捷回复编辑页面
 */
public class SaveOrUpdateReplyActivity extends BaseActivity {

    /**
     * Key used both for the reply read from the starting intent and for the reply put in the
     * result intent.
     */
    public static final String OBJ_CHAT_SPEEDY_REPLY = "chat_speedy_reply";
    private Topbar mTopbar;
    private TextView mRightTextView;
    private EditText updateContent;
    /**
     * Null means create mode; non-null means update mode, and the same object is edited and
     * returned after a successful save.
     */
    private ChatSpeedyReply mChatSpeedyReply;
    private DefaultDialog mDefaultdialog;
    private UserServerApi mServerApi;
    private ExProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_or_update_reply);

        mTopbar = (Topbar) findViewById(R.id.chat_speedy_reply_update_topbar);
        updateContent = (EditText) findViewById(R.id.chat_speedy_reply_edit);

        initTopbar();
        mDefaultdialog = new DefaultDialog(this);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("保存中...");
        mDialog.setCanceledOnTouchOutside(false);
        mServerApi = new UserServerApi(this);
        // getSerializableExtra gives null when getIntent was called with a null reply, since no
        // extra is put in that case.
        mChatSpeedyReply = (ChatSpeedyReply) getIntent().getSerializableExtra(OBJ_CHAT_SPEEDY_REPLY);
        if (mChatSpeedyReply != null) {
            String content = mChatSpeedyReply.getContent();
            if (!TextUtils.isEmpty(content)) {
                updateContent.setText(content);
                // Puts the cursor after the last character, e.g. a five-character reply gets
                // selection 5, so typing continues at the end.
                updateContent.setSelection(content.length());
            }
        }
        // 禁止输入表情符号
        InputUtil.addFilter(updateContent, new InputUtil.SetPattenFilter(
                "[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
    }

    private void initTopbar() {
        mTopbar.setCenterContent("修改内容");
        mRightTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.buyer_topbar_right_text, null);
        mRightTextView.setText("完成");
        mTopbar.setRightView(mRightTextView);
        mRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveOrUpdate();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Going back does not finish at once; exitEdit asks first so unsaved text is not lost by
        // one tap.
        mTopbar.setOnLeftClickListener(new Topbar.onLeftClickListener() {
            @Override
            public void onClick() {
                exitEdit();
            }
        });
    }

    /**
     * Reconfigures the shared dialog on each call; the OK button dismisses it and finishes without
     * saving, while cancel only dismisses and leaves the editor open.
     */
    private void exitEdit() {
        mDefaultdialog.setTitle("提示");
        mDefaultdialog.setMessage("确定放弃当前操作");
        mDefaultdialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDefaultdialog.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mDefaultdialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDefaultdialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mDefaultdialog.show();
    }

    private void saveOrUpdate() {
        User user = AccountManager.getInstance().getUser();
        // Without a user nothing is sent; the login screen opens and the typed text stays in the
        // editor.
        if (user == null) {
            startActivity(NewLoginActivity.getIntent(this));
            return;
        }

        // Type 0 with a null id asks the server to create; type 1 with the reply's id asks it to
        // update.
        Integer replyType = 0;
        Integer replyID = null;
        // Trimmed first, so text made only of spaces counts as empty and is rejected below.
        String content = updateContent.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            PPToast.show("填写的内容不能为空");
            return;
        }

        if (mChatSpeedyReply == null) {
            replyType = 0;
        } else {
            replyType = 1;
            replyID = mChatSpeedyReply.getId();
        }
        // Shown before the request and dismissed first thing in the callback, whatever the
        // outcome.
        mDialog.show();
        mServerApi.saveOrUpdateReply(user, replyType, replyID, content, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                mDialog.dismiss();
                // On an error the callback shows nothing more and the page stays open for another
                // try.
                if (response.hasError()) return;
                Boolean result = response.get();
                // A null or false result is treated as a failed save; only true closes the page.
                if (result != null && result) {
                    PPToast.show("保存成功");
                    Intent intent = new Intent();
                    // In create mode there is no reply object, so the caller gets RESULT_OK with a
                    // null extra; in update mode the editor text is trimmed again and copied into
                    // the reply.
                    if (mChatSpeedyReply != null) {
                        mChatSpeedyReply.setContent(updateContent.getText().toString().trim());
                    }
                    intent.putExtra(OBJ_CHAT_SPEEDY_REPLY, mChatSpeedyReply);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    PPToast.show("保存失败");
                }
            }
        });
    }

    /**
     * Passing null leaves out the extra, which opens the page in create mode.
     */
    public static Intent getIntent(Context context, ChatSpeedyReply chatSpeedyReply) {
        Intent intent = new Intent(context, SaveOrUpdateReplyActivity.class);
        if (chatSpeedyReply != null) {
            intent.putExtra(OBJ_CHAT_SPEEDY_REPLY, chatSpeedyReply);
        }
        return intent;
    }
}
