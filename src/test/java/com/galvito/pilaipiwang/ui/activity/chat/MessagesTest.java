/*
 * Runs the app's main screens against StubServer and the in-process IM server of IMServerStandIn,
 * logging a buyer or seller in through the real login page before MainActivity opens. Other
 * accounts send messages or custom JSON notices to 1001 by logging in on the same IM instance, so
 * the order of logins matters. Each sender logs in and sends, then openMain logs out so the app
 * can log its own user in. The tests check the conversation list, the unread counts on the
 * messages tab, the value-added services page, the seller's reception status and the paged store
 * notices. IM data outlives each test and is cleared only after the class.
 */
package com.galvito.pilaipiwang.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.tencent.view.ConversationFragment;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.tencent.model.Conversation;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.tencent.imsdk.v2.IMServerStandIn;
import com.tencent.imsdk.v2.V2TIMManager;
import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import com.sydato.module.system.activity.SystemChatActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** On the app's host: after the login page (8003) the app logs its user in to IM with the signature that login got, and a message from another account arrives; /im/list opens the conversation list; the seller's reception status shows and changes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {

    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        // Runs once for the class, before any activity is built.
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
        IMServerStandIn.reset(); // the notices left here would fill later tests' message lists
    }

    /**
     * Drains the main looper and sleeps 50 ms per pass, so runFor(1000) gives twenty passes.
     */
    private static void runFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** A finger's tap at the middle of a view on the drawn screen: the view shows, with a size. */
    private static void tap(View view) {
        // A fraction of 0.5 puts the touch at the horizontal centre.
        tap(view, 0.5f);
    }

    /** The tap at that fraction of the view's width. */
    private static void tap(View view, float across) {
        // A hidden or unmeasured view could not be hit at a real point, so the tap refuses it up
        // front.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates: a view at x 100 that is 200 wide, tapped at 0.9, is touched at x
        // 280, at its vertical middle.
        float x = at[0] + view.getWidth() * across;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // DOWN and UP go to the root view, so normal touch dispatch picks the target as a finger
        // would; the UP is stamped 50 ms later, which makes a short tap and not a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the click posted before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user logs in on the login page as NewLoginActivityTest does: the page stores him. */
    private static User loginThroughThePage(String phone, String password) throws InterruptedException {
        // Opened through the page's own intent factory, as the app would open it.
        NewLoginActivity page = Robolectric.buildActivity(NewLoginActivity.class,
                NewLoginActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        View screen = page.getWindow().getDecorView();
        // Switches to the phone-and-password form before the fields are filled.
        UserSession.tap(screen, "手机密码登录");
        ((EditText) page.findViewById(R.id.et_user_newlogin_phone)).setText(phone);
        ((EditText) page.findViewById(R.id.et_user_newlogin_password)).setText(password);
        CheckBox privacy = page.findViewById(R.id.cb_privacy);
        // Tapped only when unticked, since tapping a ticked box would untick it.
        if (!privacy.isChecked()) UserSession.tap(privacy);
        // The login button enables itself only once its inputs are accepted; tapping it earlier
        // would do nothing.
        UserSession.idleUntil(() -> page.findViewById(R.id.btn_user_newlogin_login).isEnabled());
        UserSession.tap(screen, "登录");
        // The page finishes after the login answer is handled, so the user read next is the one it
        // stored.
        UserSession.idleUntil(page::isFinishing);
        return AccountManager.getInstance().getUser();
    }

    private static MainActivity openMain() throws InterruptedException {
        // Sender logins leave the shared IM instance as another account; logging out first lets
        // the main screen log its own user in, which the tests then check.
        V2TIMManager.getInstance().logout(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        // 800 ms of polling lets the main screen's startup requests and IM login finish.
        runFor(800);
        return main;
    }

    @Test
    public void afterTheLoginPageAMessageFromAnotherAccountArrives() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        V2TIMManager.getInstance().login("2001", IMServerStandIn.userSig("2001"), null); // the seller, on his own phone
        runFor(100);
        // Sent to 1001 while logged in as 2001, so 1001 sees it after its own login.
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage("新款到了"), "1001", null, 0, false, null, null);
        runFor(100);

        User buyer = loginThroughThePage("13800000001", "pass1001");
        assertEquals("1001", buyer.getUserId());
        MainActivity main = openMain();
        assertEquals("1001", V2TIMManager.getInstance().getLoginUser()); // with the sig of 8003's answer

        while (shadowOf(app).getNextStartedActivity() != null) ; // what the login page started
        ARouter.getInstance().build("/im/list").navigation(main);
        // Robolectric only records started intents, so the routed intent is taken from the
        // application's shadow and built into an activity by hand.
        ChatTabActivity chats = Robolectric.buildActivity(ChatTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        runFor(1000);
        // The first row is expected to be 2001's conversation, with the message sent before login
        // as its summary.
        java.util.List<Conversation> rows = ((ConversationFragment) chats.getSupportFragmentManager().findFragmentById(R.id.content)).getConversations();
        assertEquals("2001", rows.get(0).getIdentify());
        assertEquals("新款到了", rows.get(0).getLastMessageSummary());

        UserSession.routeFromThisApp(app);
        while (shadowOf(app).getNextStartedActivity() != null) ; // what the main screen started
        UserSession.tap(chats.getWindow().getDecorView(), "平台客服"); // the top bar's support control, its word beside its picture
        Intent support = null;
        for (int i = 0; i < 30 && support == null; i++) { // the Flutter page opens a second later, through the route's thread
            // idleFor moves the looper clock on by 100 ms so delayed posts come due, while runFor
            // gives background threads real time; there are up to 30 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            runFor(50);
            support = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("/mine/platform/supportCenter", support.getStringExtra("route"));
    }

    @Test
    public void aMessageFromAnotherAccountShowsOnTheOpenMessagesTab() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        V2TIMManager.getInstance().login("1001", IMServerStandIn.userSig("1001"), null); // what an earlier run left unread is read
        // With older notices read, each count below comes only from this run.
        V2TIMManager.getMessageManager().markC2CMessageAsRead("204", null);
        V2TIMManager.getMessageManager().markC2CMessageAsRead("207", null);
        // System.nanoTime makes the text unique, so finding it later proves it came from this run.
        String news = "直播间上新了" + System.nanoTime();
        // One notice from 204 and one from 207 should make the logistics and refund rows each show
        // one unread and the system total two, which drops to one once the logistics notice is
        // read.
        notice("204", "{\"type\":\"-1\",\"order_id\":\"9003\",\"message\":\"包裹已到达驿站\",\"order_type\":\"1\"}");
        notice("207", "{\"type\":\"2\",\"msg_type\":\"returnorder\",\"order_id\":\"9001\",\"message\":\"退款已同意\"}");
        loginThroughThePage("13800000001", "pass1001");
        MainActivity main = openMain();
        View screen = main.getWindow().getDecorView();
        UserSession.tap(screen, "消息");
        runFor(1000);
        assertTrue(main.getCurrentFragment() instanceof com.galvito.pilaipiwang.ui.fragment.main.MainIMFragment);
        // The text has not been inserted yet, so its absence here makes its later presence
        // meaningful.
        assertFalse(UserSession.shows(screen, news));
        assertTrue(UserSession.shows(screen, "交易物流（1）") && UserSession.shows(screen, "退款/售后（1）") && UserSession.shows(screen, "系统通知 2 条未读"));

        // while he stays logged in (the IM stand-in is one device: another account's message comes in with a login
        // switch), a message lands in his chat with im_new_chat and he reads his logistics notices: the open tab
        // hears both through the conversation listener
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(V2TIMManager.getMessageManager().createTextMessage(news), "im_new_chat", "im_new_chat", null);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        UserSession.tap(screen, "交易物流（1）");
        // Building the logistics page that the row's tap started lets its reading of the notice
        // take effect.
        Robolectric.buildActivity(com.galvito.pilaipiwang.ui.activity.message.LogisticsMessageActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        runFor(1000);
        // Both changes must reach the tab that is already open, without reopening it.
        assertTrue("the new chat's row on the open tab", UserSession.shows(screen, news));
        assertTrue("each notice row, with the unread left", UserSession.shows(screen, "交易物流") && UserSession.shows(screen, "退款/售后（1）") && UserSession.shows(screen, "系统通知 1 条未读"));
    }

    /** Messages tab → 增值服务 (205): the page opens with its list drawn at a size, the notice in it; a tap on it opens its service. */
    @Test
    public void theValueAddedServicesRowOpensItsNotices() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        V2TIMManager.getInstance().login("1001", IMServerStandIn.userSig("1001"), null);
        V2TIMManager.getMessageManager().markC2CMessageAsRead("205", null);
        String words = "店铺装修已开通" + System.nanoTime();
        // The notice's cate_name is the value the service page is later expected to get as its
        // title.
        notice("205", "{\"type\":\"-2\",\"title\":\"服务开通\",\"message\":\"" + words + "\",\"date\":\"2026-12-18\",\"cate_id\":\"7\",\"cate_name\":\"店铺装修\"}");
        loginThroughThePage("13800000001", "pass1001");
        MainActivity main = openMain();
        UserSession.tap(main.getWindow().getDecorView(), "消息");
        runFor(1000);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        UserSession.tap(main.getWindow().getDecorView(), "增值服务（1）");
        com.galvito.pilaipiwang.ui.activity.message.IncrementMessageActivity page = Robolectric.buildActivity(
                com.galvito.pilaipiwang.ui.activity.message.IncrementMessageActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        runFor(1000);
        View list = page.findViewById(R.id.content_layout);
        // The list must have a real size, not just be present, since a collapsed list would still
        // hold the text.
        assertTrue(list.isShown() && list.getWidth() > 0 && list.getHeight() > 0);
        assertTrue(UserSession.shows(page.getWindow().getDecorView(), words));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        UserSession.forgetLastClick();
        UserSession.tap(page.getWindow().getDecorView(), words); // a finger on the notice's row
        // The queue was drained before the tap, so the intent read here is the one the notice row
        // started.
        Intent service = shadowOf(app).getNextStartedActivity();
        assertEquals(com.galvito.pilaipiwang.ui.activity.increment.RecommendServerActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("店铺装修", service.getStringExtra("title"));
    }

    /** The message list opened while the IM session is down logs the user in to IM and stays open. */
    @Test
    public void theMessageListStaysOpenAfterItLogsTheUserInToIm() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        loginThroughThePage("13800000001", "pass1001");
        // Lets the login's follow-up work finish before the IM session is taken down.
        runFor(500);
        // With the IM session down, the chat list, opened with no extras, must log 1001 back in
        // itself.
        V2TIMManager.getInstance().logout(null);
        runFor(100);
        ChatTabActivity chats = Robolectric.buildActivity(ChatTabActivity.class).setup().get();
        runFor(1000);
        assertEquals("1001", V2TIMManager.getInstance().getLoginUser());
        assertFalse(chats.isFinishing());
    }

    /** A notice account sends 1001 a notice from its own device. */
    private static void notice(String account, String json) throws InterruptedException {
        // Switches the shared IM instance to the sender, so 1001 must be logged in again
        // afterwards, as openMain lets the app do.
        V2TIMManager.getInstance().login(account, IMServerStandIn.userSig(account), null);
        // The JSON goes as UTF-8 bytes in a custom message to 1001.
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(java.nio.charset.StandardCharsets.UTF_8)), "1001", null, 0, false, null, null);
        runFor(100);
    }

    @Test
    public void imListShowsTheChats_sellerChangesItsReceptionStatus() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        loginThroughThePage("13800000003", "pass2001");
        // Sets the account's current user state to 1 before any screen reads it.
        AccountManager.getInstance().setCurrentUserState(1);
        MainActivity main = openMain();

        ARouter.getInstance().build("/im/list").navigation(main);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The same intent is kept to build a second instance later.
        ChatTabActivity chats = Robolectric.buildActivity(ChatTabActivity.class, started).setup().get();
        runFor(1000);
        Fragment list = chats.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(list instanceof ConversationFragment);
        assertTrue(list.isVisible());

        View guide = chats.findViewById(R.id.rl_mask_container); // a seller's first visit: the settings guide covers the screen
        assertEquals("消息设置", ((TextView) chats.findViewById(R.id.iv_mask_botton)).getText().toString());
        tap(guide); // outside its button: the guide goes
        assertEquals(View.GONE, guide.getVisibility());
        TextView status = chats.findViewById(R.id.tv_chat_login_type);
        assertEquals("在线", status.getText().toString());
        tap(status, 0.9f); // its right part, beside 平台客服
        runFor(300);
        RecyclerView choices = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recycle_view);
        // The dialog's second row, position 1, is expected to be the offline choice.
        View offline = choices.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("离线", ((TextView) offline.findViewById(R.id.tv_chat_login_type)).getText().toString());
        tap(offline);
        runFor(1000);
        // The label changes only after the change has been handled, hence the wait.
        assertEquals("离线", status.getText().toString());

        // A fresh instance from the same intent reads the status again, which shows it was stored
        // and not only drawn.
        ChatTabActivity reopened = Robolectric.buildActivity(ChatTabActivity.class, started).setup().get();
        runFor(1000);
        assertEquals("离线", ((TextView) reopened.findViewById(R.id.tv_chat_login_type)).getText().toString());
    }

    /** 209 (the store notices' account) leaves 1001 a store's notice. */
    private static void storeNotice(String words) throws InterruptedException {
        // A type -6 notice from store 2001 with an empty goods list, where only the message text
        // differs between calls.
        String json = "{\"type\":\"-6\",\"store_id\":\"2001\",\"store_name\":\"潮流女装\",\"message\":\"" + words + "\",\"goods_list\":[]}";
        // Inserted into local storage as coming from 209, so there is no IM login switch and 1001
        // stays logged in.
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(V2TIMManager.getMessageManager().createCustomMessage(
                json.getBytes(java.nio.charset.StandardCharsets.UTF_8)), "209", "209", null);
        runFor(50);
    }

    /** 店铺动态 → 店铺消息: 23 notices come 20 then 3 as the list's end is reached; a pull shows one come since. */
    @Test
    public void theStoreNoticesAreListedPageByPageAndAPullShowsANewOne() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        loginThroughThePage("13800000001", "pass1001");
        MainActivity main = openMain();
        // Twenty-three notices, inserted after the main screen is already open.
        for (int i = 1; i <= 23; i++) storeNotice("上新第" + i + "批");
        View screen = main.getWindow().getDecorView();
        UserSession.tap(screen, "消息");
        runFor(1000);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        UserSession.tap(screen, "店铺动态");
        SystemChatActivity notices = Robolectric.buildActivity(SystemChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        runFor(500);
        View window = notices.getWindow().getDecorView();
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        // Only the first page, 20 of the 23, is loaded at first.
        assertEquals(20, list.getAdapter().getItemCount());
        int[] bar = new int[2], states = new int[2];
        notices.findViewById(R.id.pui_bar).getLocationInWindow(bar);
        notices.findViewById(R.id.multistatus_layout).getLocationInWindow(states);
        // Compares window tops: the list's top must sit at or below the title bar's bottom edge,
        // so the bar does not cover it.
        assertTrue("the list (and its empty state) below the title", states[1] >= bar[1] + notices.findViewById(R.id.pui_bar).getHeight());
        // Drags with true up to 40 times until the first notice shows; it is reached only once the
        // second page of three is loaded.
        for (int i = 0; i < 40 && !UserSession.shows(window, "上新第1批"); i++) ListPages.drag(list, true);
        assertEquals(23, list.getAdapter().getItemCount());
        storeNotice("上新第24批");
        // Drags the other way, up to 40 times, until the notice added after the list loaded shows.
        for (int i = 0; i < 40 && !UserSession.shows(window, "上新第24批"); i++) ListPages.drag(list, false);
        assertTrue(UserSession.shows(window, "上新第24批"));
    }
}
