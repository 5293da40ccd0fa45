/*
 * On create it reads the partner from the intent, opens that partner's conversation, clears its
 * unread count and renders the list. Each send then rebuilds the list from the conversation, so
 * mLines is only a snapshot that refresh fills again.
 */
package com.easemob.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;

import java.util.ArrayList;

/**
 * The single chat with one user over the Easemob chat client (extras "user_id", the other user,
 * "chatType" 1 for a single chat, and optionally "user_name" for the title): shows the
 * conversation's text messages and sends what is typed. Without a logged-in chat user there is no
 * conversation and nothing is sent.
 */
public class ChatActivity extends BaseActivity {

    /**
     * A static builder whose signature differs from the Activity's own getIntent(); onCreate uses
     * the Activity's getIntent() to read these extras back.
     */
    public static Intent getIntent(Context context, String userId, String userName) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        return intent;
    }

    private String mToUser;
    private EMConversation mConversation;
    private final ArrayList<String> mLines = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easemod_activity_chat);
        mToUser = getIntent().getStringExtra("user_id");
        String userName = getIntent().getStringExtra("user_name");
        // Falls back to the user id when no name was passed.
        getTopBar().setCenterContent(TextUtils.isEmpty(userName) ? mToUser : userName, true);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mLines);
        ((ListView) findViewById(R.id.chat_message_list)).setAdapter(mAdapter);
        mInput = (EditText) findViewById(R.id.chat_message_input);
        findViewById(R.id.chat_message_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // An empty id leaves mConversation null, which turns send into a no-op and leaves the list
        // empty.
        if (!TextUtils.isEmpty(mToUser)) {
            mConversation = EMChatManager.getInstance().getConversation(mToUser);
        }
        if (mConversation != null) {
            mConversation.resetUnreadMsgCount();
        }
        refresh();
    }

    private void send() {
        String text = mInput.getText().toString().trim();
        // Returns early on blank text or when there is no conversation, leaving the input as it
        // is.
        if (text.length() == 0 || mConversation == null) return;
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        // Addresses the message to the chat partner.
        message.setReceipt(mToUser);
        try {
            EMChatManager.getInstance().sendMessage(message);
            mInput.setText("");
        } catch (EaseMobException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // The list is rebuilt after both success and failure.
        refresh();
    }

    /** One line per text message, the other user's marked with their id. */
    private void refresh() {
        mLines.clear();
        if (mConversation != null) {
            for (EMMessage message : mConversation.getAllMessages()) {
                MessageBody body = message.getBody();
                // Any message whose body is not text is skipped.
                if (!(body instanceof TextMessageBody)) continue;
                String text = ((TextMessageBody) body).getMessage();
                // Received lines read as "id: text"; sent lines carry no prefix.
                mLines.add(message.direct == EMMessage.Direct.RECEIVE ? message.getFrom() + ": " + text : text);
            }
        }
        // Needed because the adapter wraps mLines directly and is not told about the clear and the
        // adds.
        mAdapter.notifyDataSetChanged();
    }
}
