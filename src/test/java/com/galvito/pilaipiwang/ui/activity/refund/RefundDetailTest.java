/*
 * Exercises refund detail flows against the stub server with a plain Application. Each test starts
 * the server and the PP libraries in setUp, logs in as a buyer or a seller through UserSession,
 * builds RefundDetailActivity or a screen it leads to, and polls with idleUntil until server data
 * reaches the views. Several tests change server state step by step (apply() creates a refund, a
 * seller agrees, refuses or asks the goods back, the buyer ships), and each later step reads what
 * the earlier one left, so steps can't be reordered. Navigation is followed by taking the next
 * started intent from a shadow and building that activity by hand.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.galvito.pilaipiwang.ui.activity.user.UserSession;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The old refund detail (RefundDetailActivity): the buyer of order 5001 sees his refund RF9000; its seller agrees or refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefundDetailTest {

    @Before
    public void setUp() throws Exception {
        // Started in setUp and stopped in tearDown, so each test runs between its own start and
        // stop of the server.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The plain Application from @Config skips the app's start-up. The context, toast, account
        // and cache libraries are therefore set up here, before any login or activity needs them.
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        PPCache.initialize(app);
    }

    @After
    public void tearDown() {
        // Logs out whoever the test logged in last, so the account singleton starts empty for the
        // next test.
        AccountManager.getInstance().logout();
        StubServer.stop();
    }

    /**
     * Polls done up to 200 times, draining the main looper and sleeping 20 ms between checks,
     * which caps the wait near 4 seconds. It returns without failing on timeout, so the assert
     * after it reports the failure. The last idle runs any work posted by the callback that made
     * done true, before the caller asserts.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBuyerSeesHisRefundWithItsSellerAndWhatHeCanDo() throws Exception {
        // The last argument is passed to UserSession.login exactly as written.
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000001", "599538e836c19acb740e1866615bab80");

        // The final false opens the buyer's side of the detail; tapContact passes its seller flag
        // in this position.
        RefundDetailActivity activity = Robolectric.buildActivity(RefundDetailActivity.class,
                RefundDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "5001", "RF9000", false)).setup().get();
        TextView sn = activity.findViewById(R.id.refund_info_sn);
        // The serial number is filled only when the detail request answers, so it marks that the
        // detail has loaded.
        idleUntil(() -> "RF9000".equals(sn.getText().toString()));
        assertEquals("RF9000", sn.getText().toString());
        assertEquals("等待卖家处理", ((TextView) activity.findViewById(R.id.refund_info_text_status)).getText().toString());
        assertEquals("尺码不合适", ((TextView) activity.findViewById(R.id.refund_info_cause)).getText().toString());
        assertEquals("59.00元", ((TextView) activity.findViewById(R.id.refund_info_money)).getText().toString());
        assertEquals("卖家名称", ((TextView) activity.findViewById(R.id.lbl_user)).getText().toString());
        assertEquals("Seller One", ((TextView) activity.findViewById(R.id.refund_info_buyer_name)).getText().toString());
        // The label of this first button depends on the refund's state. Here, with the refund
        // waiting for the seller, it is the buyer's cancel.
        TextView cancel = activity.findViewById(R.id.btn_go_to_order_detail_1); // a refund waiting for the seller
        assertEquals("撤销退款申请", cancel.getText().toString());
        android.widget.ListView goods = activity.findViewById(R.id.goods_listview); // the buttons are its footer
        // A ListView only creates views for rows in sight. Selecting the last position brings the
        // footer, and so its buttons, into view; otherwise isShown stays false.
        goods.setSelection(goods.getCount() - 1);
        idleUntil(cancel::isShown);
        assertTrue(cancel.isShown());
        assertTrue(cancel.getHeight() > 0);
    }

    @Test
    public void theSellerOpensTheRefundsDetail() throws Exception {
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000003", "b8bee25184344c981ff71de2a2119b8d");

        RefundDetailActivity activity = Robolectric.buildActivity(RefundDetailActivity.class,
                RefundDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "5001", "RF9000", true)).setup().get();
        TextView sn = activity.findViewById(R.id.refund_info_sn);
        // The last argument, true, opens the seller's side, which loads the same refund through a
        // different request.
        idleUntil(() -> "RF9000".equals(sn.getText().toString())); // PHP 7203, the seller's view of it
        assertEquals("RF9000", sn.getText().toString());
        assertEquals("尺码不合适", ((TextView) activity.findViewById(R.id.refund_info_cause)).getText().toString());
    }

    /** 查看平台介入详情 on buyer01's RF9000 opens the platform's arbitration (PHP 21081): its header, result and log rows are drawn, each log row's avatar, poster, words, then its pictures. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBuyerSeesThePlatformsArbitration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSession.login(app, "13800000001", "599538e836c19acb740e1866615bab80");
        // The test waits until the log words appear, then searches the whole window for the
        // header, the result and the log text.
        android.view.View root = arbitration(com.galvito.pilaipiwang.ui.activity.arbitration.ArbitrationDetailsActivity.getDetails(app, 2, "5001", "RF9000", "1001", "2001", ""), "尺码不合适，卖家未处理");
        for (String word : new String[] {"buyer01", "平台判定：卖家退款59.00元", "平台客服", "2025-12-18 10:00", "尺码不合适，卖家未处理"}) {
            assertTrue(word, UserSession.shows(root, word));
        }
        android.view.View words = UserSession.find(root, "尺码不合适，卖家未处理");
        // The log row is the parent of the words. The avatar, name and picture grid are looked up
        // inside that row, so all of them belong to the same log entry.
        android.view.View row = (android.view.View) words.getParent();
        android.view.View avatar = row.findViewById(R.id.img_arbitration_details_photo);
        android.view.View poster = row.findViewById(R.id.tv_arbitration_details_name);
        android.view.View pictures = row.findViewById(R.id.arbitation_details_grid_view);
        assertEquals("buyer01", ((TextView) poster).getText().toString());
        // Compares bottom and top edges in pairs to check the vertical order within the row:
        // avatar, then poster, then words, then pictures.
        assertTrue(avatar.getBottom() <= poster.getTop() && poster.getBottom() <= words.getTop() && words.getBottom() <= pictures.getTop());
        assertTrue(pictures.getHeight() > 0); // the buyer's picture, after his words
        // 24 dp converted to pixels and rounded. For example, at a density of 1.5 that is 36
        // pixels, the size both the log avatar and the ruling avatar must have.
        int side = Math.round(24 * app.getResources().getDisplayMetrics().density);
        // The ruling's avatar is found from the parent of the ruling text, so it is the avatar of
        // the result row and not of a log row.
        android.view.View ruling = ((android.view.View) UserSession.find(root, "平台判定：卖家退款59.00元").getParent()).findViewById(R.id.img_arbitration_footer_details_photo);
        for (android.view.View face : new android.view.View[] {avatar, ruling}) {
            assertEquals(side, face.getWidth());
            assertEquals(side, face.getHeight());
        }
    }

    /** Opens the arbitration page on intent (its rows' pictures are Fresco views, set up as MyApp does); its window once the log (its words) shows. */
    private static android.view.View arbitration(android.content.Intent intent, String log) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The rows inflate Fresco views, which need Fresco to be initialized before the page is
        // inflated. It is called on every open, including twice within one test.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app, com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(app)
                .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(com.facebook.imagepipeline.core.ImageTranscoderType.JAVA_TRANSCODER).build(), null, false);
        // The window's decor view is returned so that callers can search the whole page and its
        // lists by text.
        android.view.View root = Robolectric.buildActivity(com.galvito.pilaipiwang.ui.activity.arbitration.ArbitrationDetailsActivity.class, intent)
                .setup().visible().get().getWindow().getDecorView();
        // The page shows its log only after its request answers, so the caller passes words from
        // the log to wait for.
        idleUntil(() -> UserSession.shows(root, log));
        return root;
    }

    /**
     * seller01's 退货 on the arbitration of the seeded RF9002 (5103, the platform in: 100, after his refusal 53), opened by touch from his
     * refund detail's 查看平台介入详情, confirmed in its hint dialog (PHP 21082): a second 退货 is refused in words; buyer02's refund detail
     * then waits for the goods (51), sent to the store's after-sale address.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSellersReturnOnTheArbitrationAsksTheGoodsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d");
        // visible() lays the page out, so the button can be tapped by touch and not only clicked.
        ActivityController<RefundDetailActivity> sellers = Robolectric.buildActivity(RefundDetailActivity.class,
                RefundDetailActivity.getIntent(app, "5103", "RF9002", true)).setup().visible();
        TextView platform = sellers.get().findViewById(R.id.btn_go_to_order_detail_5);
        // Button 5 takes this label only once the detail has loaded for a refund that is under
        // arbitration.
        idleUntil(() -> "查看平台介入详情".equals(platform.getText().toString()));
        ((android.widget.ListView) sellers.get().findViewById(R.id.goods_listview)).setSelection(99); // the buttons are its footer
        // After the list is scrolled toward its footer, waits until the button is on screen,
        // because UserSession.tap needs a drawn view.
        idleUntil(platform::isShown);
        UserSession.tap(platform);
        // Opens the arbitration page from the intent that the tap started, and waits for the
        // seller's refusal in its log.
        android.view.View root = arbitration(shadowOf(sellers.get()).getNextStartedActivity(), "卖家拒绝退款，请平台介入");
        // Clears UserSession's record of the last click, so that the tap on 退货 is not dropped as a
        // repeat by the double-tap guard.
        UserSession.forgetLastClick();
        UserSession.tap(root, "退货");
        // The latest dialog is the confirmation that 退货 opened; its labels are searched inside its
        // own window.
        android.view.View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        android.view.View question = UserSession.find(dialog, "确定退货吗");
        android.view.View cancel = UserSession.find(dialog, "取消");
        android.view.View ok = UserSession.find(dialog, "确定");
        // The question must have a height and sit above the row that holds the buttons, found as
        // the parent of 确定.
        assertTrue(question.getHeight() > 0 && question.getBottom() <= ((android.view.View) ok.getParent()).getTop()); // the question, then the buttons
        assertEquals(cancel.getTop(), ok.getTop()); // 取消 | 确定 in one row
        assertTrue(cancel.getRight() <= ok.getLeft());
        // The confirm button must be at least 44 dp tall, rounded to pixels at the test's density.
        assertTrue(ok.getHeight() >= Math.round(44 * app.getResources().getDisplayMetrics().density));
        UserSession.tap(ok);
        // The toast appears only after the server accepts the return request.
        idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        UserSession.forgetLastClick(); // the page, read again, still offers 退货: the goods are already asked back
        UserSession.tap(root, "退货");
        // Confirms the second 退货 in the same way; this time the server refuses it, and the refusal
        // toast comes next.
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        idleUntil(() -> "退款状态已改变".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("退款状态已改变", ShadowToast.getTextOfLatestToast());

        // Takes the seller's page through its teardown before the login switches to the buyer, so
        // the buyer's checks below run on a page opened for him alone.
        sellers.pause().stop().destroy();
        UserSession.login(app, "13800000002", "8c31871421e40187e9e62b9bb5ac840a"); // the buyer's detail: where to send them, the store's after-sale address
        org.robolectric.android.controller.ActivityController<RefundDetailActivity> page = Robolectric.buildActivity(RefundDetailActivity.class,
                RefundDetailActivity.getIntent(app, "5103", "RF9002", false)).setup().visible();
        RefundDetailActivity detail = page.get();
        TextView status = detail.findViewById(R.id.refund_info_text_status);
        // The status waits for the buyer's page to load and to reflect the seller's return
        // request.
        idleUntil(() -> "等待买家退货".equals(status.getText().toString()));
        assertEquals("等待买家退货", status.getText().toString());
        assertEquals("需要寄回", ((TextView) detail.findViewById(R.id.refund_info_return_goods)).getText().toString());
        // The after-sale address block is shown only in this state, with the store's name, phone
        // and address filled from the server.
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.refund_address_info_layout).getVisibility());
        assertEquals("Seller One", ((TextView) detail.findViewById(R.id.seller_refund_goods_name)).getText().toString());
        assertEquals("13800000003", ((TextView) detail.findViewById(R.id.seller_refund_phone)).getText().toString());
        assertEquals("广东省广州市白云区2 Market Road", ((TextView) detail.findViewById(R.id.seller_refund_address_info)).getText().toString());
        page.pause().stop().destroy();
    }

    /** 售后仲裁已判定 notices in 退款/售后 (RefundMessageActivity), touched: buyer01's (user_type 0) opens RF9000's ruling by PHP 21097, seller01's (1) by 21096. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAfterArbitrationNoticesOpenTheRuling() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initializes the IM SDK once, before the first login in this test.
        com.tencent.imsdk.v2.V2TIMManager.getInstance().initSDK(app, 1400000001, new com.tencent.imsdk.v2.V2TIMSDKConfig());
        try {
            imLogin("207"); // the account RefundMessageActivity reads
            for (String[] notice : new String[][] {{"0", "您的售后仲裁已判定"}, {"1", "您店铺的售后仲裁已判定"}}) {
                // Builds the notice as JSON. The first entry sends user_type "0" with the buyer's
                // text, and the second sends "1" with the store's text, so each reader finds his
                // own notice.
                String json = "{\"type\":\"2\",\"msg_type\":\"after_arbitration_detail\",\"user_type\":\"" + notice[0] + "\",\"order_id\":\"5001\","
                        + "\"return_id\":\"RF9000\",\"buyer_id\":\"1001\",\"seller_id\":\"2001\",\"message_name\":\"售后通知\",\"message\":\"" + notice[1] + "\"}";
                // Each notice is sent as a custom message, its JSON encoded as UTF-8 bytes, to the
                // im_arbitration account.
                com.tencent.imsdk.v2.V2TIMManager.getMessageManager().sendMessage(com.tencent.imsdk.v2.V2TIMManager.getMessageManager().createCustomMessage(
                        json.getBytes(java.nio.charset.StandardCharsets.UTF_8)), "im_arbitration", null, 0, false, null, null);
            }
            // Switches the IM session to the account that received the messages before any notices
            // page is opened.
            imLogin("im_arbitration");
            for (String[] reader : new String[][] {{"13800000001", "599538e836c19acb740e1866615bab80", "您的售后仲裁已判定"},
                    {"13800000003", "b8bee25184344c981ff71de2a2119b8d", "您店铺的售后仲裁已判定"}}) {
                // Each reader is logged into the app in turn, and a fresh notices page is opened
                // for him.
                UserSession.login(app, reader[0], reader[1]);
                org.robolectric.android.controller.ActivityController<com.galvito.pilaipiwang.ui.activity.message.RefundMessageActivity> page = Robolectric.buildActivity(
                        com.galvito.pilaipiwang.ui.activity.message.RefundMessageActivity.class).setup().visible();
                com.galvito.pilaipiwang.ui.activity.message.RefundMessageActivity notices = page.get();
                // Waits for this reader's notice, which shows only after the page has loaded its
                // messages.
                idleUntil(() -> UserSession.shows(notices.getWindow().getDecorView(), reader[2]));
                UserSession.forgetLastClick(); // the notices' double-tap guard
                UserSession.tap(notices.getWindow().getDecorView(), reader[2]);
                // The notice's tap starts the arbitration page; the test waits for the same log
                // words as in the buyer's arbitration test.
                android.view.View root = arbitration(shadowOf(notices).getNextStartedActivity(), "尺码不合适，卖家未处理");
                assertTrue(reader[2], UserSession.shows(root, "平台判定：卖家退款59.00元"));
                page.pause().stop().destroy(); // left open, its reader would mark later notices read
            }
        } finally {
            // Runs even when an assert fails, so later tests do not inherit an IM login; the idle
            // lets the logout's posted work run.
            com.tencent.imsdk.v2.V2TIMManager.getInstance().logout(null);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Logs out first so that each login starts from no session. The user signature comes from
     * IMServerStandIn.userSig for the same id, and the idle lets the login's callbacks run.
     */
    private static void imLogin(String userId) {
        com.tencent.imsdk.v2.V2TIMManager.getInstance().logout(null);
        com.tencent.imsdk.v2.V2TIMManager.getInstance().login(userId, com.tencent.imsdk.v2.IMServerStandIn.userSig(userId), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 联系卖家 on buyer01's RF9000: store 2001 chats in a group (seeded im_type 1), so PHP 11612 gives its group p_1001_2001 and the chat opens on it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contactTheSellerOpensTheStoresGroupChat() throws Exception {
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000001", "599538e836c19acb740e1866615bab80");
        com.galvito.pilaipiwang.tencent.bean.ChatInfo chat = tapContact(false, null);
        // The group id returned by the server is the one the chat opens on, and the identify field
        // names the store.
        assertEquals("p_1001_2001", chat.getGroupId());
        assertEquals("2001", chat.getIdentify());
    }

    /** 联系买家 on the seller's side of RF9000: PHP 11613 gives the same group, the chat opens on it with buyer01. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contactTheBuyerOpensTheSameGroupChat() throws Exception {
        com.sydato.app.bundle.account.model.Store store = new com.sydato.app.bundle.account.model.Store();
        // The store id set here is the seller's user id, as returned by his login.
        store.setStoreId(UserSession.login(RuntimeEnvironment.getApplication(), "13800000003", "b8bee25184344c981ff71de2a2119b8d").getUserId());
        AccountManager.getInstance().setStore(store); // the seller centre keeps his store (the tap's analytics read it)
        com.galvito.pilaipiwang.tencent.bean.ChatInfo chat = tapContact(true, null);
        assertEquals("p_1001_2001", chat.getGroupId());
        // On the seller's side, the chat's identify field is the buyer's id, while the group id
        // matches the buyer's side.
        assertEquals("1001", chat.getIdentify());
    }

    /** With store 2001 chatting one to one (its seller picks 单人聊天), 联系卖家 lists it and its sub-accounts (11612); a finger on one opens the chat with it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contactTheSellerPicksOneOfItsServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d");
        com.galvito.pilaipiwang.ui.activity.chat.MessageSettingAcivity settings = Robolectric.buildActivity(
                com.galvito.pilaipiwang.ui.activity.chat.MessageSettingAcivity.class).setup().get();
        // Waits until the settings page has loaded its options before choosing the one-to-one
        // chat.
        idleUntil(() -> UserSession.shows(settings.getWindow().getDecorView(), "群组聊天功能"));
        UserSession.tap(settings.getWindow().getDecorView(), "单人聊天");
        android.view.View save = UserSession.find(settings.getWindow().getDecorView(), "保存");
        // Scrolls the save button into view, because UserSession.tap requires a drawn, visible
        // view.
        save.requestRectangleOnScreen(new android.graphics.Rect(0, 0, save.getWidth(), save.getHeight()), true);
        UserSession.tap(save);
        // The settings page finishes once the save has completed, so the buyer's detail afterwards
        // sees the store chatting one to one.
        idleUntil(settings::isFinishing);
        // Switches to the buyer, whose contact tap now shows the picker listing the store and its
        // sub-accounts.
        UserSession.login(app, "13800000001", "599538e836c19acb740e1866615bab80");
        com.galvito.pilaipiwang.tencent.bean.ChatInfo chat = tapContact(false, "Service One");
        assertEquals("2101", chat.getIdentify());
    }

    /** Taps 联系卖家/联系买家 on RF9000's detail, then the row service of the picker if given; the chat it opens. */
    private static com.galvito.pilaipiwang.tencent.bean.ChatInfo tapContact(boolean seller, String service) throws Exception {
        RefundDetailActivity activity = Robolectric.buildActivity(RefundDetailActivity.class,
                RefundDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "5001", "RF9000", seller)).setup().get();
        TextView sn = activity.findViewById(R.id.refund_info_sn);
        idleUntil(() -> "RF9000".equals(sn.getText().toString()));
        TextView link = activity.findViewById(R.id.link_button);
        // The label tells which side opened: seller true reads 联系买家, false reads 联系卖家.
        assertEquals(seller ? "联系买家" : "联系卖家", link.getText().toString());
        link.requestRectangleOnScreen(new android.graphics.Rect(0, 0, link.getWidth(), link.getHeight()), true); // the details scrolled to it
        UserSession.tap(link);
        // Only when a service is named does the test wait for the picker dialog to show it, then
        // tap that row.
        if (service != null) {
            idleUntil(() -> ShadowDialog.getLatestDialog() != null && UserSession.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), service));
            UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), service);
        }
        // A one-element array lets the lambda keep the intent it reads. getNextStartedActivity
        // removes each intent it returns, so a second call would not return the same one.
        android.content.Intent[] opened = new android.content.Intent[1];
        idleUntil(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(com.galvito.pilaipiwang.tencent.view.TencentChatActivity.class.getName(), opened[0].getComponent().getClassName());
        // The chat's identity and group travel as a serializable ChatInfo under the chat
        // activity's PARAM_CHAT_INFO extra.
        return (com.galvito.pilaipiwang.tencent.bean.ChatInfo) opened[0].getSerializableExtra(com.galvito.pilaipiwang.tencent.view.TencentChatActivity.PARAM_CHAT_INFO);
    }

    /**
     * buyer02 asks a refund of his paid 5102 (PHP 51000, as the refund application sends it; the seeded RF9000 is past the
     * seller's time to answer, so its detail closes his buttons), then seller01's detail of it as his refund list opens it,
     * scrolled to its buttons (the goods list's footer).
     */
    private static ActivityController<RefundDetailActivity> sellersDetail() throws Exception {
        // apply() leaves the buyer logged in, so the seller logs in afterwards to open his side of
        // the new refund.
        String refundId = apply();
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000003", "b8bee25184344c981ff71de2a2119b8d");
        ActivityController<RefundDetailActivity> controller = Robolectric.buildActivity(RefundDetailActivity.class,
                RefundDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "5102", refundId, true)).setup();
        TextView agree = controller.get().findViewById(R.id.btn_go_to_order_detail_1);
        // The agree label shows on the seller's first button only while the refund waits for his
        // answer.
        idleUntil(() -> "同意退款申请".equals(agree.getText().toString()));
        android.widget.ListView goods = controller.get().findViewById(R.id.goods_listview);
        // Scrolls to the last position, the footer holding the buttons, so agree can be tapped by
        // touch.
        goods.setSelection(goods.getCount() - 1);
        idleUntil(agree::isShown);
        return controller;
    }

    /** buyer02's refund of 5102 (PHP 51000), its id. */
    private static String apply() throws Exception {
        // The User returned by login supplies the buyer fields that go into the refund request.
        User buyer = UserSession.login(RuntimeEnvironment.getApplication(), "13800000002", "8c31871421e40187e9e62b9bb5ac840a");
        com.sydato.ppbase.base.net.param.MapServerValue apply = new com.sydato.ppbase.base.net.param.MapServerValue();
        apply.addValue(com.galvito.pilaipiwang.goodselect.api.UselectSevice.creatParam51000(buyer, "5102", 1, "1", "尺码不合适",
                new java.util.ArrayList<>(), new java.util.ArrayList<>()));
        AtomicReference<java.util.HashMap<String, Object>> made = new AtomicReference<>();
        // Posts the refund application straight to the goods address, as the refund form would
        // send it, and stores the response map when it arrives.
        new com.sydato.ppbase.base.net.request.OkGoRequestUtil().post(com.sydato.ppbase.base.net.ApiURLConfig.goodsUrl(), apply, r -> made.set(r.get()));
        idleUntil(() -> made.get() != null);
        // The response maps each command to its parsed bean; the 51000 entry carries the new
        // refund's id.
        return ((com.galvito.pilaipiwang.goodselect.model.UselectApplyRefundBean) made.get().get("51000")).getId();
    }

    /** The seller asks the goods back (7201 is_return); buyer02 sends them from his detail's legacy form (couriers: PHP 3, waybill: 5504); the seller's detail shows the waybill and refunds on receipt (7206). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGoodsSentBackFromTheLegacyFormAreReceivedAndRefunded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String refundId = apply();
        // Keeps the buyer's User before the seller logs in, so that he can be restored at step 774
        // without logging in again.
        User buyer = AccountManager.getInstance().getUser();
        // Builds the seller's request directly, without opening his page. The Boolean class tells
        // the request how to read its result.
        com.sydato.app.lib.request.core.PPParamSet.PhpParam agree = new com.sydato.app.lib.request.core.PPParamSet.PhpParam("7201", Boolean.class);
        agree.put("token", UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d").getToken());
        agree.put("return_id", refundId);
        agree.put("is_return", 1);
        AtomicReference<Object> agreed = new AtomicReference<>();
        new com.sydato.app.lib.request.core.PPRequest().excute(new com.sydato.app.lib.request.core.PPParamSet(agree), agreed::set);
        // Waits for the seller's answer, so the buyer's detail below already reflects the request
        // to send the goods back.
        idleUntil(() -> agreed.get() != null);
        AccountManager.getInstance().setUser(buyer);
        RefundDetailActivity detail = Robolectric.buildActivity(RefundDetailActivity.class, RefundDetailActivity.getIntent(app, "5102", refundId, false)).setup().get();
        TextView send = detail.findViewById(R.id.btn_go_to_order_detail_1);
        // This label appears once the seller has asked for the goods back, which lets the buyer
        // fill in the shipping details.
        idleUntil(() -> "填写物流信息，确认发货".equals(send.getText().toString()));
        ((android.widget.ListView) detail.findViewById(R.id.goods_listview)).setSelection(99);
        idleUntil(send::isShown);
        UserSession.tap(send);
        android.app.Activity form = Robolectric.buildActivity(com.galvito.pilaipiwang.ui.activity.seller.SendSignalActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The chosen tab is marked by a text color other than white.
        assertNotEquals(android.graphics.Color.WHITE, ((TextView) UserSession.find(form.getWindow().getDecorView(), "快递")).getCurrentTextColor()); // the chosen tab reads
        UserSession.tap(form.getWindow().getDecorView(), "选择物流公司");
        android.content.Intent chooser = shadowOf(form).getNextStartedActivity();
        android.app.Activity couriers = Robolectric.buildActivity(com.galvito.pilaipiwang.ui.activity.seller.SelectLogisticsActivity.class, chooser).setup().get();
        idleUntil(() -> UserSession.shows(couriers.getWindow().getDecorView(), "中通快递"));
        UserSession.tap(couriers.getWindow().getDecorView(), "中通快递"); // a finger on the courier's name
        // Lets 300 ms of delayed work run after the courier tap, so the chooser has set its result
        // before that result is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // Activities built by hand receive no result on their own, so the chooser's code and data
        // are passed to the form with the chooser intent as the request.
        shadowOf(form).receiveResult(chooser, shadowOf(couriers).getResultCode(), shadowOf(couriers).getResultIntent());
        ((android.widget.EditText) form.findViewById(R.id.add_bank_card_no)).setText("ZT2002");
        // The form sends the courier and the waybill number typed at step 791, and finishes once
        // the shipment is accepted.
        UserSession.tap(form.getWindow().getDecorView(), "确认发货"); // PHP 5504
        idleUntil(form::isFinishing);
        assertEquals("发货成功", ShadowToast.getTextOfLatestToast());

        com.sydato.app.bundle.account.model.Store store = new com.sydato.app.bundle.account.model.Store();
        store.setStoreId(UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d").getUserId());
        AccountManager.getInstance().setStore(store); // the seller centre keeps his store (the receipt's analytics read it)
        RefundDetailActivity seller = Robolectric.buildActivity(RefundDetailActivity.class, RefundDetailActivity.getIntent(app, "5102", refundId, true)).setup().get();
        TextView status = seller.findViewById(R.id.refund_info_text_status);
        // The seller's status becomes 等待卖家收货 only after the shipment from step 792 is on record,
        // with the courier and waybill shown below it.
        idleUntil(() -> "等待卖家收货".equals(status.getText().toString()));
        assertEquals("中通快递", ((TextView) seller.findViewById(R.id.order_detail_express_status)).getText().toString());
        assertEquals("运单编号：ZT2002", ((TextView) seller.findViewById(R.id.order_detail_express_time)).getText().toString());
        assertEquals("需要寄回", ((TextView) seller.findViewById(R.id.refund_info_return_goods)).getText().toString());
        TextView receive = seller.findViewById(R.id.btn_go_to_order_detail_1);
        assertEquals("已收到货，同意退款", receive.getText().toString());
        ((android.widget.ListView) seller.findViewById(R.id.goods_listview)).setSelection(99);
        idleUntil(receive::isShown);
        UserSession.tap(receive);
        // Confirms receipt in the dialog, after which the detail loads again and its status turns
        // to 退款成功.
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"); // PHP 7206
        idleUntil(() -> "退款成功".equals(status.getText().toString()));
        assertEquals("退款成功", status.getText().toString());
    }

    /** buyer01's seeded RF9001 (5202), its goods on their way back: the detail shows the waybill, its proof opens big (/goods/bigImage). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWaybillsProofOpensBig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets up UserSession's routing before the tap, because the proof opens its image page
        // through a route.
        UserSession.routes(app);
        UserSession.login(app, "13800000001", "599538e836c19acb740e1866615bab80");
        RefundDetailActivity detail = Robolectric.buildActivity(RefundDetailActivity.class, RefundDetailActivity.getIntent(app, "5202", "RF9001", false)).setup().get();
        TextView courier = detail.findViewById(R.id.order_detail_express_status);
        idleUntil(() -> "顺丰速运".equals(courier.getText().toString()));
        assertEquals("顺丰速运", courier.getText().toString());
        assertEquals("运单编号：SF2202", ((TextView) detail.findViewById(R.id.order_detail_express_time)).getText().toString());
        // Drops any intents already started, so the next one read is the image page the proof tap
        // starts.
        shadowOf(app).clearNextStartedActivities();
        UserSession.tap(detail.findViewById(R.id.ll_logistics_proof));
        android.content.Intent[] big = new android.content.Intent[1];
        UserSession.idleUntil(() -> (big[0] = shadowOf(app).getNextStartedActivity()) != null); // ARouter's interceptors run off the main thread
        assertEquals(com.belreren.ui.activity.ImageBrowseActivity.class.getName(), big[0].getComponent().getClassName());
        // The single photo passed to the image page is the waybill picture's address on the
        // server's base URL.
        assertEquals(java.util.Collections.singletonList(StubServer.baseUrl() + "/launch/waybill.png"), big[0].getStringArrayListExtra("photoList"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSellerAgreesAndTheRefundIsMade() throws Exception {
        // sellersDetail() has already created the refund and scrolled the seller's page to its
        // agree button.
        RefundDetailActivity activity = sellersDetail().get();
        UserSession.tap(activity.findViewById(R.id.btn_go_to_order_detail_1));
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"); // PHP 7201, then the detail again
        TextView status = activity.findViewById(R.id.refund_info_text_status);
        idleUntil(() -> "退款成功".equals(status.getText().toString()));
        assertEquals("退款成功", status.getText().toString());
        // After the refund succeeds, the same first button changes role and now leads to the
        // original order.
        assertEquals("原订单详情", ((TextView) activity.findViewById(R.id.btn_go_to_order_detail_1)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSellerRefusesWithHisReason() throws Exception {
        // The controller is kept so the detail can be paused and resumed after the refusal, which
        // makes it read the refund again.
        ActivityController<RefundDetailActivity> controller = sellersDetail();
        RefundDetailActivity activity = controller.get();
        UserSession.tap(activity.getWindow().getDecorView(), "拒绝退款");
        // Confirms the refusal in the dialog, which starts the refusal form read below from the
        // detail's started intents.
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "狠心拒绝");
        RefuseRefundActivity refuse = Robolectric.buildActivity(RefuseRefundActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) refuse.findViewById(R.id.et_refuse_refund_reason)).setText("商品已发出");
        UserSession.tap(refuse.findViewById(R.id.tv_refuse_refund_submit)); // PHP 7202
        // The form finishes after the server accepts the refusal and shows the toast checked next.
        idleUntil(refuse::isFinishing);
        assertEquals("已拒绝退款", ShadowToast.getTextOfLatestToast());

        controller.pause().resume(); // back on the detail, read again
        TextView status = activity.findViewById(R.id.refund_info_text_status);
        // After the resume at step 861, the status reads the refusal only once the reloaded detail
        // has arrived.
        idleUntil(() -> "卖家拒绝退款".equals(status.getText().toString()));
        assertEquals("卖家拒绝退款", status.getText().toString());
        ((android.widget.ListView) activity.findViewById(R.id.goods_listview)).setSelection(0); // the details, above the goods
        // The refusal reason appears in the details above the goods, so the list is scrolled to
        // its top before searching.
        idleUntil(() -> UserSession.shows(activity.getWindow().getDecorView(), "商品已发出"));
        assertTrue(UserSession.shows(activity.getWindow().getDecorView(), "商品已发出")); // under the refund's result
    }
}
