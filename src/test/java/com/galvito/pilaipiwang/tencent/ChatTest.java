/*
 * Runs chat flows end to end with native graphics. StubServer is started once for the class, each
 * test agrees to the privacy policy and initialises V2TIMManager, and users log in with
 * IMServerStandIn signatures. Messages go out through TencentChatPresenter or the message manager.
 * A second user then logs in through UserSession and opens the main screen's messages tab or a
 * chat activity, and the test checks the drawn rows and the activity a tap launches. Because the
 * server lives for the whole class, messages sent by one test can remain for later ones, which is
 * why tests use senders no other test uses.
 */
package com.galvito.pilaipiwang.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.Question;
import com.galvito.pilaipiwang.tencent.model.Conversation;
import com.galvito.pilaipiwang.tencent.model.TextMessage;
import com.galvito.pilaipiwang.tencent.presenter.TencentChatPresenter;
import com.galvito.pilaipiwang.tencent.presenter.view.TencentChatView;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.tencent.view.ConversationFragment;
import com.galvito.pilaipiwang.tencent.view.TencentChatActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.tencent.imsdk.v2.IMServerStandIn;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A text sent from one user's chat is a row of the other user's messages tab (the app's main screen, drawn) that opens the chat; a notice account's message is a row that opens its notices; a group chat's text reaches its other member. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ChatTest {

    /**
     * This is cast to MyApp in setUp; the class sets no application in a Config, unlike the other
     * tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        // Started once for the whole class, so messages sent in one test may still be present in
        // later tests.
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        ((MyApp) app).notifyPrivacyPolicyAgree(app, false);
        // The SDK is initialised again in every test, after consent has been given.
        V2TIMManager.getInstance().initSDK(app, 1400000001, new V2TIMSDKConfig());
    }

    @After
    public void tearDown() {
        // Logs out, then idles so the logout's queued work runs before the next test starts.
        V2TIMManager.getInstance().logout(null);
        idle();
    }

    @Test
    public void textFromBuyersChatIsARowOfTheStoresMessagesTabThatOpensTheChat() throws Exception {
        // The buyer 1001 sends a text to 2001; the messages tab opened below must then show it as
        // a row from 1001.
        login("1001");
        TencentChatPresenter chat = new TencentChatPresenter(new NoChatView(), "2001", null);
        chat.sendMessage(new TextMessage("有现货吗"), app, null);
        idle();

        RecyclerView list = openMessagesTab("13800000003", "b8bee25184344c981ff71de2a2119b8d");
        List<Conversation> rows = conversations(list);
        // Exactly one conversation, from 1001, with one unread message.
        assertEquals(1, rows.size());
        assertEquals("1001", rows.get(0).getIdentify());
        assertEquals(1, rows.get(0).getUnreadNum());
        // The first child is the drawn row, and its message view must show the sent text.
        android.view.View row = list.getChildAt(0);
        assertEquals("有现货吗", ((android.widget.TextView) row.findViewById(R.id.tv_conversation_msg)).getText().toString());
        // Tapping the row must start the chat activity; openMessagesTab has already drained the
        // earlier launches, so the next started activity is this one.
        UserSession.tap(row);
        android.content.Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TencentChatActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void noMessageIsSentForAnEmptyMessage() throws Exception {
        login("im_empty"); // a sender no other test uses
        TencentChatPresenter chat = new TencentChatPresenter(new NoChatView(), "1002", null);
        // A null message is sent; no conversation from im_empty may then appear in the recipient's
        // list.
        chat.sendMessage((V2TIMMessage) null, app, null);
        idle();

        for (Conversation row : conversations(openMessagesTab("13800000002", "8c31871421e40187e9e62b9bb5ac840a"))) {
            assertNotEquals("im_empty", row.getIdentify()); // other tests' messages to buyer02 may stand
        }
    }

    @Test
    public void textInAGroupChatReachesTheOtherMembersChat() {
        login("im_member");
        // The member joins the group first, so it is a member when the owner sends.
        V2TIMManager.getInstance().joinGroup("im_group", "", null);
        idle();
        login("im_owner");
        new TencentChatPresenter(new NoChatView(), "im_group", "im_group").sendMessage(new TextMessage("今天上新"), app, null);
        idle();

        // Back as the member, refreshMessageList loads the group history into the overridden
        // showMessage.
        login("im_member");
        List<V2TIMMessage> shown = new ArrayList<>();
        TencentChatPresenter chat = new TencentChatPresenter(new NoChatView() {
            @Override public void showMessage(List<V2TIMMessage> messageList) {
                shown.addAll(messageList);
            }
        }, "im_group", "im_group");
        chat.refreshMessageList();
        idle();
        // Exactly one message must be shown: the owner's text, with the owner as sender.
        assertEquals(1, shown.size());
        assertEquals("今天上新", shown.get(0).getTextElem().getText());
        assertEquals("im_owner", shown.get(0).getSender());
    }

    @Test
    public void aNoticeAccountIsARowThatOpensItsNotices() throws Exception {
        login("208"); // the activity notice account (no other test opens its notices, which would read them)
        // A custom message whose UTF-8 JSON body has a type, a title and a message is sent from
        // account 208 to 1002.
        V2TIMMessage notice = V2TIMManager.getMessageManager().createCustomMessage(
                "{\"type\":\"0\",\"title\":\"平台公告\",\"message\":\"春季上新\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        V2TIMManager.getMessageManager().sendMessage(notice, "1002", null, 0, false, null, null);
        idle();

        RecyclerView list = openMessagesTab("13800000002", "8c31871421e40187e9e62b9bb5ac840a");
        for (Conversation chatRow : conversations(list)) assertNotEquals("208", chatRow.getIdentify()); // kept out of the chats
        // Notice accounts are listed in their own container outside the conversation list.
        android.view.ViewGroup rows = list.getRootView().findViewById(R.id.ll_notice_accounts);
        assertEquals(1, rows.getChildCount());
        android.widget.TextView row = (android.widget.TextView) rows.getChildAt(0);
        // The row's label must end with the count 1 in full-width parentheses.
        assertEquals("活动通知（1）", row.getText().toString());
        UserSession.tap(row);
        android.content.Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(com.galvito.pilaipiwang.ui.activity.message.SystemMessageActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aRecommendGoodsMessageShowsInTheStoresChatAndTheBuyersAndOpensItsGoods() throws Exception {
        // the store (2001) recommends five goods to its customer 1001, as batch sending's push does (BatchPushManager),
        // its signature kept with the goods as batch sending keeps it (PHP 6012)
        com.sydato.app.bundle.account.model.User store = UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d");
        // The store is logged into both the app session (used for the sign request) and IM as
        // 2001.
        login("2001");
        java.util.ArrayList<com.galvito.pilaipiwang.model.goods.Goods> goods = new java.util.ArrayList<>();
        java.util.ArrayList<String> ids = new java.util.ArrayList<>();
        // Five goods, 3001 to 3005, are built from JSON with an empty image.
        for (int i = 1; i <= 5; i++) {
            goods.add(new com.google.gson.Gson().fromJson("{\"goodsId\":\"300" + i + "\",\"description\":\"春款连衣裙" + i
                    + "\",\"packPrice\":\"59.00\",\"retail_price\":\"59.00\",\"default_image\":{\"spec_180\":\"\"}}", com.galvito.pilaipiwang.model.goods.Goods.class));
            ids.add("300" + i);
        }
        boolean[] kept = new boolean[1];
        // Posts the goods ids with the sign key; idleUntil waits until the callback has set the
        // flag.
        new com.galvito.pilaipiwang.net.UserServerApi(app).increaseAndCreateImSign(store, "2001", ids, "im_recommend", r -> kept[0] = true);
        UserSession.idleUntil(() -> kept[0]);
        com.galvito.pilaipiwang.tencent.model.TransferRecommendGoodsMessage recommend =
                new com.galvito.pilaipiwang.tencent.model.TransferRecommendGoodsMessage("2001", "春季新款推荐", goods, "im_recommend");
        com.galvito.pilaipiwang.model.user.BatchRecommend record = new com.galvito.pilaipiwang.model.user.BatchRecommend();
        record.setGoodsInfo(recommend.toJson());
        // The record's goods info is the recommend message's JSON; createPushMessage wraps it, and
        // it is sent to 1001.
        V2TIMManager.getMessageManager().sendMessage(com.galvito.pilaipiwang.model.user.BatchRecommend.createPushMessage(record).getV2Message(),
                "1001", null, 0, false, null, null);
        idle();

        recommendRow(chatWith("1001")); // the store's own row

        // The session switches to the buyer, both in the app and in IM, before the buyer's chat
        // with the store is opened.
        UserSession.login(app, "13800000001", "599538e836c19acb740e1866615bab80");
        login("1001");
        android.view.View received = recommendRow(chatWith("2001"));
        android.view.View allGoods = received.findViewById(R.id.rl_look_all_goods);
        UserSession.forgetLastClick();
        UserSession.tap(allGoods);
        android.content.Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(com.galvito.pilaipiwang.ui.activity.user.RecommendListActivity.class.getName(), opened.getComponent().getClassName());

        // it lists the sign's goods of the store (3001, 3002; 3003 is another store's, 3004-3005 none), each with its picture
        android.app.Activity all = Robolectric.buildActivity(com.galvito.pilaipiwang.ui.activity.user.RecommendListActivity.class, opened).setup().get();
        // The list activity is built from the intent the tap started, and the test waits until the
        // second goods name shows.
        RecyclerView rows = ((com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView) all.findViewById(R.id.im_push_goods_list)).getRefreshableView();
        UserSession.idleUntil(() -> UserSession.shows(rows, "Wool coat"));
        assertTrue(UserSession.shows(rows, "Cotton dress") && UserSession.shows(rows, "Wool coat"));
        // Counts only the rows that have a picture view. Exactly two goods must show, each with a
        // picture of nonzero size and a buy button at least 44 dp tall; the density factor
        // converts dp to pixels.
        int shown = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.View picture = rows.getChildAt(i).findViewById(R.id.sdv_goods_image);
            if (picture == null) continue; // the load-more row
            shown++;
            assertTrue(picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0);
            android.view.View buy = rows.getChildAt(i).findViewById(R.id.sdv_goods_buyer);
            assertTrue(buy.isShown() && "立即抢购".contentEquals(((android.widget.TextView) buy).getText()) && buy.getHeight() >= 44 * all.getResources().getDisplayMetrics().density);
        }
        assertEquals(2, shown);
    }

    /** The chat with peer, as its conversation row opens it, once its history is shown. */
    private TencentChatActivity chatWith(String peer) throws Exception {
        // The chat is opened with the peer and a title, and the test waits until its list shows
        // the recommend title.
        TencentChatActivity chat = Robolectric.buildActivity(TencentChatActivity.class,
                TencentChatActivity.getIntent(app, peer, "店铺", null, null)).setup().get();
        android.widget.ListView list = chat.findViewById(R.id.tencent_im_list);
        UserSession.idleUntil(() -> UserSession.shows(list, "春季新款推荐"));
        return chat;
    }

    /** The drawn row of the recommend message: its words, its four goods and the entry to all of them. */
    private static android.view.View recommendRow(TencentChatActivity chat) {
        android.view.View words = UserSession.find(chat.findViewById(R.id.tencent_im_list), "春季新款推荐");
        assertTrue(words != null && words.getHeight() > 0);
        // Climbs the parents from the title view until an ancestor holds goods_logo_layout; that
        // ancestor is the message row.
        android.view.View row = words;
        while (row.findViewById(R.id.goods_logo_layout) == null) row = (android.view.View) row.getParent();
        android.view.ViewGroup shownGoods = row.findViewById(R.id.goods_logo_layout);
        // Only four of the five goods are drawn in the row.
        assertEquals(4, shownGoods.getChildCount());
        assertTrue(UserSession.shows(shownGoods, "春款连衣裙1"));
        android.view.View allGoods = row.findViewById(R.id.rl_look_all_goods);
        assertTrue(allGoods.isShown() && allGoods.getHeight() > 0);
        assertTrue(UserSession.shows(allGoods, "查看全部商品"));
        return row;
    }

    /** The user of phone opens the app and touches the messages tab: its conversation list, shown with a size. */
    private RecyclerView openMessagesTab(String phone, String md5Pwd) throws Exception {
        // IM is logged out before the app login, and the test waits until MainActivity's start has
        // logged the new user into IM.
        V2TIMManager.getInstance().logout(null);
        UserSession.login(app, phone, md5Pwd);
        com.sydato.app.bundle.account.AccountManager.getInstance().setCurrentUserState(0); // the buyer's bar, whatever an earlier test left
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(app, false)).setup().get();
        UserSession.idleUntil(() -> V2TIMManager.getInstance().getLoginUser() != null);
        UserSession.tap(main.findViewById(R.id.pipi_btn_im));
        // Advances 500 ms of main-looper time so the list and its rows are laid out before they
        // are measured.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the list and its rows laid out
        RecyclerView list = main.findViewById(R.id.rv_conversation);
        assertTrue(list.isShown() && list.getWidth() > 0 && list.getHeight() > 0);
        // Drains the started-activity queue, so a later getNextStartedActivity returns only what a
        // tap launched.
        while (shadowOf(app).getNextStartedActivity() != null) { } // what the start opened
        return list;
    }

    private static List<Conversation> conversations(RecyclerView list) {
        // Finds the ConversationFragment that hosts the list and reads its conversations.
        ConversationFragment tab = androidx.fragment.app.FragmentManager.findFragment(list);
        return tab.getConversations();
    }

    private void login(String userId) {
        V2TIMManager.getInstance().logout(null);
        // Logs out first, logs in with the signature IMServerStandIn gives for the user, then
        // idles so the login completes.
        V2TIMManager.getInstance().login(userId, IMServerStandIn.userSig(userId), null);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ignores every view callback; a test that needs the shown messages overrides showMessage.
     */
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
