package com.galvito.pilaipiwang.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galvito.pilaipiwang.model.store.Question;
import com.galvito.pilaipiwang.tencent.model.Conversation;
import com.galvito.pilaipiwang.tencent.model.TextMessage;
import com.galvito.pilaipiwang.tencent.presenter.TencentChatPresenter;
import com.galvito.pilaipiwang.tencent.presenter.view.TencentChatView;
import com.galvito.pilaipiwang.tencent.view.ConversationFragment;
import com.sydato.app.bundle.account.AccountManager;
import com.tencent.imsdk.v2.IMServerStandIn;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** P05: a text sent from one user's chat is in the other user's conversation list (the messages tab); a notice account's message is a row that opens its notices; a group chat's text reaches its other member. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ChatP05Test {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        V2TIMManager.getInstance().initSDK(app, 1400000001, new V2TIMSDKConfig());
        AccountManager.init(app); // the account store the conversation list asks for its user (a bare host has none)
    }

    @After
    public void tearDown() {
        V2TIMManager.getInstance().logout(null);
        idle();
    }

    @Test
    public void textFromBuyersChatIsInStoresConversationList() {
        login("p05_buyer");
        TencentChatPresenter chat = new TencentChatPresenter(new NoChatView(), "p05_store", null);
        chat.sendMessage(new TextMessage("有现货吗"), app, null);
        idle();

        login("p05_store");
        List<Conversation> rows = openMessagesTab();
        assertEquals(1, rows.size());
        assertEquals("p05_buyer", rows.get(0).getIdentify());
        assertEquals("有现货吗", rows.get(0).getLastMessageSummary());
        assertEquals(1, rows.get(0).getUnreadNum());
    }

    @Test
    public void noMessageIsSentForAnEmptyMessage() {
        login("p05_buyer2");
        TencentChatPresenter chat = new TencentChatPresenter(new NoChatView(), "p05_store2", null);
        chat.sendMessage((V2TIMMessage) null, app, null);
        idle();

        login("p05_store2");
        assertTrue(openMessagesTab().isEmpty());
    }

    @Test
    public void textInAGroupChatReachesTheOtherMembersChat() {
        login("p05_member");
        V2TIMManager.getInstance().joinGroup("p05_group", "", null);
        idle();
        login("p05_owner");
        new TencentChatPresenter(new NoChatView(), "p05_group", "p05_group").sendMessage(new TextMessage("今天上新"), app, null);
        idle();

        login("p05_member");
        List<V2TIMMessage> shown = new ArrayList<>();
        TencentChatPresenter chat = new TencentChatPresenter(new NoChatView() {
            @Override public void showMessage(List<V2TIMMessage> messageList) {
                shown.addAll(messageList);
            }
        }, "p05_group", "p05_group");
        chat.refreshMessageList();
        idle();
        assertEquals(1, shown.size());
        assertEquals("今天上新", shown.get(0).getTextElem().getText());
        assertEquals("p05_owner", shown.get(0).getSender());
    }

    @Test
    public void aNoticeAccountIsARowThatOpensItsNotices() {
        login("208"); // the activity notice account (no other test opens its notices, which would read them)
        V2TIMMessage notice = V2TIMManager.getMessageManager().createCustomMessage(
                "{\"type\":\"0\",\"title\":\"平台公告\",\"message\":\"春季上新\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        V2TIMManager.getMessageManager().sendMessage(notice, "p05_buyer5", null, 0, false, null, null);
        idle();

        login("p05_buyer5");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationFragment fragment = new ConversationFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        assertTrue(fragment.getConversations().isEmpty()); // kept out of the chats
        android.view.ViewGroup rows = activity.findViewById(com.galvito.pilaipiwang.R.id.ll_notice_accounts);
        assertEquals(1, rows.getChildCount());
        android.widget.TextView row = (android.widget.TextView) rows.getChildAt(0);
        assertEquals("活动通知（1）", row.getText().toString());
        assertTrue(row.isShown() && row.getWidth() > 0 && row.getHeight() > 0); // a finger's tap on the drawn row
        int[] at = new int[2];
        row.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        row.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        row.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
        android.content.Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.galvito.pilaipiwang.ui.activity.message.SystemMessageActivity.class.getName(), opened.getComponent().getClassName());
    }

    private List<Conversation> openMessagesTab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationFragment fragment = new ConversationFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment.getConversations();
    }

    private void login(String userId) {
        V2TIMManager.getInstance().logout(null);
        V2TIMManager.getInstance().login(userId, IMServerStandIn.userSig(userId), null);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class NoChatView implements TencentChatView {
        @Override public void showMessage(List<V2TIMMessage> messageList) { }
        @Override public void showMessage(V2TIMMessage message) { }
        @Override public void endSendVoice() { }
        @Override public void startSendVoice() { }
        @Override public void clearAllMessage() { }
        @Override public void sendText(String content) { }
        @Override public void quickReply() { }
        @Override public void sendPhoto() { }
        @Override public void sendImage() { }
        @Override public void sending() { }
        @Override public void sendGoods() { }
        @Override public void sendQuestion(Question question) { }
        @Override public void onRemoveGroup() { }
    }
}
