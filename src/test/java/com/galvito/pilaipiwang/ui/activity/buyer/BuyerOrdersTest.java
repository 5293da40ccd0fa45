/*
 * Runs the buyer's order screens against the stub server, logged in as buyer01 through the PHP
 * login command in setUp. The legacy account manager is set up again after each login so older
 * screens see it. Order lists are counted through the data of the shown BaseQuickAdapter lists,
 * and words are found by contained text. Taps either go through UserSession or are spaced a second
 * apart so the pages' double-tap guard keeps them. Screens that some tests build are kept in a
 * list and torn down after the test, and waits poll the main looper until a condition holds.
 */
package com.galvito.pilaipiwang.ui.activity.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.EvaluateGoods;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.google.gson.Gson;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/** The buyer's orders (PHP 5432), the waybill of an order and a goods review (21005), for buyer01. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuyerOrdersTest {

    @Before
    public void setUp() throws Exception {
        // The pages' double-tap guard keeps the last tap's time in a static field; the clock starts
        // again with each test, so the last test's tap is forgotten here.
        UserSession.forgetLastClick();
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        PPCache.initialize(app);
        AccountManager.init(app);
        // The same login command the login screen sends; the answer's User is stored as the
        // signed-in account.
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000001");
        login.put("pwd", "597c78493618f246139fd7b3ece79bbc");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        // Waits until the callback has stored an answer, or about four seconds pass.
        idleUntil(() -> answer.get() != null);
        User user = answer.get().getData("8000");
        AccountManager.getInstance().setUser(user);
        com.galvito.pilaipiwang.AccountManager.init(app); // as MyApp does: the legacy screens read today's login through it
    }

    /**
     * Controllers opened by a test; only those added here are torn down after it.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @After
    public void tearDown() {
        // Each is paused, stopped and destroyed in turn, so its screen does not outlive the test.
        for (org.robolectric.android.controller.ActivityController<?> page : opened) page.pause().stop().destroy();
        AccountManager.getInstance().logout();
        StubServer.stop();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of about 20 ms; the sleep lets answers from off the main thread post
        // back, and the closing pass runs what they posted.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View root, String text) {
        // Matches any TextView whose text contains the words, shown or not; the search is
        // depth-first, the first match wins, and it returns null when none matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The rows of the shown order list (the pager holds a list per tab; only the loaded one has rows). */
    private static int orderRows(View root) {
        // A shown RecyclerView with a BaseQuickAdapter counts its adapter's data and is not
        // searched further. Any other view adds up what its children hold. For a pager with one
        // shown list of 4 and hidden tab lists, the total is 4.
        if (root instanceof androidx.recyclerview.widget.RecyclerView && root.isShown()) {
            androidx.recyclerview.widget.RecyclerView.Adapter<?> a = ((androidx.recyclerview.widget.RecyclerView) root).getAdapter();
            if (a instanceof com.chad.library.adapter.base.BaseQuickAdapter) return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) a).getData().size();
        }
        int rows = 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) rows += orderRows(((ViewGroup) root).getChildAt(i));
        }
        return rows;
    }

    @Test
    public void theBuyersOrdersAreListedAndTheWaybillShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity orders = Robolectric.buildActivity(PurchasesOrderActivity.class, PurchasesOrderActivity.getIntent(app, 0)).setup().get();
        View decor = orders.getWindow().getDecorView();
        // Waits for the first rows, then checks the full count.
        idleUntil(() -> orderRows(decor) > 0);
        assertEquals(4, orderRows(decor)); // orders 5202, 5201, 5101 (unpaid) and 5001, a goods row each

        Activity waybill = Robolectric.buildActivity(LogisticsInfoActivity.class,
                LogisticsInfoActivity.getFrieghtIntent(app, "", "顺丰", "SF1001")).setup().get();
        assertNotNull(withText(waybill.getWindow().getDecorView(), "SF1001"));
        assertNotNull(withText(waybill.getWindow().getDecorView(), "顺丰"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aTabWithNoOrdersSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Switches the account to buyer02, on top of setUp's buyer01 login.
        UserSession.login(app, "13800000002", "8c31871421e40187e9e62b9bb5ac840a"); // buyer02: paid orders only
        com.galvito.pilaipiwang.AccountManager.init(app);
        // Tab 11 is 待付款; visible() attaches the window so the shown checks see its views.
        Activity orders = Robolectric.buildActivity(PurchasesOrderActivity.class, PurchasesOrderActivity.getIntent(app, 11)).setup().visible().get();
        View decor = orders.getWindow().getDecorView();
        idleUntil(() -> UserSession.shows(decor, "暂无数据")); // 待付款: none
        assertTrue(UserSession.shows(decor, "暂无数据"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theScannerFromTheOrdersBarShowsItsBackAndATouchOnItCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity orders = Robolectric.buildActivity(PurchasesOrderActivity.class, PurchasesOrderActivity.getIntent(app, 0)).setup().get();
        // The camera permission is granted before the tap, so the scan button runs with it held.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        UserSession.tap(orders.findViewById(R.id.iv_scan_search));
        // The scanner is started for a result; only its intent is taken here.
        android.content.Intent scan = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(com.sydato.app.lib.scan.PPScanActivity.class.getName(), scan.getComponent().getClassName());

        Activity scanner = Robolectric.buildActivity(com.sydato.app.lib.scan.PPScanActivity.class, scan).setup().get();
        android.widget.ImageView back = scanner.findViewById(R.id.back_img);
        assertNotNull(back.getDrawable()); // a picture over the camera, not a blank square
        UserSession.tap(back);
        assertTrue(scanner.isFinishing());
    }

    /**
     * 更多 → 历史 on the orders page: the year sheet lists its years; 2024 opens a year page with none of buyer01's
     * orders (all placed in 2023), and that page's year button then picks 2023: all four, drawn.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theHistorySheetsYearListsThatYearsOrdersOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<PurchasesOrderActivity> orders =
                Robolectric.buildActivity(PurchasesOrderActivity.class, PurchasesOrderActivity.getIntent(app, 0)).setup();
        opened.add(orders);
        // Empties the queue of activities the page started on its own, so the next one read is the
        // year page.
        while (shadowOf(app).getNextStartedActivity() != null) { } // what the page's start opened
        UserSession.tap(orders.get().findViewById(R.id.topbar_message)); // 更多
        // The "历史" entry is tapped inside the menu's popup content.
        UserSession.tap(shadowOf(app).getLatestPopupWindow().getContentView(), "历史");
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String year : new String[]{"2024", "2023", "2022", "2021"}) assertTrue(year, UserSession.shows(sheet, year));
        // The 2023 entry's words are checked against a background of its own.
        UserSession.assertWordsOnOwnBackground(sheet, "2023");
        UserSession.tap(sheet, "2024");

        // Built from the intent the 2024 tap started.
        org.robolectric.android.controller.ActivityController<BuyerSearchYearActivity> year =
                Robolectric.buildActivity(BuyerSearchYearActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        opened.add(year);
        View window = year.get().getWindow().getDecorView();
        ViewGroup loading = year.get().findViewById(R.id.loading_layout);
        // The loading view is the layout's first child; GONE means the 2024 answer has arrived.
        idleUntil(() -> loading.getChildAt(0).getVisibility() == View.GONE); // its loading view, until the year's answer
        assertEquals(0, orderRows(window));

        UserSession.assertWordsOnOwnBackground(window, "2024"); // the page's year button: white words on its own colour
        // At least 44 dp in pixels: at density 2 that is 88 px or more.
        assertTrue(UserSession.find(window, "2024").getHeight() >= 44 * year.get().getResources().getDisplayMetrics().density);
        UserSession.tap(window, "2024"); // the page's year button
        // The year button opens another dialog, and its 2023 entry reloads the page.
        UserSession.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2023");
        idleUntil(() -> orderRows(window) > 0);
        // Another 100 ms so the rows are drawn before the count and size checks.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(4, orderRows(window));
        com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView list = year.get().findViewById(R.id.content_layout);
        // A non-zero height and drawn children show the list is laid out, not only filled with
        // data.
        assertTrue(list.getHeight() > 0 && list.getRefreshableView().getChildCount() > 0);
        assertTrue(UserSession.shows(window, "Seller Two"));
    }

    /** 全部: the tabs carry the buyer's counts; a row's main button (确认收货 on 5202, 提醒发货 on 5201) in the code's orange on its own placeholder; a touch on 提醒发货 reminds the seller. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h780dp")
    public void aRowsMainButtonIsReadableAndATouchRemindsTheSeller() throws Exception {
        // A fixed 360 by 780 dp screen plus visible(), so the buttons are laid out at a known
        // size.
        org.robolectric.android.controller.ActivityController<PurchasesOrderActivity> orders = Robolectric.buildActivity(
                PurchasesOrderActivity.class, PurchasesOrderActivity.getIntent(RuntimeEnvironment.getApplication(), 0)).setup().visible();
        opened.add(orders);
        View window = orders.get().getWindow().getDecorView();
        idleUntil(() -> UserSession.shows(window, "提醒发货"));
        // Each tab's label is its name, a line break, then the count in brackets.
        for (String tab : new String[]{"待付款\n(1)", "待发货\n(2)", "待收货\n(1)"}) assertTrue(tab, UserSession.shows(window, tab)); // 5431: buyer01's orders at 11, 20, 30
        // No toast yet, so the one awaited after the tap can only come from that tap.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        UserSession.assertWordsOnOwnBackground(window, "确认收货");
        UserSession.assertWordsOnOwnBackground(window, "提醒发货");
        UserSession.tap(window, "提醒发货");
        idleUntil(() -> "已成功提醒卖家".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已成功提醒卖家", ShadowToast.getTextOfLatestToast());
    }

    /** A click a second after the last: the page ignores fast repeated clicks. */
    private static void click(View view) {
        // The main looper's clock moves a second ahead before the click, so the double-tap guard
        // does not drop it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void aReviewNeedsThreeScoresAndTwoToFiveHundredCharacters() throws Exception {
        EvaluateGoods goods = new Gson().fromJson(
                "{\"order_id\":\"5001\",\"goods_id\":\"3001\",\"description\":\"T-shirt\",\"default_image\":{\"spec180\":\"\"}}",
                EvaluateGoods.class);
        Activity review = Robolectric.buildActivity(EvaluateOrderActivity.class,
                EvaluateOrderActivity.getIntent(RuntimeEnvironment.getApplication(), goods)).setup().get();
        View send = review.findViewById(R.id.send_review);
        // With nothing filled in, the quality score is asked for first.
        click(send);
        assertEquals("请给商品质量评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) review.findViewById(R.id.goods_quality)).setRating(5);
        ((RatingBar) review.findViewById(R.id.service_attitude)).setRating(4);
        ((RatingBar) review.findViewById(R.id.send_speed)).setRating(4);
        // With all three scores set, the empty comment is refused next.
        click(send);
        assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
        EditText comment = review.findViewById(R.id.comment);
        // Three characters with its spaces, one without; the test expects the 2 to 500 rule to
        // refuse it.
        comment.setText(" a ");
        click(send);
        assertEquals("请输入2-500字的描述内容", ShadowToast.getTextOfLatestToast());
        // Eleven characters, within 2 to 500, so the review is sent.
        comment.setText("Good cotton");
        click(send);
        // Waits for the page to finish, after which the success toast is checked.
        idleUntil(review::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(review.isFinishing());
    }
}
