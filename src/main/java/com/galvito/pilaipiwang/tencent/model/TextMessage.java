/*
 * Builds one chat text row from an SDK text message, a quick-reply answer or a new outgoing text.
 * isSelf and getSender choose the row's side and sender by precedence: an explicit flag, then the
 * quick-reply sender, then the local-row flag, then the SDK message. showMessage draws the text
 * with clickable links and a long-press withdraw popup, an optional tappable question list, the
 * timestamp and, for sent rows, the send status. The question and withdraw listeners are read only
 * when a tap happens, so they may be set at any time before one.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ArrayAdapter;

import com.galvito.pilaipiwang.model.chat.QuickReplyCustomMsg;
import com.galvito.pilaipiwang.model.store.Question;
import com.galvito.pilaipiwang.tencent.ui.ChatAdapter;
import com.galvito.pilaipiwang.tencent.ui.ChatPopuWindow;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Text chat message. It wraps an SDK text message, a quick-reply custom message (type "101") whose
 * answer is text, or a local row (welcome or auto reply) that is never sent.
 */
public class TextMessage extends Message {

    private QuickReplyCustomMsg mCustomMsg;
    private String strMessage;
    private boolean notSend;
    /**
     * Null means no flag was set, so isSelf falls through to its other checks.
     */
    private Boolean self;
    private String storeId;
    private String groupId;
    /**
     * setQuestions refills this list in place. The click handler made in showMessage therefore
     * reads its current contents by position.
     */
    private final List<Question> questions = new ArrayList<>();
    private OnSelectQuestionListener mOnSelectQuestionListener;
    private OnWithdrawChatMsgClickLister mOnWithdrawChatMsgClickLister;

    /**
     * Without a text element strMessage stays null, and getStrMessage then returns "".
     */
    public TextMessage(V2TIMMessage v2TIMMessage) {
        mV2TIMMessage = v2TIMMessage;
        if (v2TIMMessage != null && v2TIMMessage.getTextElem() != null) {
            strMessage = v2TIMMessage.getTextElem().getText();
        }
    }

    /**
     * customMsg must not be null, because its answer content is read at once.
     */
    public TextMessage(QuickReplyCustomMsg customMsg, V2TIMMessage v2TIMMessage) {
        mCustomMsg = customMsg;
        mV2TIMMessage = v2TIMMessage;
        strMessage = customMsg.getAnswerContent();
    }

    /**
     * Creates a new SDK text message to send.
     */
    public TextMessage(String text) {
        this(V2TIMManager.getMessageManager().createTextMessage(text));
        // Keeps the text even if the created message carries no text element.
        strMessage = text;
    }

