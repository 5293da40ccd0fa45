package com.galvito.pilaipiwang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.fragment.SellerFragment;
import com.galvito.pilaipiwang.ui.fragment.main.MainIMFragment;
import com.galvito.pilaipiwang.ui.fragment.shopcar.ShopCartFragment;
import com.sydato.app.biz.home.module.classify.ui.HomeLiveFragment;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.module.buyer.ui.BuyerCenterFragment;
import com.sydato.module.home.ui.AllClassifyActivity;
import com.sydato.module.home.ui.MainFragment;
import com.galvito.pilaipiwang.ui.activity.search.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/**
 * The main screen's bottom bar, drawn and touched: each tab has a size and a word, a touch in its
 * bounds opens its page (home, live, messages, cart, the buyer centre) above the bar; a seller gets
 * the seller centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabsTest {

    /** Before the app is made: MyApp's start-up request (the time calibration) then goes to the stand-in, not the default host. */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    private org.robolectric.android.controller.ActivityController<MainActivity> opened;

    @Before
    public void setUp() throws Exception {
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
    }

    @After
    public void tearDown() {
        if (opened != null) opened.pause().stop().destroy();
    }

    private static void runFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /** The tab a user can tap: the one in the bar that shows (the hidden bar holds views of the same ids). */
    private static View shownView(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Rect boundsInWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The words drawn inside the given bounds (shown text views with a size). */
    private static String wordsIn(View view, Rect bounds) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return "";
        }
        String words = view instanceof TextView && bounds.contains(boundsInWindow(view)) ? ((TextView) view).getText().toString() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            words += wordsIn(((ViewGroup) view).getChildAt(i), bounds);
        }
        return words;
    }

    /** A user's touch at the middle of the bounds (a tab, a part of a box), through the window, as the screen gets it. */
    private static void touch(android.app.Activity main, Rect at) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0);
        main.getWindow().getDecorView().dispatchTouchEvent(down);
        main.getWindow().getDecorView().dispatchTouchEvent(up);
    }

    private static void assertShows(MainActivity main, int tab, String word, Class<? extends Fragment> page) throws Exception {
        View view = shownView(main.getWindow().getDecorView(), tab);
        Rect bounds = boundsInWindow(view);
        assertTrue(word + " tab has no size: " + bounds, bounds.width() > 0 && bounds.height() > 0);
        assertTrue(word + " tab shows " + wordsIn(main.getWindow().getDecorView(), bounds), wordsIn(main.getWindow().getDecorView(), bounds).contains(word));
        touch(main, bounds);
        runFor(300);
        Fragment shown = main.getCurrentFragment();
        assertTrue(page.getSimpleName() + " expected, was " + shown, page.isInstance(shown));
        assertTrue(shown.isAdded() && shown.isVisible());
        assertTrue(word + " tab not selected", view.isSelected());
        Rect content = boundsInWindow(main.findViewById(R.id.content));
        assertTrue("the page has no size: " + content, shown.getView().getHeight() > 0 && content.height() > 0);
        assertTrue("the page is not above the bar", content.bottom <= bounds.top);
    }

    /** Logs in with the app's PHP login (8000) against the server stand-in, in the given buyer/seller state. */
    private static void logIn(String phone, String pwdMd5, int state) throws Exception {
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", phone);
        login.put("pwd", pwdMd5);
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        for (int i = 0; i < 50 && answer.get() == null; i++) {
            runFor(100);
        }
        User user = answer.get().getData("8000");
        assertNotNull(user);
        AccountManager.getInstance().setUser(user);
        AccountManager.getInstance().setCurrentUserState(state);
    }

    @Test
    public void loggedInBuyerSwitchesTheTabs() throws Exception {
        logIn("13800000001", "597c78493618f246139fd7b3ece79bbc", 0);
        com.tencent.imsdk.v2.V2TIMManager.getInstance().login("im_chat", com.tencent.imsdk.v2.IMServerStandIn.userSig("im_chat"), null); // another account writes to him
        com.tencent.imsdk.v2.V2TIMManager.getMessageManager().sendMessage(com.tencent.imsdk.v2.V2TIMManager.getMessageManager().createTextMessage("今天有货吗"), "1001", null, 0, false, null, null);
        com.tencent.imsdk.v2.V2TIMManager.getInstance().logout(null); // his phone: the main screen logs him in

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        runFor(500);
        assertTrue(main.getCurrentFragment() instanceof MainFragment);

        assertShows(main, R.id.buyer_btn_live_list, "直播", HomeLiveFragment.class);
        assertShows(main, R.id.pipi_btn_im, "消息", MainIMFragment.class);
        View chats = shownView(main.getWindow().getDecorView(), R.id.rv_conversation); // under the tab's top bar
        assertTrue("the messages list has no size", chats != null && chats.getWidth() > 0 && chats.getHeight() > 0);
        assertTrue("the messages list shows " + wordsIn(chats, boundsInWindow(chats)), wordsIn(chats, boundsInWindow(chats)).contains("im_chat今天有货吗"));
        UserSession.routeFromThisApp(RuntimeEnvironment.getApplication());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        UserSession.tap(main.getWindow().getDecorView(), "平台客服"); // the tab's top bar: its support control, its word beside its picture
        assertEquals("/mine/platform/supportCenter", nextStarted().getStringExtra("route"));
        assertShows(main, R.id.rl_shop_car, "进货车", ShopCartFragment.class);
        assertShows(main, R.id.buyer_btn_mine, "我的", BuyerCenterFragment.class);
        assertShows(main, R.id.buyer_btn_new_style, "首页", MainFragment.class);
    }

    /** The home tab's recommend page: its live section's 查看更多, drawn with a size and its word, opens the live tab by touch (route /shop/mainActivity). */
    @Test
    public void recommendPagesMoreLivesOpensTheLiveTab() throws Exception {
        UserSession.routeFromThisApp(RuntimeEnvironment.getApplication()); // ARouter keeps the first test's application
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getIntent(RuntimeEnvironment.getApplication(), false)).setup();
        MainActivity main = controller.get();
        runFor(500);
        View more = shownView(main.getWindow().getDecorView(), R.id.iv_live_more);
        Rect bounds = boundsInWindow(more);
        assertTrue("查看更多 has no size: " + bounds, bounds.width() > 0 && bounds.height() > 0);
        assertTrue("查看更多 shows " + wordsIn(main.getWindow().getDecorView(), bounds), wordsIn(main.getWindow().getDecorView(), bounds).contains("查看更多"));

        touch(main, bounds);
        runFor(1000); // ARouter passes the route through its interceptors on its own thread
        android.content.Intent next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()));
        controller.newIntent(next);
        runFor(300);
        assertTrue(main.getCurrentFragment() instanceof HomeLiveFragment);
    }

    /**
     * The live tab (the bar's 直播): its label tabs are drawn with a size and their pictures, as tall as a finger's tap;
     * a touch on the second selects it and turns the pages to that label's list, which it then loads. The labels and
     * the lists are signed Java-host reads: each is handed to its screen's own callback once its read has failed.
     */
    @Test
    public void liveTabsLabelsAreDrawnAndATouchOnOneShowsItsLives() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        runFor(500);
        View window = main.getWindow().getDecorView();
        UserSession.tap(shownView(window, R.id.buyer_btn_live_list));
        runFor(300);
        HomeLiveFragment live = (HomeLiveFragment) main.getCurrentFragment();
        com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout states = live.getView().findViewById(R.id.msl_content);
        UserSession.idleUntil(() -> states.getCurrentState() == com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType.STATES_NETOFF);
        String pictures = StubServer.baseUrl() + "/launch/";
        live.onShowLabelData(new com.google.gson.Gson().fromJson("["
                + "{\"tabId\":\"1\",\"tabType\":\"1\",\"tabTitle\":\"推荐\",\"tabIcon\":\"" + pictures + "tab1.png\",\"tabSelectIcon\":\"" + pictures + "tab1_on.png\",\"imageWidth\":120,\"imageHeight\":60},"
                + "{\"tabId\":\"2\",\"tabType\":\"2\",\"tabTitle\":\"新款\",\"tabIcon\":\"" + pictures + "tab2.png\",\"tabSelectIcon\":\"" + pictures + "tab2_on.png\",\"imageWidth\":120,\"imageHeight\":60}]",
                new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.sydato.app.biz.home.model.live.LiveNewTab>>() {}.getType()));
        handLives(live, 0, "推荐的档口");
        ViewGroup labels = (ViewGroup) ((ViewGroup) live.getView().findViewById(R.id.tablayout)).getChildAt(0);
        float density = main.getResources().getDisplayMetrics().density;
        for (int i = 0; i < 2; i++) {
            ViewGroup label = (ViewGroup) labels.getChildAt(i);
            UserSession.idleUntil(() -> { // drawn (frames come with time) and its picture loaded
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                return ((android.widget.ImageView) label.getChildAt(label.getChildAt(0).getVisibility() == View.VISIBLE ? 0 : 1)).getDrawable() != null;
            });
            Rect bounds = boundsInWindow(label);
            assertTrue("label " + i + " is " + bounds, label.isShown() && bounds.height() >= 44 * density - 1 && bounds.width() == 2 * bounds.height()
                    && bounds.right <= window.getWidth());
        }
        assertTrue(onScreen(window, "推荐的档口"));

        UserSession.tap(labels.getChildAt(1));
        handLives(live, 1, "新款的档口"); // its list is asked for once it is the page shown
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) { // the pager's scroll to that page runs its frames as the screen draws them
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            window.draw(new android.graphics.Canvas(frame));
        }
        assertEquals(View.VISIBLE, ((ViewGroup) labels.getChildAt(1)).getChildAt(0).getVisibility()); // its selected picture
        assertEquals(View.GONE, ((ViewGroup) labels.getChildAt(0)).getChildAt(0).getVisibility());
        assertTrue(onScreen(window, "新款的档口"));
        assertTrue(!onScreen(window, "推荐的档口"));
    }

    /** Once the live tab's page at position has asked for its list (signed: it fails), hands it one live room of the store. */
    private static void handLives(HomeLiveFragment live, int position, String store) throws InterruptedException {
        java.util.function.Supplier<com.sydato.app.biz.home.module.live.HomeLiveListFragment> page = () -> (com.sydato.app.biz.home.module.live.HomeLiveListFragment)
                live.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + position);
        java.util.function.BooleanSupplier asked = () -> page.get() != null && page.get().getView() != null && ((com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout) page.get().getView()
                .findViewById(R.id.multistatuslayout)).getCurrentState() == com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType.STATES_NETOFF;
        UserSession.idleUntil(asked);
        assertTrue("page " + position + " asked for its list", asked.getAsBoolean());
        com.sydato.app.biz.home.model.live.LiveModel room = new com.google.gson.Gson().fromJson(
                "{\"roomId\":\"" + (4001 + position) + "\",\"storeName\":\"" + store + "\",\"roomName\":\"今日上新\"}", com.sydato.app.biz.home.model.live.LiveModel.class);
        page.get().onShowLiveListData(true, new java.util.ArrayList<>(java.util.Collections.singletonList(new com.sydato.app.biz.home.model.live.LiveListMultiItem(room))));
        runFor(300);
    }

    /** Whether the window shows the words within its bounds (a page turned away is laid out beside the screen). */
    private static boolean onScreen(View window, String words) {
        View view = UserSession.find(window, words);
        return view != null && view.getWidth() > 0 && Rect.intersects(boundsInWindow(view), new Rect(0, 0, window.getWidth(), window.getHeight()));
    }

    /** The next screen the app starts, once the route's interceptors (on their own thread) have passed it. */
    private static Intent nextStarted() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            runFor(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** The home tab's 分类 opens all-classify (/goods/classify), whose search box opens the search page at one tap, at its middle or either end. */
    @Test
    public void homesClassifyOpensAllClassifyWhoseSearchBoxOpensTheSearchPage() throws Exception {
        UserSession.routeFromThisApp(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        runFor(500);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        UserSession.tap(main.getWindow().getDecorView(), "分类");
        Intent routed = nextStarted();
        assertEquals(AllClassifyActivity.class.getName(), routed.getComponent().getClassName());
        AllClassifyActivity classify = Robolectric.buildActivity(AllClassifyActivity.class, routed).setup().visible().get();
        Rect box = boundsInWindow(classify.findViewById(R.id.search_bar));
        int end = box.height(); // a square at each end: the search mark, and where the clear and right icons are when shown
        for (Rect at : new Rect[] {box, new Rect(box.left, box.top, box.left + end, box.bottom), new Rect(box.right - end, box.top, box.right, box.bottom)}) {
            touch(classify, at);
            runFor(100);
            assertEquals(at.toString(), SearchActivity.class.getName(), shadowOf(classify).getNextStartedActivity().getComponent().getClassName());
        }
        // its top categories and their sub-categories are signed (they fail here): given as their answers would fill them, the
        // first category's page is headed by its name
        com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout states = classify.findViewById(R.id.multistatus_layout);
        UserSession.idleUntil(() -> states.getCurrentState() == com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType.STATES_ERROR);
        com.sydato.module.home.model.TopCateModel dresses = new com.sydato.module.home.model.TopCateModel();
        dresses.setTagName("连衣裙");
        dresses.setSubCateIdStr("11");
        classify.onShowCateData(new java.util.ArrayList<>(java.util.Collections.singletonList(dresses)));
        runFor(200);
        com.sydato.module.home.ui.SubClassifyFragment page = (com.sydato.module.home.ui.SubClassifyFragment) classify.getSupportFragmentManager().findFragmentByTag("连衣裙");
        com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout pageStates = page.getView().findViewById(R.id.multistatus_layout);
        UserSession.idleUntil(() -> pageStates.getCurrentState() == com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType.STATES_ERROR);
        com.sydato.module.home.model.SubCateModel maxi = new com.sydato.module.home.model.SubCateModel();
        maxi.setCateId(12);
        maxi.setCateName("长裙");
        page.onShowCateData(new java.util.ArrayList<>(java.util.Collections.singletonList(maxi)));
        runFor(200);
        TextView header = page.getView().findViewById(R.id.tv_cate_name);
        assertEquals("连衣裙", header.getText().toString());
        assertTrue(header.isShown() && header.getWidth() > 0 && header.getHeight() > 0);
    }

    /**
     * The main screen's circle red packet (showType 2): its read is signed (it fails here), so it is handed to the screen as
     * the read hands it; each of its three tasks is a row drawn with a size, one under another, inside the dialog's list.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theCircleRedPacketListsEachOfItsTasks() throws Exception {
        UserSession.routeFromThisApp(RuntimeEnvironment.getApplication());
        opened = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication(), false)).setup().visible();
        runFor(500);
        String[] tasks = {"邀请1位好友", "邀请3位好友", "好友下首单"};
        opened.get().showExpansionCouponDialog(new com.google.gson.Gson().fromJson("{\"show\":true,\"showType\":2,\"activityId\":\"a1\","
                + "\"taskProgress\":{\"maxAmountPerUser\":30,\"taskInfos\":[{\"title\":\"" + tasks[0] + "\",\"rewardAmount\":5,\"currentCount\":1,\"targetCount\":1},"
                + "{\"title\":\"" + tasks[1] + "\",\"rewardAmount\":10,\"currentCount\":1,\"targetCount\":3},"
                + "{\"title\":\"" + tasks[2] + "\",\"rewardAmount\":15,\"currentCount\":0,\"targetCount\":1}]}}",
                com.sydato.model.activity.ExpansionCouponModel.class));
        runFor(300);
        View window = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Rect list = boundsInWindow(window.findViewById(R.id.recyclerview));
        int below = list.top;
        for (String task : tasks) {
            View row = UserSession.find(window, task);
            assertNotNull(task + " is not drawn in the list " + list, row);
            Rect at = boundsInWindow(row);
            assertTrue(task + " has no size or is outside the list " + list + ": " + at, at.height() > 0 && list.contains(at));
            assertTrue(task + " is not under the task before it", at.top >= below);
            below = at.bottom;
        }
    }

    /**
     * The home tab's labels: after a touch on a far label and then on a near one, 回到顶部 brings the list shown back to
     * its top. The labels and the goods are signed Java-host reads: each is handed to its screen's own callback.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void backToTopAfterAFarLabelBringsTheShownListToItsTop() throws Exception {
        opened = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication(), false)).setup().visible();
        runFor(500);
        com.sydato.app.biz.home.module.index.HomeIndexFragment index = null;
        for (Fragment f : opened.get().getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof com.sydato.app.biz.home.module.index.HomeIndexFragment) index = (com.sydato.app.biz.home.module.index.HomeIndexFragment) f;
        }
        String[] labels = {"女装", "男装", "童装", "鞋靴", "配饰"};
        String json = "[{\"isHot\":1,\"tagName\":\"推荐\"}";
        for (int i = 0; i < labels.length; i++) json += ",{\"id\":\"" + (i + 1) + "\",\"tagName\":\"" + labels[i] + "\"}";
        index.onShowHomeData(new com.google.gson.Gson().fromJson(json + "]",
                new com.google.gson.reflect.TypeToken<java.util.List<com.sydato.app.biz.home.model.home.AppLabelModel>>() {}.getType()));
        runFor(300);
        View window = opened.get().getWindow().getDecorView();
        UserSession.tap(window, "配饰");
        runFor(1000);
        UserSession.tap(window, "女装");
        runFor(1000);

        com.sydato.app.biz.home.module.classify.ui.HomeGoodsListFragment page = (com.sydato.app.biz.home.module.classify.ui.HomeGoodsListFragment)
                index.getChildFragmentManager().findFragmentByTag("f1");
        com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout states = page.getView().findViewById(R.id.msl_content);
        UserSession.idleUntil(() -> states.getCurrentState() == com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType.STATES_NETOFF);
        String goods = "[";
        for (int i = 0; i < 40; i++) goods += (i > 0 ? "," : "") + "{\"goodsId\":\"" + (100 + i) + "\",\"description\":\"女装 " + i + "\",\"retailPrice\":\"59\"}";
        page.onShowRecomendListData(true, new com.google.gson.Gson().fromJson(goods + "]",
                new com.google.gson.reflect.TypeToken<java.util.List<com.sydato.app.biz.home.model.home.HotGoodsModel>>() {}.getType()));
        runFor(300);
        androidx.recyclerview.widget.RecyclerView list = page.getView().findViewById(R.id.rv_content);
        list.scrollBy(0, (int) (3000 * window.getResources().getDisplayMetrics().density)); // the user scrolls down the list
        runFor(300);
        assertTrue("the list is not scrolled", !onScreen(window, "女装 0"));

        UserSession.tap(index.getView().findViewById(R.id.iv_scroll_back_top));
        runFor(300);
        assertTrue("the list shown is not back at its first goods", onScreen(window, "女装 0"));
    }

    /** A theme bar from the server (PHP 34) stands alone: coming back to the screen does not show the plain bar under it again. */
    @Test
    public void theThemeBarStaysAloneWhenTheScreenComesBack() throws Exception {
        opened = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication(), false)).setup().visible();
        MainActivity main = opened.get();
        runFor(500);
        String pictures = StubServer.baseUrl() + "/launch/";
        main.switchActivitBottom(new com.google.gson.Gson().fromJson("[{\"key\":\"index\",\"image_url\":\"" + pictures + "tab1.png\",\"click_image_url\":\"" + pictures + "tab1_on.png\"}]",
                new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.galvito.pilaipiwang.model.main.MenuIcon>>() {}.getType()));
        runFor(300);
        opened.pause().resume(); // the user leaves the screen and comes back: it sets the bar's buyer type again
        runFor(300);
        assertEquals(1, shownCount(main.getWindow().getDecorView(), R.id.buyer_btn_new_style));
    }

    private static int shownCount(View view, int id) {
        int count = view.isShown() && view.getId() == id ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += shownCount(((ViewGroup) view).getChildAt(i), id);
        }
        return count;
    }

    @Test
    public void sellerInSellerStateGetsTheSellerCentre() throws Exception {
        logIn("13800000003", "b83609f284accc69e58e665fa9342fad", 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        runFor(500);
        assertShows(main, R.id.seller_btn_mine, "我的", SellerFragment.class);
    }
}
