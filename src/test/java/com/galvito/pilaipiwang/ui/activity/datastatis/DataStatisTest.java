/*
 * Opens the seller's statistics pages one after another under Robolectric and checks the figures
 * they draw from StubServer's seeded data. Each page is built by hand from the intent the previous
 * tap recorded. setUp starts the server, records consent and puts the account on the seller side
 * before each test, and tearDown stops the server, so every test sees the same data. open idles a
 * fixed 40 rounds after setup, while waitUntil polls for a condition, so checks on replies do not
 * depend on a fixed delay.
 */
package com.galvito.pilaipiwang.ui.activity.datastatis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.activity.mine.StoreDataDetailActvity;
import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Data and ad statistics: the seller's figures, ranking, trend, ads and an ad's figures from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataStatisTest {

    /**
     * Set in setUp from the Robolectric application and reused for login and for the intents that
     * open pages.
     */
    private MyApp app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // the statistics page keeps its notice flag in the app's SPUtils: the app's own host, consent given
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        AccountManager.init(app);
        AccountManager.getInstance().setCurrentUserState(1); // the seller side
    }

    @After
    public void tearDown() {
        // Pairs with the start in setUp, so the next test gets a freshly seeded server.
        StubServer.stop();
    }

    /** seller01 logs in with the app's PHP login 8000. */
    private void loginSeller() throws InterruptedException {
        // assertNotNull makes a failed login fail here rather than as a missing figure later.
        assertNotNull(UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d"));
    }

    /**
     * Builds and sets up the activity, then runs 40 rounds of idling and 20 ms sleeps, about 0.8
     * s. This gives replies to requests sent during setup time to post back before the caller
     * reads views.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void theSellerSeesTodaysFiguresAndRankAndReachesTheAds() throws Exception {
        loginSeller();
        // as the seller centre's menu opens it
        DataStatisActivity stats = open(DataStatisActivity.class, new Intent(app, DataStatisActivity.class));
        TextView rank = stats.findViewById(R.id.tv_this_rank);
        // waitUntil does not fail when its time runs out, so the assertEquals below is what
        // reports a missing rank.
        waitUntil(() -> rank.getText().length() > 0);
        assertEquals("18", rank.getText().toString());
        assertEquals("80", ((TextView) stats.findViewById(R.id.tv_today_view)).getText().toString());

        UserSession.tap(stats.getWindow().getDecorView(), "广告分析");
        // Taps only record intents, so AdAnalyzeActivity is built from the recorded one by hand.
        Intent next = shadowOf(stats).getNextStartedActivity();
        AdAnalyzeActivity ads = open(AdAnalyzeActivity.class, next);
        RecyclerView list = ads.findViewById(R.id.rv_ad_list);
        waitUntil(() -> UserSession.shows(list, "首页横幅"));

        // an ad's figures, as its row opens them (the detail's banner is a Fresco view)
        UserSession.tap(list, "首页横幅");
        AdAnalyzeDetailActivity detail = open(AdAnalyzeDetailActivity.class, shadowOf(ads).getNextStartedActivity());
        assertEquals("3000", ((TextView) detail.findViewById(R.id.tv_ad_analyze_exposure_num)).getText().toString());
        assertEquals("14%", ((TextView) detail.findViewById(R.id.tv_ad_analyze_uv_rate)).getText().toString());
        // Exposure is read as a bare count and both rates with a percent sign, as the detail shows
        // them.
        assertEquals("2%", ((TextView) detail.findViewById(R.id.tv_ad_analyze_vol_rate)).getText().toString());
    }

    /** 查看详情 opens the store's trend (PHP 6302): its totals and days of the 7 days before its figures' day, then of 30 by the tab. */
    @Test
    public void theDetailShowsTheStoresDaysOfTheRange() throws Exception {
        loginSeller();
        DataStatisActivity stats = open(DataStatisActivity.class, new Intent(app, DataStatisActivity.class));
        UserSession.tap(stats.getWindow().getDecorView(), "查看详情");
        StoreDataDetailActvity detail = open(StoreDataDetailActvity.class, shadowOf(stats).getNextStartedActivity());
        View screen = detail.getWindow().getDecorView();
        // The list is held before the wait so its day counts can be checked after each range
        // loads.
        ListView days = detail.findViewById(R.id.data_list);
        // 407 is the visitor total in the comment below, so waiting for it means the 7-day reply
        // has been drawn.
        waitUntil(() -> UserSession.shows(screen, "407"));
        // storeStats' days 12-08..12-14 (its time is 12-15): visitors 55+61+47+52+70+58+64, views, takings
        assertTrue(UserSession.shows(screen, "643") && UserSession.shows(screen, "2884.00"));
        // Headers are subtracted so the count is the day rows alone, one per day of the range.
        assertEquals(7, days.getCount() - days.getHeaderViewsCount());
        ListPages.drag(days, true);
        assertTrue(UserSession.shows(screen, "2026-12-14") && UserSession.shows(screen, "64")); // yesterday's visitors, as 6301 has them

        UserSession.tap(screen, "近30天"); // 11-15..12-14: two more days seeded, the rest none
        waitUntil(() -> UserSession.shows(screen, "2026-11-15"));
        // The 30-day range gives one row per day even where no figures are seeded, so the count is
        // 30.
        assertEquals(30, days.getCount() - days.getHeaderViewsCount());
        ListPages.drag(days, false);
        assertTrue(UserSession.shows(screen, "491") && UserSession.shows(screen, "779") && UserSession.shows(screen, "3061.00"));
    }

    /** 商品分析, 来源分析, 直播分析 (PHP 21032/6303/21030) draw the store's rows of yesterday (before its figures' day), then of 7 days by the tab. */
    @Test
    public void theAnalysisPagesDrawTheStoresRowsOfTheRange() throws Exception {
        loginSeller();
        DataStatisActivity stats = open(DataStatisActivity.class, new Intent(app, DataStatisActivity.class));
        // goodsDays' views of 3001/3002; sourceDays' 站内/站外 views; liveDays' sessions of room 4001 (viewers)
        String[][] pages = {{"商品分析", "30", "12", "75", "21"}, {"来源分析", "80", "20", "140", "36"}, {"直播分析", "128", "2026-12-14", "96", "2026-12-11"}};
        for (String[] page : pages) {
            UserSession.tap(stats.getWindow().getDecorView(), page[0]);
            // Every tap on the stats page records a new intent, and getNextStartedActivity takes
            // it, so each round opens its own page.
            View screen = open(DataAnalyzeActivity.class, shadowOf(stats).getNextStartedActivity()).getWindow().getDecorView();
            waitUntil(() -> UserSession.shows(screen, page[1]));
            // page[0] is the failure message, and the negated check proves the 7-day figure
            // appears only after the tab is tapped.
            assertTrue(page[0], UserSession.shows(screen, page[1]) && UserSession.shows(screen, page[2]) && !UserSession.shows(screen, page[3]));
            UserSession.tap(screen, "近7天");
            waitUntil(() -> UserSession.shows(screen, page[3]));
            assertTrue(page[0], UserSession.shows(screen, page[3]) && UserSession.shows(screen, page[4]));
        }
        // 来源分析's 站内 opened: 首页's 7 days, 85 views and 53 visitors, each under its title
        UserSession.tap(stats.getWindow().getDecorView(), "来源分析");
        View screen = open(DataAnalyzeActivity.class, shadowOf(stats).getNextStartedActivity()).getWindow().getDecorView();
        UserSession.tap(screen, "近7天");
        waitUntil(() -> UserSession.shows(screen, "140"));
        UserSession.tap(screen, "站内");
        waitUntil(() -> UserSession.shows(screen, "首页"));
        // The row is the 首页 label's parent, so its figures are looked up inside it and another
        // row's 85 or 53 cannot match.
        View row = (View) UserSession.find(screen, "首页").getParent();
        assertTrue(under(UserSession.find(row, "85"), screen.findViewById(R.id.tv_title_1)) && under(UserSession.find(row, "53"), screen.findViewById(R.id.tv_title_2)));
    }

    /**
     * True when the figure is shown and its horizontal middle lies strictly between the title's
     * left and right screen edges. For example, a 40 px figure at x 100 has middle 120, which
     * falls inside a title at x 110 that is 50 wide, spanning 110 to 160. Only x is compared.
     */
    private static boolean under(View figure, View title) {
        int[] at = new int[2], titleAt = new int[2];
        figure.getLocationOnScreen(at);
        title.getLocationOnScreen(titleAt);
        int middle = at[0] + figure.getWidth() / 2;
        return figure.isShown() && middle > titleAt[0] && middle < titleAt[0] + title.getWidth();
    }

    /** 活动分析 lists the store's activities (PHP 21033), one opens its goods' figures (21031) by range; 7天热搜词 (21029) ranks the week's keywords. */
    @Test
    public void theActivitiesAndHotSearchesShowTheStoresFigures() throws Exception {
        loginSeller();
        DataStatisActivity stats = open(DataStatisActivity.class, new Intent(app, DataStatisActivity.class));
        UserSession.tap(stats.getWindow().getDecorView(), "活动分析");
        Activity kinds = open(com.galvito.pilaipiwang.ui.activity.mine.ActivityAnalyzeActivity.class, shadowOf(stats).getNextStartedActivity());
        waitUntil(() -> UserSession.shows(kinds.getWindow().getDecorView(), "满减活动"));
        assertTrue(UserSession.shows(kinds.getWindow().getDecorView(), "店铺优惠券"));
        UserSession.tap(kinds.getWindow().getDecorView(), "满减活动");
        View screen = open(DataAnalyzeActivity.class, shadowOf(kinds).getNextStartedActivity()).getWindow().getDecorView();
        waitUntil(() -> UserSession.shows(screen, "42")); // its goods' views of yesterday, 30 + 12
        assertTrue(UserSession.shows(screen, "42"));
        UserSession.tap(screen, "近7天");
        waitUntil(() -> UserSession.shows(screen, "96"));
        assertTrue(UserSession.shows(screen, "96") && UserSession.shows(screen, "75"));

        UserSession.tap(stats.getWindow().getDecorView(), "7天热搜词");
        RecyclerView words = open(SeverHotSearchActivity.class, shadowOf(stats).getNextStartedActivity()).findViewById(R.id.list_view);
        // At least four rows must be bound before children 0 to 3 are read by index.
        waitUntil(() -> words.getChildCount() >= 4);
        // searchDays of 12-08..12-14, summed, a row each: 12-01's 卫衣 is out
        String[] ranked = {"连衣裙", "35", "羊毛大衣", "17", "针织衫", "6", "卫衣", "4"};
        for (int i = 0; i < 4; i++) {
            // Each child must hold both its word and its summed count, and the word serves as the
            // failure message.
            assertTrue(ranked[2 * i], UserSession.find(words.getChildAt(i), ranked[2 * i]) != null && UserSession.find(words.getChildAt(i), ranked[2 * i + 1]) != null);
        }
    }

    /**
     * Polls up to 250 times, idling the main looper and sleeping 20 ms between checks, about five
     * seconds in all. It returns without failing on timeout and leaves the failure to the
     * assertion that follows.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
