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
import com.galvito.pilaipiwang.ui.activity.user.P14Session;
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

/** P13 data and ad statistics: the seller's figures, ranking, trend, ads and an ad's figures from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataStatisP13Test {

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
        StubServer.stop();
    }

    /** seller01 logs in with the app's PHP login 8000. */
    private void loginSeller() throws InterruptedException {
        assertNotNull(P14Session.login(app, "13800000003", "b83609f284accc69e58e665fa9342fad"));
    }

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
        waitUntil(() -> rank.getText().length() > 0);
        assertEquals("18", rank.getText().toString());
        assertEquals("80", ((TextView) stats.findViewById(R.id.tv_today_view)).getText().toString());

        P14Session.tap(stats.getWindow().getDecorView(), "广告分析");
        Intent next = shadowOf(stats).getNextStartedActivity();
        AdAnalyzeActivity ads = open(AdAnalyzeActivity.class, next);
        RecyclerView list = ads.findViewById(R.id.rv_ad_list);
        waitUntil(() -> P14Session.shows(list, "首页横幅"));

        // an ad's figures, as its row opens them (the detail's banner is a Fresco view)
        P14Session.tap(list, "首页横幅");
        AdAnalyzeDetailActivity detail = open(AdAnalyzeDetailActivity.class, shadowOf(ads).getNextStartedActivity());
        assertEquals("3000", ((TextView) detail.findViewById(R.id.tv_ad_analyze_exposure_num)).getText().toString());
        assertEquals("14%", ((TextView) detail.findViewById(R.id.tv_ad_analyze_uv_rate)).getText().toString());
        assertEquals("2%", ((TextView) detail.findViewById(R.id.tv_ad_analyze_vol_rate)).getText().toString());
    }

    /** 查看详情 opens the store's trend (PHP 6302): its totals and days of the 7 days before its figures' day, then of 30 by the tab. */
    @Test
    public void theDetailShowsTheStoresDaysOfTheRange() throws Exception {
        loginSeller();
        DataStatisActivity stats = open(DataStatisActivity.class, new Intent(app, DataStatisActivity.class));
        P14Session.tap(stats.getWindow().getDecorView(), "查看详情");
        StoreDataDetailActvity detail = open(StoreDataDetailActvity.class, shadowOf(stats).getNextStartedActivity());
        View screen = detail.getWindow().getDecorView();
        ListView days = detail.findViewById(R.id.data_list);
        waitUntil(() -> P14Session.shows(screen, "407"));
        // storeStats' days 12-08..12-14 (its time is 12-15): visitors 55+61+47+52+70+58+64, views, takings
        assertTrue(P14Session.shows(screen, "643") && P14Session.shows(screen, "2884.00"));
        assertEquals(7, days.getCount() - days.getHeaderViewsCount());
        ListPages.drag(days, true);
        assertTrue(P14Session.shows(screen, "2026-12-14") && P14Session.shows(screen, "64")); // yesterday's visitors, as 6301 has them

        P14Session.tap(screen, "近30天"); // 11-15..12-14: two more days seeded, the rest none
        waitUntil(() -> P14Session.shows(screen, "2026-11-15"));
        assertEquals(30, days.getCount() - days.getHeaderViewsCount());
        ListPages.drag(days, false);
        assertTrue(P14Session.shows(screen, "491") && P14Session.shows(screen, "779") && P14Session.shows(screen, "3061.00"));
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
