package com.galvito.pilaipiwang.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.PPBlackListManager;
import com.galvito.pilaipiwang.R;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import com.galvito.pilaipiwang.ui.dialog.live.PPLiveWaitPayOrderSheet;
import com.galvito.pilaipiwang.model.live.LiveOrderModel;
import com.galvito.pilaipiwang.net.OrderApi;
import com.galvito.pilaipiwang.ui.dialog.common.CommandDialog;
import com.galvito.pilaipiwang.ui.dialog.share.LiveShareDialog;
import com.galvito.pilaipiwang.ui.dialog.live.FullReduceDialog;
import com.galvito.pilaipiwang.ui.dialog.live.LiveGoldWelfareDialog;
import com.galvito.pilaipiwang.ui.view.live.LiveRedPackView;
import com.galvito.pilaipiwang.util.intent.PPIntentUtils;
import com.galvito.pilaipiwang.wxapi.WXEntryActivity;
import com.sydato.module.live.dialog.LiveFollowCouponDialog;
import com.sydato.module.live.dialog.LiveGoodsListSheet;
import com.sydato.net.CmdApi;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** A buyer enters a room that is live (as the app opens it: the room asked of the server, then the watch screen) and follows its store there. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomEnterTest {

    /** Before the app is made: MyApp's start-up request then goes to the stand-in, not the default host. */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /**
     * ButtonClickUtils keeps the last click's time for the JVM, and Robolectric's clock starts anew each
     * test: a click of an earlier test can lie "ahead" and swallow this test's clicks as double clicks.
     */
    @Before
    public void forgetEarlierClicks() throws Exception {
        UserSession.forgetLastClick();
    }

    /** The stand-in again with its seeded store, for a test that changes what others read. */
    private static void freshStandIn() throws Exception {
        StubServer.stop();
        StubServer.start();
    }

    private static void runFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Opens room 4001 as the app does: the room asked of the server, then the watch screen with it. */
    private static LiveRoomWatchActivity enterRoom() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        V2TIMManager.getInstance().initSDK(app, 1400000001, new V2TIMSDKConfig());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> opened = new AtomicReference<>();
        PPIntentUtils.toLiveRoomPage(from, "4001", "test", new PPIntentUtils.OnSkipListener() {
            @Override
            public void onSuccess() {
                opened.set(true);
            }

            @Override
            public void onFail(String msg) {
                opened.set(false);
            }
        });
        for (int i = 0; i < 100 && opened.get() == null; i++) {
            runFor(50);
        }
        assertTrue(opened.get());
        Intent toRoom = shadowOf(from).getNextStartedActivity();
        LiveRoomWatchActivity room = Robolectric.buildActivity(LiveRoomWatchActivity.class, toRoom).setup().get();
        runFor(1000);
        return room;
    }

    @Test
    public void liveRoomOpensOnItsRoomPage() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        LiveRoomWatchActivity room = enterRoom();
        assertFalse(room.isFinishing());
        Fragment page = null;
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveRoomFragment) {
                page = f;
            }
        }
        assertNotNull(page);
        assertTrue(page.isResumed());
        Live shown = null;
        for (String key : page.getArguments().keySet()) {
            if (page.getArguments().get(key) instanceof Live) {
                shown = (Live) page.getArguments().get(key);
            }
        }
        assertEquals("4001", shown.getRoomID());
        assertEquals("128", ((TextView) room.findViewById(R.id.tv_room_views)).getText().toString()); // its viewers
    }

    /** A room list is open on the watch screen; the buyer then opens another room (as the preview window and PPIntentUtil do: the same screen gets the new intent): that room is the one shown. */
    @Test
    public void aRoomOpenedWhileAListOfRoomsIsOnTheWatchScreenIsTheOneShown() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        V2TIMManager.getInstance().initSDK(app, 1400000001, new V2TIMSDKConfig());
        com.google.gson.Gson gson = new com.google.gson.Gson();
        java.util.ArrayList<Live> rooms = new java.util.ArrayList<>(); // as the live list hands its rows
        rooms.add(gson.fromJson("{\"roomId\":\"4002\",\"storeId\":\"2002\",\"liveStatus\":\"1\",\"groupid\":\"g4002\",\"roomName\":\"Knitwear week\"}", Live.class));
        org.robolectric.android.controller.ActivityController<LiveRoomWatchActivity> opened = Robolectric.buildActivity(LiveRoomWatchActivity.class,
                LiveRoomWatchActivity.getIntent(app, rooms, "直播列表")).setup();
        runFor(1000);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Live other = gson.fromJson("{\"roomId\":\"4001\",\"storeId\":\"2001\",\"liveStatus\":\"1\",\"groupid\":\"g4001\",\"roomName\":\"New dresses\"}", Live.class);
        com.galvito.pilaipiwang.util.intent.PPIntentUtil.toLiveActivity(from, other, "test");
        Intent toRoom = shadowOf(from).getNextStartedActivity();
        opened.pause().newIntent(toRoom).resume();
        runFor(1000);

        LiveRoomWatchActivity room = opened.get();
        assertFalse(room.isFinishing());
        Live shown = null;
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveRoomFragment && f.isResumed() && f.getView() != null && f.getView().isShown()) {
                for (String key : f.getArguments().keySet()) {
                    if (f.getArguments().get(key) instanceof Live) {
                        shown = (Live) f.getArguments().get(key);
                    }
                }
            }
        }
        assertNotNull(shown);
        assertEquals("4001", shown.getRoomID());
    }

    @Test
    public void buyerFollowsTheStoreFromItsRoomAndGetsItsFollowCoupon() throws Exception {
        freshStandIn(); // no follows, no coupons received
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        User buyer = UserSession.login(app, "13800000001", "597c78493618f246139fd7b3ece79bbc");

        LiveRoomWatchActivity room = enterRoom();
        V2TIMManager.getInstance().login(buyer.getUserId(), buyer.getUserSig(), null); // the room's chat: the follow is told there
        View followForCoupon = room.findViewById(R.id.v_store_follow_coupon); // the room offers a coupon for following
        assertEquals(View.VISIBLE, followForCoupon.getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.tv_store_follow).getVisibility());
        followForCoupon.performClick();
        runFor(1000);
        assertTrue(ShadowToast.showedToast("关注成功"));
        assertEquals(View.GONE, followForCoupon.getVisibility());
        assertFalse(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("消息发生失败"));
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertTrue(coupon instanceof LiveFollowCouponDialog);
        assertEquals("10.00", ((TextView) coupon.findViewById(R.id.tv_coupon_amount)).getText().toString());

        room = enterRoom(); // again: followed, so neither follow view shows
        assertEquals(View.GONE, room.findViewById(R.id.tv_store_follow).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.v_store_follow_coupon).getVisibility());
        AccountManager.getInstance().setUser(null);
    }

    @Test
    public void roomsGoodsListAndCouponsAreOnTheSignedJavaHost() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        LiveRoomWatchActivity room = enterRoom();
        assertNull(PPBlackListManager.get().getBlackConfig()); // the platform blacklist the room loads: signed, stays unset
        room.findViewById(R.id.pp_live_play_goods).performClick(); // the goods cards' sheet, with the store's coupons
        runFor(1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LiveGoodsListSheet);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());

        Dialog goodsSheet = ShadowDialog.getLatestDialog();
        room.findViewById(R.id.rl_store_coupon_container).performClick(); // the store's coupons: no list, no sheet
        runFor(1000);
        assertSame(goodsSheet, ShadowDialog.getLatestDialog());
    }

    /**
     * The store's coupons on the room's goods sheet (a signed read, so the list is handed to the sheet as its read
     * would): each coupon is a cell of the sheet's coupon strip, laid out side by side within the strip (the strip
     * does not scroll, so a cell as wide as the strip hid the rest), not yet taken first, and the one already taken
     * carries its 已领 mark.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGoodsSheetsCouponStripShowsEachCouponAndMarksTheOneTaken() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        LiveRoomWatchActivity room = enterRoom();
        room.findViewById(R.id.pp_live_play_goods).performClick();
        runFor(1000);
        LiveGoodsListSheet sheet = (LiveGoodsListSheet) ShadowDialog.getLatestDialog();

        java.util.List<com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel> coupons = new java.util.ArrayList<>();
        for (int amount : new int[]{10, 5, 8}) {
            com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel coupon = new com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel();
            coupon.setDiscountAmountText("¥" + amount);
            coupon.setDesc("满" + amount * 10 + "可用");
            coupon.setReceive(amount == 10);
            coupons.add(coupon);
        }
        java.lang.reflect.Method show = LiveGoodsListSheet.class.getDeclaredMethod("onShowStoreCouponView", java.util.List.class);
        show.setAccessible(true);
        show.invoke(sheet, coupons);
        runFor(500);

        RecyclerView strip = sheet.findViewById(R.id.store_coupon_list_view).findViewById(R.id.rv_content);
        assertEquals(3, strip.getChildCount()); // every coupon has its cell on the sheet
        String[] order = {"满50可用", "满80可用", "满100可用"};
        int left = 0;
        for (int i = 0; i < 3; i++) {
            View cell = strip.getChildAt(i);
            assertEquals(order[i], ((TextView) cell.findViewById(R.id.tv_discount_condition)).getText().toString());
            assertTrue(cell.getWidth() > 0 && cell.getLeft() >= left && cell.getRight() <= strip.getWidth());
            left = cell.getRight();
        }
        View mark = strip.getChildAt(2).findViewById(R.id.iv_coupon_status);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertTrue(mark.getWidth() > 0 && ((android.widget.ImageView) mark).getDrawable() != null);
        assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.iv_coupon_status).getVisibility());
        // the sheet's window is see-through: its parts draw what lies behind their words
        UserSession.assertWordsOnOwnBackground(strip, "全部商品");
    }

    /** Moves the clock on (animations, count-downs), a frame at a time. */
    private static void advance(long millis) throws InterruptedException {
        for (long passed = 0; passed < millis; passed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** Plays the labels' enter animations (the store's full reduce, then the red packet), after which each label scales in. */
    private static void playEnterAnimations(LiveRoomWatchActivity room) throws InterruptedException {
        // Robolectric leaves every window GONE (its app never made visible), and Lottie plays only in a shown one: as a device does
        room.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        advance(3000);
    }

    /** Room 4001's red packet, as the buyer sees it once its enter animation has played: the dialog opened when the count-down is over. */
    private static Dialog openRedPacket(LiveRoomWatchActivity room) throws Exception {
        LiveRedPackView pack = room.findViewById(R.id.view_red_pack);
        assertEquals(View.GONE, pack.getVisibility()); // hidden while its enter animation plays
        playEnterAnimations(room);
        assertEquals(View.VISIBLE, pack.getVisibility());
        pack.performClick(); // still counting down
        assertEquals("请继续观看哦", ShadowToast.getTextOfLatestToast());
        advance(16000);
        pack.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LiveGoldWelfareDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void buyerClaimsTheRoomsGoldRedPacket() throws Exception {
        freshStandIn(); // the packet unclaimed
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(app, "13800000001", "597c78493618f246139fd7b3ece79bbc");
        LiveRoomWatchActivity room = enterRoom();
        Dialog welfare = openRedPacket(room);
        welfare.findViewById(R.id.v_get_gold).performClick();
        runFor(1000);
        assertEquals("8", ((TextView) welfare.findViewById(R.id.tv_result_content)).getText().toString());
        assertEquals(View.GONE, room.findViewById(R.id.view_red_pack).getVisibility());
        AccountManager.getInstance().setUser(null);
    }

    @Test
    public void redPacketTakenWhileTheDialogIsOpenShowsItIsGone() throws Exception {
        freshStandIn();
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        User seller = UserSession.login(app, "13800000003", "b83609f284accc69e58e665fa9342fad");
        UserSession.login(app, "13800000001", "597c78493618f246139fd7b3ece79bbc");
        Dialog welfare = openRedPacket(enterRoom());
        AtomicReference<PPResponse> taken = new AtomicReference<>(); // meanwhile another viewer claims the last one, as the dialog does
        new PPRequest().excute(new PPParamSet(CmdApi.createRequest11522(seller, "4001")), taken::set);
        UserSession.idleUntil(() -> taken.get() != null);
        welfare.findViewById(R.id.v_get_gold).performClick(); // refused: the dialog asks the packet's state and shows it gone
        runFor(1000);
        assertEquals("手慢了", ((TextView) welfare.findViewById(R.id.tv_result_content)).getText().toString());
        AccountManager.getInstance().setUser(null);
    }

    @Test
    public void roomShowsItsStoresFullReduceTiersAsTheBuyerHasReachedThem() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(app, "13800000001", "597c78493618f246139fd7b3ece79bbc");
        LiveRoomWatchActivity room = enterRoom();
        View label = room.findViewById(R.id.pp_live_play_full_reduce);
        assertEquals(View.GONE, label.getVisibility()); // hidden while its enter animation plays
        playEnterAnimations(room);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("返20", ((TextView) room.findViewById(R.id.tv_show_return_full_price)).getText().toString());

        label.performClick();
        runFor(1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FullReduceDialog);
        RecyclerView tiers = ShadowDialog.getLatestDialog().findViewById(R.id.recycle_view);
        tiers.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        tiers.layout(0, 0, 480, 800);
        // the buyer's paid order there (59.00) reaches the first tier only
        assertEquals("已满足", ((TextView) tiers.getChildAt(0).findViewById(R.id.tv_full_reduce_condition_value)).getText().toString());
        assertEquals("未满足", ((TextView) tiers.getChildAt(1).findViewById(R.id.tv_full_reduce_condition_value)).getText().toString());
        AccountManager.getInstance().setUser(null);
    }

    /** The room's share sheet, from its share control's word. */
    private static View shareSheet(LiveRoomWatchActivity room) throws InterruptedException {
        UserSession.tap(room.getWindow().getDecorView(), "分享");
        runFor(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LiveShareDialog);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRoomsShareCouponIsClaimedOnceAfterSharingAndThenReadsAsHeld() throws Exception {
        freshStandIn(); // no coupons received
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(app, "13800000001", "597c78493618f246139fd7b3ece79bbc");
        LiveRoomWatchActivity earlier = enterRoom(); // still open from before the claim
        LiveRoomWatchActivity room = enterRoom();
        View sheet = shareSheet(room);
        assertTrue(UserSession.shows(sheet, "分享后领取"));
        WXEntryActivity wechat = Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)).setup().get();
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp(); // WeChat tells the app the room was shared
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        wechat.onResp(shared);
        runFor(300);
        UserSession.tap(sheet, "点击领取"); // PHP 31002
        runFor(1000);
        assertTrue(UserSession.shows(sheet, "已领取"));

        UserSession.tap(shareSheet(earlier), "点击领取"); // offered there again: refused with its words
        runFor(1000);
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());

        LiveRoomWatchActivity again = enterRoom(); // entered again: held (PHP 31103)
        View shareCoupon = again.findViewById(R.id.pp_live_play_menu_share_coupon); // the share control reads 分享 ¥10
        assertNotNull(UserSession.find(shareCoupon, "分享"));
        assertNotNull(UserSession.find(shareCoupon, "¥10"));
        sheet = shareSheet(again);
        TextView held = (TextView) UserSession.find(sheet, "已领取");
        ViewGroup info = (ViewGroup) held.getParent();
        View mark = sheet.findViewById(R.id.iv_coupon_state);
        assertTrue(mark.isShown() && info.indexOfChild(mark) < info.indexOfChild(held)); // the held mark drawn under the button's words
        AccountManager.getInstance().setUser(null);
    }

    @Test
    public void roomSharedByItsCommandOpensFromTheMainScreen() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(app, "13800000001", "597c78493618f246139fd7b3ece79bbc"); // a signed-in buyer is offered the room's share coupon (31103)
        LiveRoomWatchActivity room = enterRoom();
        room.findViewById(R.id.v_live_share).performClick();
        runFor(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LiveShareDialog);
        TextView coupon = ShadowDialog.getLatestDialog().findViewById(R.id.tv_get_coupon); // the room's share coupon: white words on the accent fill
        assertEquals("分享后领取", coupon.getText().toString());
        assertEquals(0xFFF9325A, ((android.graphics.drawable.ColorDrawable) coupon.getBackground()).getColor());
        ShadowDialog.getLatestDialog().findViewById(R.id.share_command).performClick();
        runFor(1000);
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("pp_"));

        UserSession.routeFromThisApp(app);
        Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(app, false)).setup();
        advance(1000); // the main screen looks at the clipboard a second after it shows
        runFor(1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommandDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            runFor(50); // the route's interceptors run off the main thread
        }
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveRoomWatchProxyActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("4001", routed.getStringExtra("roomId"));
        AccountManager.getInstance().setUser(null);
    }

    /** The room's logic page, wherever the room nests it. */
    private static LiveRoomLogicFragment logicPage(java.util.List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof LiveRoomLogicFragment) return (LiveRoomLogicFragment) f;
            LiveRoomLogicFragment inner = logicPage(f.getChildFragmentManager().getFragments());
            if (inner != null) return inner;
        }
        return null;
    }

    /** Hands the sheet's order read (signed) orders from..to (商品i, one goods each) as that page's answer. */
    private static void handOrders(PPLiveWaitPayOrderSheet sheet, int page, int from, int to) throws Exception {
        java.util.ArrayList<LiveOrderModel> orders = new java.util.ArrayList<>();
        for (int i = from; i <= to; i++) {
            orders.add(new com.google.gson.Gson().fromJson("{\"id\":\"o" + i + "\",\"total\":\"1\",\"payAmount\":1000,"
                    + "\"orderGoodsList\":[{\"goodsName\":\"商品" + i + "\",\"goodsPrice\":1000}]}", LiveOrderModel.class));
        }
        PPParamSet.Param read = OrderApi.createLiveOrderParam("2001", page);
        ListPages.hand(PPLiveWaitPayOrderSheet.class, "loadOrderList$lambda$0", sheet, read, ListPages.answer(read.getTag(), orders));
    }

    /** 待付款订单 (a count of 18 as the room's read would give it): 15 orders, the rest at the list's end; a pull reads them again and the list pages to its end again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theUnpaidOrdersSheetListsPageByPageAndAPullReadsThemAgain() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(app, "13800000001", "597c78493618f246139fd7b3ece79bbc");
        LiveRoomWatchActivity room = enterRoom();
        logicPage(room.getSupportFragmentManager().getFragments()).onShowUnPaidOrder(18);
        ShadowToast.reset();
        UserSession.tap(room.findViewById(R.id.pp_live_order));
        UserSession.idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        PPLiveWaitPayOrderSheet sheet = (PPLiveWaitPayOrderSheet) ShadowDialog.getLatestDialog();
        handOrders(sheet, 0, 1, 15);
        RecyclerView rows = sheet.findViewById(R.id.rv_live_order);
        View window = sheet.getWindow().getDecorView();
        assertTrue(UserSession.shows(window, "待付款订单(18)") && UserSession.shows(window, "商品1"));
        ShadowToast.reset();
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) ListPages.drag(rows, true);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // the next page asked at the list's end
        handOrders(sheet, 1, 16, 18);
        ListPages.drag(rows, true);
        assertTrue(UserSession.shows(window, "商品18"));
        ListPages.drag(rows, true);
        handOrders(sheet, 2, 19, 18); // an empty page: the list's end
        ShadowToast.reset();
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) ListPages.drag(rows, false);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // the pull reads the first page again
        handOrders(sheet, 0, 0, 14);
        assertTrue(UserSession.shows(window, "商品0"));
        ShadowToast.reset();
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) ListPages.drag(rows, true);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // after the pull the next page is asked again
        handOrders(sheet, 1, 15, 17);
        ListPages.drag(rows, true);
        assertTrue(UserSession.shows(window, "商品17"));
        sheet.dismiss();
        AccountManager.getInstance().setUser(null);
    }
}
