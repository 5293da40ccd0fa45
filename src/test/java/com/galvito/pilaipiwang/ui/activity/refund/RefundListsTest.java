/*
 * Robolectric tests drive the seller and buyer after-sale screens against a local stub server:
 * each test logs in a seeded account, builds an activity or a fragment host, and polls the main
 * looper until rows appear. The tests then check texts, whether filter and tab titles fit, filter
 * and sort order, paging, pull refresh and recreation. setUp and tearDown bracket every test so
 * the stub server and the signed-in account never carry over. Helpers walk the view tree for exact
 * or joined text and for the refund numbers drawn, and one posts a new refund application so a
 * later pull has a new row to show.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.fragment.RefundFragment;
import com.sydato.app.bundle.account.AccountManager;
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

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.galvito.pilaipiwang.goodselect.api.UselectSevice;
import com.galvito.pilaipiwang.ui.fragment.NewRefundFragment;
import com.sydato.app.bundle.account.model.User;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/** After-sale lists: the seeded refund RF9000 (order 5001) as its seller and its buyer see it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefundListsTest {

    /**
     * Runs before each test, so every test starts with the stub server up and the shared
     * singletons bound to the fresh Robolectric application.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        PPCache.initialize(app);
    }

    @After
    public void tearDown() {
        // The AccountManager singleton keeps the signed-in user across tests, so logging out here
        // lets the next test's login start from no user.
        AccountManager.getInstance().logout();
        StubServer.stop();
    }

    /**
     * Polls at most 200 times, each pass running the queued main-looper tasks and then sleeping 20
     * ms so background request threads can post their results, which caps the wait near 4 s. It
     * never fails on its own; a timeout shows up in the caller's assertions. The final idle runs
     * whatever was posted after the last check, and if done is already true it is the only idle.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wraps UserSession.login and drops the User it returns; the tests that later need that User
     * call UserSession.login directly.
     */
    private static void login(String phone, String pwdMd5) throws InterruptedException {
        UserSession.login(RuntimeEnvironment.getApplication(), phone, pwdMd5);
    }

    /** The first view under root showing exactly text, or null. */
    private static View withText(View root, String text) {
        // Matching is exact, including any "\n", and a view is tested before its children, so the
        // first match in depth-first child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSellerSeesTheRefundWaitingForHimWithItsCountOnTheTab() throws Exception {
        // The seller signs in before the activity is built, so the screen is created with his
        // session in place.
        login("13800000003", "b8bee25184344c981ff71de2a2119b8d");
        SalerRefundListAcitivity activity = Robolectric.buildActivity(SalerRefundListAcitivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // The counted tab title carries its count on a second line, so the wait needs both the row
        // and the exact "待我处理\n(1)".
        idleUntil(() -> withText(decor, "RF9000") != null && withText(decor, "待我处理\n(1)") != null);
        assertNotNull(withText(decor, "待我处理\n(1)"));
        assertNotNull(withText(decor, "RF9000"));
        assertNotNull(withText(decor, "尺码不合适"));
        // anyText joins every text with "|", so this substring must lie inside one TextView's
        // text; the "\n" stands where the row breaks its line.
        assertTrue(anyText(decor).contains("件商品\n需付款¥59.00")); // the row's <br> breaks the line (lib.utils StringUtil.formatColor)
        for (String word : new String[] {"全部", "已发货", "未发货", "退运费", "退款"}) { // the tab's filters: each word fits its drawn button
            TextView filter = (TextView) UserSession.find(decor, word);
            // The word's drawn width must not exceed the button's content width; for a 100 px
            // button with 10 px padding on each side, the word must measure at most 80 px. The
            // word is the failure message, so a failing filter is named.
            assertTrue(word, filter.getPaint().measureText(word) <= filter.getWidth() - filter.getTotalPaddingLeft() - filter.getTotalPaddingRight());
        }
        UserSession.tap(decor, "退款");
        // The checked state shows the tap selected the filter before the wait for its reload.
        assertTrue(((android.widget.RadioButton) UserSession.find(decor, "退款")).isChecked());
        // RF9000 is already shown, so this ends at once unless the reload has cleared the row;
        // either way the looper runs at least once after the tap.
        idleUntil(() -> withText(decor, "RF9000") != null);
        UserSession.tap(decor, "退款结束");
        UserSession.idleUntil(() -> UserSession.shows(decor, "暂无退货退款"));
        assertFalse(UserSession.shows(decor, "登录")); // a signed-in seller's empty tab offers no login
        TextView empty = (TextView) UserSession.find(decor, "暂无退货退款");
        // The cast expects the empty text's parent to have a plain colour background, and it
        // throws ClassCastException otherwise.
        int page = ((android.graphics.drawable.ColorDrawable) ((View) empty.getParent()).getBackground()).getColor();
        // Luminance runs from 0 to 1, so a white page (1.0) against text at 0.2 differs by 0.8 and
        // passes.
        assertTrue(Math.abs(android.graphics.Color.luminance(page) - android.graphics.Color.luminance(empty.getCurrentTextColor())) > 0.5f); // the empty word reads
    }

    /** seller02's 待我处理 filters and sorts (PHP 7210 is_ship, return_type, order): 退运费 lists his freight refunds RF9012, RF9013 (the oldest first), 申请时间倒序 turns them, 已发货 keeps RF9012 (5310 shipped). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp")
    public void theSellersFiltersAndSortsListTheirRefundsInTheOrderAsked() throws Exception {
        login("13800000004", "413f4800eea2d2adbf19716b84083d62");
        // visible() attaches and lays out the window, which the checks on getLayout and view
        // widths below rely on.
        SalerRefundListAcitivity activity = Robolectric.buildActivity(SalerRefundListAcitivity.class).setup().visible().get();
        View decor = activity.getWindow().getDecorView();
        UserSession.idleUntil(() -> UserSession.shows(decor, "RF9003") && UserSession.shows(decor, "待买家处理\n(0)"));
        // The counted tab titles are siblings under one parent, and each child is cast to
        // TextView.
        ViewGroup tabs = (ViewGroup) UserSession.find(decor, "待买家处理\n(0)").getParent();
        for (int i = 0; i < tabs.getChildCount(); i++) { // a narrow screen: each counted title whole on its two lines, clear of its neighbours
            TextView tab = (TextView) tabs.getChildAt(i);
            android.text.Layout lines = tab.getLayout();
            String title = tab.getText().toString();
            // The line count must equal the number of "\n" parts, so no part wraps; "待买家处理\n(0)"
            // splits into 2, and its layout must hold exactly 2 lines.
            assertEquals(title, title.split("\n").length, lines.getLineCount());
            // The last line must show no ellipsis, and the text's full height must fit inside the
            // tab.
            assertTrue(title, lines.getEllipsisCount(lines.getLineCount() - 1) == 0 && lines.getHeight() <= tab.getHeight());
            for (int l = 0; l < lines.getLineCount(); l++) assertTrue(title, lines.getLineWidth(l) < tab.getWidth());
        }
        // Three steps up from the 退运费 filter reach the page that holds both the list and the
        // screening button, so this depends on that nesting.
        View page = (View) UserSession.find(decor, "退运费").getParent().getParent().getParent(); // the 待我处理 page: its filters' row, then the list
        // The pull-to-refresh wrapper holds the plain ListView whose children are the drawn rows
        // that numbers() reads.
        android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) page.findViewById(com.galvito.pilaipiwang.R.id.listView)).getRefreshableView();
        UserSession.tap(decor, "退运费");
        // The expected value is compared in List.toString form, as numbers() returns it.
        UserSession.idleUntil(() -> "[RF9012, RF9013]".equals(numbers(rows)));
        assertEquals("[RF9012, RF9013]", numbers(rows));
        UserSession.tap(page.findViewById(com.galvito.pilaipiwang.R.id.iv_screening));
        // The sort choices sit in the most recently shown popup window, which Robolectric's shadow
        // of the application exposes.
        UserSession.tap(UserSession.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "申请时间倒序"));
        UserSession.idleUntil(() -> "[RF9013, RF9012]".equals(numbers(rows)));
        assertEquals("[RF9013, RF9012]", numbers(rows));
        UserSession.tap(decor, "已发货");
        UserSession.idleUntil(() -> "[RF9012]".equals(numbers(rows)));
        assertEquals("[RF9012]", numbers(rows));
    }

    /** The refund numbers of the rows drawn, top to bottom. */
    private static String numbers(android.widget.ListView rows) {
        // Reads only the rows currently attached to the ListView, not the whole adapter, and skips
        // children without the number view, hidden ones and zero-height ones, so the result is
        // what is on screen.
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView no = rows.getChildAt(i).findViewById(com.galvito.pilaipiwang.R.id.reimnurse_no);
            if (no != null && no.isShown() && no.getHeight() > 0) shown.add(no.getText().toString());
        }
        return shown.toString();
    }

    /**
     * Collects texts depth-first, putting "|" after each TextView's text; views that are neither
     * TextView nor ViewGroup add nothing, so a parent holding "A" then "B" gives "A|B|".
     */
    private static String anyText(View root) {
        StringBuilder all = new StringBuilder(root instanceof TextView ? ((TextView) root).getText() + "|" : "");
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all.append(anyText(((ViewGroup) root).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void theBuyerSeesTheRefundedGoodsOfHisOrder() throws Exception {
        login("13800000001", "599538e836c19acb740e1866615bab80");
        // A bare FragmentActivity hosts the fragment; commitNow attaches it synchronously, so its
        // view exists before the polling starts.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RefundFragment.newInstance(0)).commitNow();
        View decor = host.getWindow().getDecorView();
        idleUntil(() -> withText(decor, "Knit sweater") != null); // his latest refund (RF9001, order 5202) first
        assertNotNull(withText(decor, "Knit sweater"));
        // The seller's name shows on the same row as the goods.
        assertNotNull(withText(decor, "Seller Two"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBuyersRefundsGoingOnLoadTheirNextPageAtTheEndAndAPullShowsANewOne() throws Exception {
        // The returned User is kept so the application posted later is made in this buyer's name.
        User buyer = UserSession.login(RuntimeEnvironment.getApplication(), "13800000007", "391f4f9a50108156ad649654125ce958"); // buyer03: 11 refunds waiting
        // 我的 → 退货退款: 退款进行中
        FragmentActivity refunds = Robolectric.buildActivity(RefundListActivity.class, new Intent(RuntimeEnvironment.getApplication(), RefundListActivity.class)).setup().get();
        View window = refunds.getWindow().getDecorView();
        UserSession.idleUntil(() -> UserSession.shows(window, "¥111.00")); // the latest first, 10 a page
        assertTrue(UserSession.shows(window, "¥111.00"));
        UserSession.idleUntil(() -> UserSession.shows(window, "退款进行中\n(11)")); // 5431 answered: his refunds going on (its error leaves the plain titles)
        assertTrue(UserSession.shows(window, "无忧换货\n(0)"));
        RecyclerView rows = null;
        // The pager can attach more than one NewRefundFragment, so the list is taken from the page
        // showing ¥111.00; if none shows it, rows stays null.
        for (androidx.fragment.app.Fragment f : refunds.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewRefundFragment && UserSession.find(f.requireView(), "¥111.00") != null) rows = f.requireView().findViewById(com.galvito.pilaipiwang.R.id.recyclerview);
        }
        // The first load holds 10 of the 11 refunds.
        assertEquals(10, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
        // Drags with true toward the list's end, at most 20 times, until the 11th refund appears
        // from page two.
        for (int i = 0; i < 20 && !UserSession.shows(window, "¥101.00"); i++) ListPages.drag(rows, true);
        assertTrue(UserSession.shows(window, "¥101.00")); // the 11th, from page two
        applyForARefundOf5312(buyer);
        // Drags with false pull at the top until the refund just applied for appears.
        for (int i = 0; i < 20 && !UserSession.shows(window, "¥112.00"); i++) ListPages.drag(rows, false);
        assertTrue(UserSession.shows(window, "¥112.00"));
        // Back at 10 items after two pages had held 11, the pull replaced the loaded pages with a
        // fresh first page rather than adding to them.
        assertEquals(10, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
        UserSession.tap(window, "结束"); // none of his refunds has ended: the tab's empty view
        // Advances the looper clock 600 ms so the pager's scroll to the tapped tab can settle
        // before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Drawing the whole window into a bitmap places the pager's pages where it has scrolled,
        // so the location read next reflects the tab on screen.
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888))); // the pager drawn where it has scrolled
        int[] at = new int[2];
        UserSession.find(window, "暂无数据").getLocationInWindow(at);
        // An x inside the window's width means the empty view seen belongs to the page now shown,
        // not to a page scrolled off to one side.
        assertTrue(at[0] >= 0 && at[0] < window.getWidth()); // the empty word on the tab shown
    }

    /** The screen recreated (a turn of the phone): its 结束 tab, restored by the system, still lists only ended refunds. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = com.galvito.pilaipiwang.MyApp.class) // the rows' colours are read through the app
    public void theEndedTabListsNoRefundGoingOnAfterTheScreenIsRecreated() throws Exception {
        ((com.galvito.pilaipiwang.MyApp) RuntimeEnvironment.getApplication()).notifyPrivacyPolicyAgree(null, false);
        // The account is signed in after the privacy agreement call above and before the activity
        // is built.
        login("13800000007", "391f4f9a50108156ad649654125ce958"); // buyer03: 11 refunds waiting, none ended
        // The controller is kept so the same activity can be recreated below.
        org.robolectric.android.controller.ActivityController<RefundListActivity> controller = Robolectric.buildActivity(RefundListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RefundListActivity.class)).setup();
        UserSession.idleUntil(() -> UserSession.shows(controller.get().getWindow().getDecorView(), "¥111.00"));
        // recreate destroys the activity and builds a new instance from its saved state, and
        // controller.get() then returns that new instance.
        controller.recreate();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 1 finds the restored second page.
        androidx.fragment.app.Fragment ended = controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + com.galvito.pilaipiwang.R.id.vPager + ":1");
        UserSession.idleUntil(() -> UserSession.find(ended.requireView(), "暂无数据") != null);
        assertNotNull(UserSession.find(ended.requireView(), "暂无数据"));
        // No row of a refund still going on may appear on the ended page after recreation.
        assertEquals(null, UserSession.find(ended.requireView(), "¥111.00"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSellersRefundSearchLoadsItsNextPageAtTheEndAndAPullShowsANewOne() throws Exception {
        User buyer = UserSession.login(RuntimeEnvironment.getApplication(), "13800000007", "391f4f9a50108156ad649654125ce958");
        // The seller signs in last, so the search screen is built with his session; the buyer's
        // earlier login served only to obtain his User.
        login("13800000004", "413f4800eea2d2adbf19716b84083d62"); // seller02: buyer03's 11 refunds wait for him
        // his refund list's search: "buyer03" by 买家名称 (SearchNewOrderActivity's second row), 待我处理
        FragmentActivity found = Robolectric.buildActivity(com.galvito.pilaipiwang.ui.activity.search.SearchSalerRefundListAcitivity.class,
                com.galvito.pilaipiwang.ui.activity.search.SearchSalerRefundListAcitivity.getTextIntent(RuntimeEnvironment.getApplication(), "buyer03", 2)).setup().get();
        View window = found.getWindow().getDecorView();
        UserSession.idleUntil(() -> UserSession.shows(window, "RF9013")); // the latest first, 10 a page
        assertTrue(UserSession.shows(window, "RF9013"));
        RecyclerView rows = null;
        for (androidx.fragment.app.Fragment f : found.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped, since requireView would throw for them; here
            // the listView id holds a RecyclerView.
            if (f.getView() != null && UserSession.find(f.requireView(), "RF9013") != null) rows = f.requireView().findViewById(com.galvito.pilaipiwang.R.id.listView);
        }
        // The first page of the search holds 10 of buyer03's refunds.
        assertEquals(10, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
        // Drags toward the end, at most 20 times, until the 11th refund appears from page two.
        for (int i = 0; i < 20 && !UserSession.shows(window, "RF9003"); i++) ListPages.drag(rows, true);
        assertTrue(UserSession.shows(window, "RF9003")); // the 11th, from page two
        applyForARefundOf5312(buyer);
        // Pulls at the top until the refund just applied for appears as RF9014.
        for (int i = 0; i < 20 && !UserSession.shows(window, "RF9014"); i++) ListPages.drag(rows, false);
        assertTrue(UserSession.shows(window, "RF9014"));
        // Ten items again show the pull reloaded a single first page.
        assertEquals(10, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
    }

    /** buyer03 asks a refund of his 12th order, 5312 (PHP 51000, as the refund application sends it). */
    private static void applyForARefundOf5312(User buyer) throws InterruptedException {
        // The request body is built the same way the refund application builds it, for order 5312
        // in this buyer's name.
        MapServerValue apply = new MapServerValue();
        apply.addValue(UselectSevice.creatParam51000(buyer, "5312", 1, "1", "尺码不合适", new java.util.ArrayList<>(), new java.util.ArrayList<>()));
        AtomicReference<HashMap<String, Object>> made = new AtomicReference<>();
        // The callback stores the response map, which the wait below polls for.
        new OkGoRequestUtil().post(ApiURLConfig.goodsUrl(), apply, r -> made.set(r.get()));
        UserSession.idleUntil(() -> made.get() != null);
        // A response keyed "51000" shows the stub server took the application, so a later pull has
        // a new refund to list.
        assertTrue(made.get().containsKey("51000"));
    }
}
