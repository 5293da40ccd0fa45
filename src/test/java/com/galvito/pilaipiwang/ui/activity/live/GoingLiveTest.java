package com.galvito.pilaipiwang.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.LiveCoveListBean;
import com.galvito.pilaipiwang.model.live.LiveRecordBean;
import com.galvito.pilaipiwang.presenter.live.LiveCoverResultContrat;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.live.prepare.SellerLivePrepareActivity;
import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.ui.fragment.live.LiveCoverFragment;
import com.google.gson.Gson;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.module.live.ui.LiveBeautySettingDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;

/** Going live, drawn: the seller's go-live form and its live records, the live covers, the live goods editor (and its 更多 popup) and the beauty sheet of the camera preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoingLiveTest {

    private MyApp app;

    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /** seller01 (store 2001) logged in as the login page does; ButtonClickUtils forgets earlier tests' clicks. */
    @Before
    public void loginTheSeller() throws Exception {
        UserSession.forgetLastClick();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(app, "13800000003", "b83609f284accc69e58e665fa9342fad");
        Store store = new Store();
        store.setStoreId("2001");
        AccountManager.getInstance().setStore(store);
    }

    private static void runFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** A finger's tap in the middle of a drawn view, which shows its word. */
    private static void tap(View view, String word) {
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        assertEquals(word, ((TextView) view).getText().toString());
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

    @Test
    public void theGoLiveFormRefusesToGoOnWithoutACover() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // as the seller centre's go-live entry starts it (once the seller has an approved cover)
        LivePrepareActivity form = Robolectric.buildActivity(LivePrepareActivity.class,
                LivePrepareActivity.getIntent(app)).setup().get();
        runFor(1000); // its covers and saved settings are on the signed Java host: none come

        View followFields = form.findViewById(R.id.ll_follow_discount_content);
        assertEquals(View.GONE, followFields.getVisibility());
        tap(form.findViewById(R.id.cb_follow_discount_switch), "关注优惠券");
        runFor(100);
        assertEquals(View.VISIBLE, followFields.getVisibility());

        tap(form.findViewById(R.id.tv_submit), "提交");
        runFor(300);
        assertEquals("请选择直播封面", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** Hands the records' read (signed) records from..to (第i场) as the page it asked for. */
    private void handRecords(LiveRecordActivity records, int from, int to) throws Exception {
        ArrayList<LiveRecordBean> rows = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            rows.add(new Gson().fromJson("{\"roomName\":\"第" + i + "场\",\"liveBtime\":1600000000,\"liveEtime\":1600003600,\"roomCover\":\"" + StubServer.baseUrl() + "/launch/cover" + i + ".png\"}", LiveRecordBean.class));
        }
        Method answered = LiveRecordActivity.class.getDeclaredMethod("lambda$loadData$0", PPResponse.class);
        answered.setAccessible(true);
        answered.invoke(records, ListPages.answer("/live/broadcasting/queryLiveRecord", rows));
        runFor(300);
    }

    /** The go-live page's 直播记录: its error fills the list's room; 15 records a page as the list's end is reached; a pull reads them again. */
    @Test
    public void theLiveRecordsComePageByPageAndAPullReadsThemAgain() throws Exception {
        LivePrepareActivity form = Robolectric.buildActivity(LivePrepareActivity.class, LivePrepareActivity.getIntent(app)).setup().get();
        runFor(1000);
        UserSession.tap(form.getWindow().getDecorView(), "直播记录"); // the top bar's only control
        LiveRecordActivity records = Robolectric.buildActivity(LiveRecordActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        runFor(1000);
        View window = records.getWindow().getDecorView(), list = records.findViewById(R.id.recyclerview), area = records.findViewById(R.id.refreshlayout);
        View error = (View) UserSession.find(window, "加载失败").getParent();
        assertTrue(error.getWidth() == area.getWidth() && error.getHeight() == area.getHeight());
        handRecords(records, 1, 15);
        ShadowToast.reset();
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) ListPages.drag(list, true);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // the next page asked at the list's end
        handRecords(records, 16, 18);
        ShadowToast.reset();
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) ListPages.drag(list, true);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // and the page after it
        handRecords(records, 19, 18); // none: the list's end
        assertTrue(UserSession.shows(window, "第18场"));
        ShadowToast.reset();
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) ListPages.drag(list, false);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // the pull reads the first page again
        handRecords(records, 0, 14);
        assertTrue(UserSession.shows(window, "第0场"));
        View row = (View) UserSession.find(window, "第0场").getParent(); // its cover, as served: one colour
        assertTrue(ListPages.painted(row.findViewById(R.id.sdv_avater), 0xFFE84A5F));
    }

    /** Hands the 待审核 tab's read (signed) count covers as the page it asked for. */
    private void handCovers(LiveCoverFragment page, int count) throws Exception {
        ArrayList<LiveCoveListBean> covers = new ArrayList<>();
        for (int i = 0; i < count; i++) covers.add(new Gson().fromJson("{\"id\":\"c" + i + "\",\"verifyStatus\":0}", LiveCoveListBean.class));
        ListPages.hand(LiveCoverResultContrat.Presenter.class, "loadLiveCoveData$lambda$0", ReflectionHelpers.getField(page, "mPresenter"),
                "/live/cover/getToApprovalCovers", ListPages.answer("/live/cover/getToApprovalCovers", covers));
    }

    /** 直播封面 (as the seller centre starts it once the exam read lets it): its empty state fills the list's room; 10 covers a page as the list's end is reached. */
    @Test
    public void theLiveCoversComePageByPageAndAPullReadsThemAgain() throws Exception {
        org.robolectric.android.controller.ActivityController<LiveCoverActivity> opened = Robolectric.buildActivity(LiveCoverActivity.class, new Intent(app, LiveCoverActivity.class)).setup();
        LiveCoverActivity covers = opened.get();
        runFor(1000);
        LiveCoverFragment page = (LiveCoverFragment) covers.getMFragments().get(0);
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        View area = page.getView().findViewById(R.id.refresh_replacemert), empty = (View) UserSession.find(page.getView(), "暂无数据").getParent();
        assertTrue(empty.getWidth() == area.getWidth() && empty.getHeight() == area.getHeight());
        handCovers(page, 10);
        ListPages.drag(list, false); // a pull reads the first page again (the failed first read had ended the list)
        handCovers(page, 10);
        for (int i = 0; i < 30 && list.canScrollVertically(1); i++) ListPages.drag(list, true);
        ListPages.drag(list, true); // pulled up at its end: the next page is asked
        handCovers(page, 3);
        ListPages.drag(list, true);
        View last = list.getLayoutManager().findViewByPosition(12);
        assertTrue(last != null && last.isShown() && last.getBottom() <= list.getHeight());
        UserSession.tap(covers.getWindow().getDecorView(), "上传封面"); // and back: the first page is read again, each cover once
        assertEquals(LiveUpCoverActivity.class.getName(), shadowOf(covers).getNextStartedActivity().getComponent().getClassName());
        opened.pause().stop().restart().start().resume();
        handCovers(page, 10);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void theLiveGoodsEditorOpensByItsRouteAndRefusesFewerThanThreeGoods() throws Exception {
        EditLiveGoodsActivity editor = openTheEditor();
        // the room's goods so far are on the signed Java host
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());

        tap(editor.findViewById(R.id.tv_submit), "提交");
        assertEquals("直播商品不能少于3款", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void theEditorsMorePopupOffersItsFourRowsAndBatchDeleteSwitchesTheEditor() throws Exception {
        EditLiveGoodsActivity editor = openTheEditor();
        UserSession.tap(editor.getWindow().getDecorView(), "更多");
        runFor(300);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        float minHeight = 44 * app.getResources().getDisplayMetrics().density - 1;
        for (String row : new String[]{"添加商品", "添加历史商品", "批量删除", "清空序号"}) {
            assertTrue(row, UserSession.shows(popup, row) && UserSession.find(popup.getRootView(), row).getHeight() >= minHeight);
        }
        UserSession.tap(popup, "批量删除");
        runFor(300);
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertTrue(UserSession.shows(editor.getWindow().getDecorView(), "完成")); // the editor is in its delete state
        assertFalse(UserSession.shows(editor.getWindow().getDecorView(), "更多"));
    }

    private EditLiveGoodsActivity openTheEditor() throws Exception {
        UserSession.routeFromThisApp(app);
        ARouter.getInstance().build("/goods/live/editGoods").navigation();
        Intent routed = null;
        for (int i = 0; i < 100 && routed == null; i++) { // the route's interceptors run off the main thread
            runFor(50);
            routed = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(EditLiveGoodsActivity.class.getName(), routed.getComponent().getClassName());
        EditLiveGoodsActivity editor = Robolectric.buildActivity(EditLiveGoodsActivity.class, routed).setup().get();
        runFor(1000);
        return editor;
    }

    @Test
    public void theCameraPreviewsBeautySheetShowsItsTabs() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // as the go-live form opens it once saved
        SellerLivePrepareActivity preview = Robolectric.buildActivity(SellerLivePrepareActivity.class,
                new Intent(app, SellerLivePrepareActivity.class)).setup().get();
        runFor(1000);
        // the beauty engine's licence is on the signed Java host: the preview's beauty button says so
        tap(preview.findViewById(R.id.tv_live_beauty), "美颜");
        assertEquals("美颜初始化失败", ShadowToast.getTextOfLatestToast());

        // the sheet as the preview makes it once the engine is licensed
        LiveBeautySettingDialog sheet = new LiveBeautySettingDialog(preview);
        sheet.show();
        runFor(300);
        TextView beauty = sheet.findViewById(R.id.tv_beauty);
        TextView filter = sheet.findViewById(R.id.tv_filter);
        assertEquals(preview.getColor(R.color.color_FFFFFF), beauty.getCurrentTextColor());
        tap(filter, "滤镜");
        assertEquals(preview.getColor(R.color.color_FFFFFF), filter.getCurrentTextColor());
        assertEquals(preview.getColor(R.color.color_999999), beauty.getCurrentTextColor());
        assertTrue(sheet.findViewById(R.id.rv_beauty).getHeight() > 0);
    }
}
