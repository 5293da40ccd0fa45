package com.galvito.pilaipiwang.ui.activity.live.sellerlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.model.live.ModifyGoodsSortModel;
import com.galvito.pilaipiwang.model.live.SellerLiveGoodsCountModel;
import com.galvito.pilaipiwang.ui.dialog.live.LiveModifyGoodsNumDialog;
import com.galvito.pilaipiwang.ui.dialog.live.seller.LiveModifyOrderPriceSheet;
import com.galvito.pilaipiwang.ui.dialog.live.seller.SellerLiveGoodsListSheet;
import com.galvito.pilaipiwang.ui.dialog.live.seller.LiveModifyStockSheet;
import com.galvito.pilaipiwang.ui.dialog.live.seller.SellerLiveOrderSheet;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.model.live.SellerLiveModel;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.google.gson.Gson;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.module.live.model.LiveRoomGoodsModel;
import com.sydato.net.LiveApi;
import com.tencent.live2.V2TXLivePusher;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.time.Duration;

/**
 * The seller's live room: its detail is on the signed Java host (the room closes with the error); opened
 * with a live, it pushes on the pusher stand-in, past its socket's signing failure; its stock sheet, drawn,
 * lists a goods' specs from the server stand-in; its order sheet lists the store's orders by tab, and changes an unpaid
 * one's price by touch, then cancels it; its goods sheet (its reads signed Java-host requests, their answers handed to
 * its own callbacks) draws its rows readable, loads the next page at its end, and changes a goods' number through 更多.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SellerLiveRoomTest {

    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /** ButtonClickUtils keeps the last click's time for the JVM; Robolectric's clock starts anew each test. */
    @Before
    public void forgetEarlierClicks() throws Exception {
        UserSession.forgetLastClick();
    }

    private static void runFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void roomWhoseDetailIsSignedClosesWithTheSigningError() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        SellerLiveProxyActivity proxy = Robolectric.buildActivity(SellerLiveProxyActivity.class,
                SellerLiveProxyActivity.getIntentByMobileLive(app, "4001", true)).setup().get();
        for (int i = 0; i < 60 && !proxy.isFinishing(); i++) {
            runFor(50);
        }
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        assertTrue(proxy.isFinishing());
        assertEquals(null, shadowOf(proxy).getNextStartedActivity());
    }

    private static SellerLivePushActivity openTheRoomWithItsLive() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        ShadowEnvironment.addExternalDir(new File(app.getFilesDir(), "sdcard").getPath()); // all-files access needs one
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        SellerLiveModel live = new SellerLiveModel(); // as the proxy passes it on
        live.setRoomId("4001");
        live.setStoreId("2001");
        live.setStoreName("Seller One");
        live.setPushUrls("rtmp://push.example/live/4001");
        SellerLivePushActivity room = Robolectric.buildActivity(SellerLivePushActivity.class,
                SellerLivePushActivity.getIntent(app, live, true)).setup().get();
        runFor(500);
        return room;
    }

    @Test
    public void roomOpenedWithItsLiveGoesOnPushingPastItsSocketsSigningFailure() throws Exception {
        SellerLivePushActivity room = openTheRoomWithItsLive();
        Field pusher = SellerLivePushActivity.class.getDeclaredField("mLivePusher");
        pusher.setAccessible(true);
        assertEquals(1, ((V2TXLivePusher) pusher.get(room)).isPushing());
        // at 10 s the room opens its socket, signed with the key this host lacks: no socket, still pushing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        runFor(200);
        Field socket = SellerLivePushActivity.class.getDeclaredField("mWebSocketWraper");
        socket.setAccessible(true);
        assertEquals(null, socket.get(room));
        assertEquals(1, ((V2TXLivePusher) pusher.get(room)).isPushing());
        assertFalse(room.isFinishing());
        // over the picture: the menu, goods and orders, close, chat bar, store name and counts, shown with a size
        for (int id : new int[]{R.id.v_live_menu, R.id.fl_live_goods_list, R.id.fl_live_order_list, R.id.iv_live_room_close,
                R.id.tv_live_chat_input_bar, R.id.tv_store_name, R.id.tv_room_views, R.id.tv_live_goods_list}) {
            View control = room.findViewById(id);
            assertTrue(control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        }
    }

    @Test
    public void theStockSheetListsTheGoodsSpecsWithTheirStock() throws Exception {
        SellerLivePushActivity room = openTheRoomWithItsLive();
        UserSession.login(room.getApplication(), "13800000003", "b83609f284accc69e58e665fa9342fad");
        // as the room's goods sheet opens it for its goods 3001
        LiveModifyStockSheet sheet = new LiveModifyStockSheet(room, "4001", "3001");
        sheet.setGoodsExtsData("1", "3001");
        sheet.showByLoadData();
        runFor(1000);
        assertTrue(ShadowDialog.getLatestDialog() == sheet);
        assertEquals("Cotton dress", ((TextView) sheet.findViewById(R.id.tv_goods_name)).getText().toString());
        RecyclerView specs = sheet.findViewById(R.id.rv_spec_stock);
        assertEquals(2, specs.getAdapter().getItemCount());
        View row = specs.getChildAt(1);
        assertTrue(row.getWidth() > 0 && row.getHeight() > 0);
        assertEquals("RedM", ((TextView) row.findViewById(R.id.tv_spec_name)).getText().toString());
        TextView number = row.findViewById(R.id.et_spec_num);
        assertEquals("80", number.getText().toString());
        tap(row.findViewById(R.id.iv_add));
        assertEquals("81", number.getText().toString());

        // saving the stock is on the signed Java host
        TextView submit = sheet.findViewById(R.id.tv_submit);
        assertEquals("提交", submit.getText().toString());
        tap(submit);
        runFor(500);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
    }

    /** Waits, the clock going on (the sheet's refresh runs after its pull animation), until done. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the sheet lists n orders and has no read running (its tabs wait for that), the next page's read included. */
    private static void listed(SellerLiveOrderSheet sheet, BaseQuickAdapter<?, ?> rows, int n) throws Exception {
        Field loading = SellerLiveOrderSheet.class.getDeclaredField("mIsDataLoading");
        loading.setAccessible(true);
        waitFor(() -> rows.getData().size() == n);
        runFor(300);
        waitFor(() -> { try { return !loading.getBoolean(sheet); } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        assertEquals(n, rows.getData().size());
    }

    @Test
    public void theOrderSheetListsTheStoresOrdersByTabAndChangesAnUnpaidOnesPrice() throws Exception {
        SellerLivePushActivity room = openTheRoomWithItsLive();
        UserSession.login(room.getApplication(), "13800000003", "b83609f284accc69e58e665fa9342fad");
        tap(room.findViewById(R.id.fl_live_order_list));
        SellerLiveOrderSheet sheet = (SellerLiveOrderSheet) ShadowDialog.getLatestDialog();
        RecyclerView orders = sheet.findViewById(R.id.rv_live_order);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) orders.getAdapter();
        // 待付款 first: Seller One's unpaid order 5101 (199.00 and 8.00 freight), from the stand-in's store (6501)
        listed(sheet, rows, 1);
        View waitTab = sheet.findViewById(R.id.tv_order_wait), paidTab = sheet.findViewById(R.id.tv_order_success);
        int[] tabAt = new int[2], listAt = new int[2];
        waitTab.getLocationInWindow(tabAt);
        orders.getLocationInWindow(listAt);
        assertTrue(tabAt[1] + waitTab.getHeight() <= listAt[1]);
        assertEquals("5101", ((Order) rows.getData().get(0)).getOrderId());
        tap(paidTab); // its four paid ones
        listed(sheet, rows, 4);
        assertEquals("20", ((Order) rows.getData().get(0)).getStatus());
        tap(waitTab);
        listed(sheet, rows, 1);

        UserSession.tap(orders, "修改价格");
        runFor(300);
        LiveModifyOrderPriceSheet change = (LiveModifyOrderPriceSheet) ShadowDialog.getLatestDialog();
        EditText price = change.findViewById(R.id.live_update_order_price), freight = change.findViewById(R.id.live_update_freight_price);
        assertTrue(UserSession.shows(price, "商品价格") && UserSession.shows(price, "运费") && price.getWidth() > price.getHeight());
        tap(price);
        price.setText("150");
        tap(freight);
        freight.setText("5");
        UserSession.tap(price, "确定");
        waitFor(() -> "修改价格成功".equals(ShadowToast.getTextOfLatestToast()));
        runFor(300);
        assertEquals("155.00", ((Order) rows.getData().get(0)).getOrderAmount());
        // the stand-in's order changed: the tab read again gives it the new amount
        tap(paidTab);
        listed(sheet, rows, 4);
        tap(waitTab);
        listed(sheet, rows, 1);
        assertEquals("155.00", ((Order) rows.getData().get(0)).getOrderAmount());

        // 取消订单 on it, confirmed (5428): it leaves 待付款, and read again the stand-in holds it cancelled, not paid
        UserSession.forgetLastClick();
        UserSession.tap(orders, "取消订单");
        runFor(300);
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        listed(sheet, rows, 0);
        tap(paidTab);
        listed(sheet, rows, 4);
        tap(waitTab);
        listed(sheet, rows, 0);
        sheet.dismiss();
    }

    /** Opens the room's goods sheet by touch; its list read goes to the signed Java host, which this host cannot sign. */
    private static SellerLiveGoodsListSheet openTheGoodsSheet(SellerLivePushActivity room) throws Exception {
        ShadowToast.reset();
        tap(room.findViewById(R.id.fl_live_goods_list));
        SellerLiveGoodsListSheet sheet = (SellerLiveGoodsListSheet) ShadowDialog.getLatestDialog();
        UserSession.idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sheet.isShowing());
        return sheet;
    }

    /** An answer carrying, under each param's tag, the data after it. */
    private static PPResponse answer(Object... paramsAndData) throws Exception {
        PPResponse answer = new PPResponse();
        for (Method put : PPResponse.class.getDeclaredMethods()) { // internal: its name carries the module's
            if (!put.getName().startsWith("putData")) continue;
            put.setAccessible(true);
            for (int i = 0; i < paramsAndData.length; i += 2) {
                put.invoke(answer, ((PPParamSet.Param) paramsAndData[i]).getTag(), paramsAndData[i + 1]);
            }
        }
        return answer;
    }

    /** Hands the sheet's own answer callback (the lambda named callback) what its read would: args as it takes them. */
    private static void hand(String callback, Object... args) throws Exception {
        for (Method method : SellerLiveGoodsListSheet.class.getDeclaredMethods()) {
            if (method.getName().startsWith(callback)) {
                method.setAccessible(true);
                method.invoke(null, args);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the rows are laid out on the next frame
    }

    /** Hands the sheet's page read goods from..to (Goods i, 货号 SNi, number i), as the room's 25 goods. */
    private static void handGoods(SellerLiveGoodsListSheet sheet, int page, int from, int to) throws Exception {
        ArrayList<LiveRoomGoodsModel> goods = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            goods.add(new Gson().fromJson(String.format("{\"goodsId\":\"g%d\",\"description\":\"Goods %d\",\"goodsSn\":\"SN%d\","
                    + "\"retailPrice\":%d,\"sortOrder\":\"%d\",\"ifShow\":1}", i, i, i, 1000 + 100 * i, i), LiveRoomGoodsModel.class));
        }
        PPParamSet.Param list = LiveApi.createLiveGoodsListParam("4001", null, false, page);
        PPParamSet.Param count = LiveApi.INSTANCE.createLiveGoodsCount("4001"), top = LiveApi.INSTANCE.createSellerLiveTopmostParam("4001");
        SellerLiveGoodsCountModel counted = new Gson().fromJson("{\"goodsCount\":25,\"goodsShowCount\":25}", SellerLiveGoodsCountModel.class);
        hand("loadGoodsListData$lambda$", sheet, list, count, top, false, answer(list, goods, count, counted));
    }

    /** A finger drags the list up by most of its height, then lifts. */
    private static void dragUp(View list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f, from = at[1] + list.getHeight() * 0.8f, by = list.getHeight() * 0.6f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i <= 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            MotionEvent e = MotionEvent.obtain(t, t + i * 16L, action, x, from - by * Math.min(i, 10) / 10, 0);
            list.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void theGoodsSheetsRowsAreReadableAndItsEndLoadsTheNextPage() throws Exception {
        SellerLivePushActivity room = openTheRoomWithItsLive();
        UserSession.login(room.getApplication(), "13800000003", "b83609f284accc69e58e665fa9342fad");
        SellerLiveGoodsListSheet sheet = openTheGoodsSheet(room);
        handGoods(sheet, 0, 1, 20);
        View window = sheet.getWindow().getDecorView();
        RecyclerView rows = sheet.findViewById(R.id.rv_goods_content);
        String price = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_goods_price)).getText().toString();
        for (String word : new String[]{"Goods 1", "商品货号：SN1", price, "改库存", "改价", "更多", "录讲解", "推荐"}) {
            UserSession.assertWordsOnOwnBackground(window, word);
        }
        // a finger scrolls to the end of the 20: the next page is asked for (on the signed Java host: refused here)
        ShadowToast.reset();
        for (int i = 0; i < 60 && ShadowToast.getTextOfLatestToast() == null; i++) {
            dragUp(rows);
        }
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        assertFalse(rows.canScrollVertically(1));
        handGoods(sheet, 1, 21, 25);
        dragUp(rows);
        assertEquals(25, rows.getAdapter().getItemCount());
        assertTrue(UserSession.shows(window, "Goods 21"));
        sheet.dismiss();
    }

    @Test
    public void aGoodsNumberChangedThroughMoreIsShownOnItsRow() throws Exception {
        SellerLivePushActivity room = openTheRoomWithItsLive();
        UserSession.login(room.getApplication(), "13800000003", "b83609f284accc69e58e665fa9342fad");
        SellerLiveGoodsListSheet sheet = openTheGoodsSheet(room);
        handGoods(sheet, 0, 1, 3);
        UserSession.tap(sheet.getWindow().getDecorView(), "更多"); // goods 1's
        shadowOf(Looper.getMainLooper()).idle(); // the menu shows over the row once it is laid out
        PopupWindow menu = shadowOf(room.getApplication()).getLatestPopupWindow();
        UserSession.tap(menu.getContentView(), "改序号");
        LiveModifyGoodsNumDialog change = (LiveModifyGoodsNumDialog) ShadowDialog.getLatestDialog();
        EditText number = change.findViewById(R.id.et_goods_sort);
        assertTrue(number.getHint() != null && number.getWidth() > change.getWindow().getDecorView().getWidth() / 2);
        UserSession.tap(number);
        number.setText("30");
        ShadowToast.reset();
        UserSession.tap(number, "确定");
        // the change goes to the signed Java host, which refuses it here: its answer is handed to the sheet as it would come
        UserSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        PPParamSet.Param modify = LiveApi.createLiveGoodsModifyNumParam("4001", "g1", "30", false);
        ModifyGoodsSortModel changed = new Gson().fromJson("{\"curGoodsId\":\"g1\",\"curGoodsSort\":\"30\",\"sortConflict\":false}",
                ModifyGoodsSortModel.class);
        hand("requestModifyGoodsNum$lambda$", sheet, modify, "g1", "30", answer(modify, changed));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // the sheet opened again shows goods 1 with its new number
        assertTrue(openTheGoodsSheet(room) == sheet);
        RecyclerView rows = sheet.findViewById(R.id.rv_goods_content);
        assertEquals("30", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_goods_sort_num)).getText().toString());
        assertTrue(UserSession.shows(sheet.getWindow().getDecorView(), "30"));
        sheet.dismiss();
    }

    @Test
    public void aGoodsTitleChangedThroughMoreIsShownOnItsRow() throws Exception {
        SellerLivePushActivity room = openTheRoomWithItsLive();
        UserSession.login(room.getApplication(), "13800000003", "b83609f284accc69e58e665fa9342fad");
        SellerLiveGoodsListSheet sheet = openTheGoodsSheet(room);
        handGoods(sheet, 0, 1, 3);
        LiveRoomGoodsModel first = (LiveRoomGoodsModel) ((BaseQuickAdapter<?, ?>) ((RecyclerView) sheet.findViewById(R.id.rv_goods_content)).getAdapter()).getData().get(0);
        UserSession.tap(sheet.getWindow().getDecorView(), "更多"); // goods 1's
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(room.getApplication()).getLatestPopupWindow();
        UserSession.tap(menu.getContentView(), "改标题");
        android.app.Dialog change = ShadowDialog.getLatestDialog();
        EditText title = change.findViewById(R.id.et_goods_title);
        UserSession.tap(title);
        title.setText("Spring dress");
        ShadowToast.reset();
        UserSession.tap(change.findViewById(R.id.tv_confirm_btn));
        // the change goes to the signed Java host, which refuses it here: its answer is handed to the sheet as it would come
        UserSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        PPParamSet.Param modify = com.sydato.app.biz.store.net.GoodsApi.createLiveGoodsModifyGoodsTitleParam("g1", "Spring dress");
        com.galvito.pilaipiwang.model.base.ResultData<Boolean> done = new com.galvito.pilaipiwang.model.base.ResultData<>();
        done.setResult(true);
        hand("requestModifyGoodsTitle$lambda$", sheet, modify, first, "Spring dress", answer(modify, done));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // the sheet opened again shows goods 1 with its new title
        assertTrue(openTheGoodsSheet(room) == sheet);
        assertTrue(UserSession.shows(sheet.getWindow().getDecorView(), "Spring dress"));
        sheet.dismiss();
    }

    /** The room's counts (its ticker data) are asked for as it opens and then every 30 s, not at the 10-s ticks between. */
    @Test
    public void theRoomsCountsAreAskedForEveryThirtySeconds() throws Exception {
        SellerLivePushActivity room = openTheRoomWithItsLive();
        TextView views = room.findViewById(R.id.tv_room_views);
        for (int i = 0; i < 40 && !"-观看".equals(views.getText().toString()); i++) {
            runFor(50); // the first counts, on the signed Java host: none here
        }
        assertEquals("-观看", views.getText().toString());
        views.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25)); // the ticks at 10 and 20 s
        runFor(500);
        assertEquals("", views.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the tick at 30 s
        runFor(500);
        assertEquals("-观看", views.getText().toString());
    }

    /** Goods 3002's explanation, started (the presenter's answer) within a second of goods 3001's upload, keeps recording. */
    @Test
    public void anExplanationStartedRightAfterAnUploadKeepsRecording() throws Exception {
        SellerLivePushActivity room = openTheRoomWithItsLive();
        SellerLiveFragment live = null;
        for (androidx.fragment.app.Fragment fragment : room.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SellerLiveFragment) live = (SellerLiveFragment) fragment;
        }
        live.onLiveRecordStart(true, "3001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        live.onLiveRecordCompleted(true, null); // uploaded: 上传成功 shows for a second
        live.onLiveRecordStart(true, "3002");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(room.findViewById(R.id.ll_record_container).isShown());
        assertFalse("00:00".equals(((TextView) room.findViewById(R.id.tv_timer_content)).getText().toString())); // its count runs on
    }

    /** A finger's tap in the middle of a drawn view. */
    private static void tap(View view) {
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t + 50, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