    /**
     * The answer of a quick question as a "101" custom message, sent in the store's name.
     */
    public static JSONObject createCustomQuestion(Question question, String storeId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "101");
            obj.put("questionId", question.getQuestionId());
            obj.put("question", question.getQuestion());
            // An image is chosen only when the answer is empty and an image URL exists. Example:
            // answer "" with imgUrl "a.png" gives answerType "1" and answerContent "a.png". Answer
            // "hi" with the same URL gives "0" and "hi".
            boolean image = TextUtils.isEmpty(question.getAnswer()) && !TextUtils.isEmpty(question.getImgUrl());
            obj.put("answerType", image ? "1" : "0");
            obj.put("answerContent", image ? question.getImgUrl() : question.getAnswer());
            obj.put("storeId", storeId);
            // With no logged-in user, sendUserId is left out, and isSelf then counts the answer as
            // self.
            User user = AccountManager.getInstance().getUser();
            if (user != null) {
                obj.put("sendUserId", user.getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the object filled so far is still returned.
        return obj;
    }

    public String getStrMessage() {
        // Null is turned into "", so the display and the summary never show "null".
        return strMessage == null ? "" : strMessage;
    }

    public void setNotSend(boolean notSend) {
        this.notSend = notSend;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setQuestions(List<Question> list) {
        // Clears the list first, so a null argument leaves it empty and showMessage hides the
        // question list.
        questions.clear();
        if (list != null) {
            questions.addAll(list);
        }
    }

    public void setOnSelectQuestionListener(OnSelectQuestionListener listener) {
        mOnSelectQuestionListener = listener;
    }

    public void setOnWithdrawChatMsgClickLister(OnWithdrawChatMsgClickLister listener) {
        mOnWithdrawChatMsgClickLister = listener;
    }

    /**
     * A set self flag wins; a quick-reply message is self unless the logged-in user sent it (the
     * answer comes from the other side); a local row that is not sent is never self.
     */
    @Override
    public Boolean isSelf() {
        if (self != null) {
            return self;
        }
        if (mCustomMsg != null) {
            String sendUserId = mCustomMsg.getSendUserId();
            User user = AccountManager.getInstance().getUser();
            if (user == null || TextUtils.isEmpty(sendUserId)) {
                return true;
            }
            // Example: sendUserId "42" with the logged-in user "42" gives false. Any other sender
            // id gives true.
            return !sendUserId.equals(user.getUserId());
        }
        if (notSend) {
            return false;
        }
        // A null from the SDK side counts as not self.
        Boolean s = super.isSelf();
        return s != null && s;
    }

    @Override
    public String getSender() {
        // A quick-reply row always reports the store as its sender, and an empty string when the
        // id is missing.
        if (mCustomMsg != null) {
            String id = mCustomMsg.getStoreId();
            return TextUtils.isEmpty(id) ? "" : id;
        }
        if (notSend && !TextUtils.isEmpty(storeId)) {
            return storeId;
        }
        return super.getSender();
    }

    @Override
    public int getMessageType() {
        // isSelf never returns null here, so unboxing it cannot throw.
        return isSelf() ? MESSAGE_TYPE_SENT_TXT : MESSAGE_TYPE_RECV_TXT;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context, Message message) {
        if (holder.TvMessage != null) {
            SpannableStringBuilder text = new SpannableStringBuilder(getStrMessage());
            // Linkify marks web addresses with URLSpans. The loop then swaps each span for a
            // MyURLSpan over the same range, so a tap opens the link through an explicit intent.
            Linkify.addLinks(text, Linkify.WEB_URLS);
            for (URLSpan url : text.getSpans(0, text.length(), URLSpan.class)) {
                int start = text.getSpanStart(url);
                int end = text.getSpanEnd(url);
                text.removeSpan(url);
                text.setSpan(new MyURLSpan(context, url.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.TvMessage.setText(text);
            // Without this movement method the clickable spans would not receive taps.
            holder.TvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            holder.TvMessage.setOnLongClickListener(view -> {
                // Own sent messages may be withdrawn within 120 seconds.
                if (!notSend && mV2TIMMessage != null && isSelf()
                        && System.currentTimeMillis() / 1000 - getTimeStamp() / 1000 < 2 * 60) {
                    ChatPopuWindow mPop = new ChatPopuWindow();
                    mPop.init(context, holder.TvMessage);
                    mPop.copyVisibility(true);
                    // The popup's value is ignored, so any click on it asks to withdraw this
                    // message.
                    mPop.OnChatPopupWindowClicklister(value -> {
                        if (mOnWithdrawChatMsgClickLister != null) {
                            mOnWithdrawChatMsgClickLister.onWithdrawChatMsg(mV2TIMMessage);
                        }
                    });
                }
                // Returning false leaves the long press unconsumed for other handlers.
                return false;
            });
        }
        if (holder.questionList != null) {
            // An empty list hides the view, so a recycled holder does not keep another row's
            // questions.
            if (questions.isEmpty()) {
                holder.questionList.setVisibility(View.GONE);
            } else {
                List<String> names = new ArrayList<>();
                for (Question q : questions) {
                    names.add(q.getQuestion());
                }
                holder.questionList.setVisibility(View.VISIBLE);
                holder.questionList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
                holder.questionList.setOnItemClickListener((parent, view, position, id) -> {
                    if (mOnSelectQuestionListener != null) {
                        // Position maps straight into questions, because names was built in the
                        // same order.
                        mOnSelectQuestionListener.onSelectQuestion(questions.get(position));
                    }
                });
            }
        }
        if (holder.timestamp != null) {
            showTimestamp(holder);
        }
        // Local rows and received rows show no send status.
        if (!notSend && isSelf()) {
            showStatus(holder);
        }
    }

    @Override
    public String getSummary() {
        return getStrMessage();
    }

    public interface OnSelectQuestionListener {
        void onSelectQuestion(Question question);
    }

    public interface OnWithdrawChatMsgClickLister {
        void onWithdrawChatMsg(V2TIMMessage message);
    }

    /**
     * A link in a message that opens its address in the browser.
     */
    public static class MyURLSpan extends ClickableSpan {
        private final Context mContext;
        private final String mUrl;

        public MyURLSpan(Context context, String url) {
            mContext = context;
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
            // The context may not be an activity, so the intent needs a new task to start from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
