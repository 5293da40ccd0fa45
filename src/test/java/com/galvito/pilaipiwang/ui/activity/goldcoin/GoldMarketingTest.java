package com.galvito.pilaipiwang.ui.activity.goldcoin;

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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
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
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Gold coins: the seller's coins and those expiring at the month's end. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class GoldMarketingTest {

    private MyApp app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // the coin records read the app's MyApp: the app's own host, consent given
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
        assertNotNull(UserSession.login(app, "13800000003", "b83609f284accc69e58e665fa9342fad"));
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
    public void theSellerSeesTheCoinsAndThoseAboutToExpire() throws Exception {
        loginSeller();
        // as the seller centre's menu opens it
        GoldMarketingActivity gold = open(GoldMarketingActivity.class, new Intent(app, GoldMarketingActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the page loads 300 ms after it opens
        TextView hint = gold.findViewById(R.id.hint_text);
        waitUntil(() -> hint.getText().length() > 0);
        assertEquals("可用金币 120", ((TextView) gold.findViewById(R.id.gold)).getText().toString());
        assertEquals("月底有30金币将过期", hint.getText().toString());

        // the details tab lists the store's gold records, PHP 11404 seeded in goldRecords, both drawn under the tab
        View screen = gold.getWindow().getDecorView();
        waitUntil(() -> UserSession.shows(screen, "直播间发红包"));
        assertTrue(UserSession.shows(screen, "直播间红包退回"));
        assertTrue(UserSession.shows(screen, "直播间发红包"));

        // 兑换记录 in the top bar: the records of log type 1 fill the page below its bar
        UserSession.tap(screen, "兑换记录");
        GoldExchangeActivity exchange = Robolectric.buildActivity(GoldExchangeActivity.class,
                shadowOf(gold).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // its list refreshes 300 ms after it opens
        waitUntil(() -> UserSession.shows(exchange.getWindow().getDecorView(), "直播间红包退回"));
        assertTrue(UserSession.shows(exchange.getWindow().getDecorView(), "直播间红包退回"));
        assertFalse(UserSession.shows(exchange.getWindow().getDecorView(), "直播间发红包"));
        assertTrue(exchange.findViewById(R.id.listView).getHeight() > exchange.getWindow().getDecorView().getHeight() / 2);
    }

    /** The store-wide rate page, hosted as it must be by the gold page: a rate of 0.29 reads 29%, not 28%. */
    @Test
    public void theStoreRateShowsTheWholePercentTheServerGives() throws Exception {
        java.lang.reflect.Field data = StubServer.class.getDeclaredField("store"); // the stand-in's data: Seller One's rate
        data.setAccessible(true);
        com.google.gson.JsonObject sellerOne = ((com.google.gson.JsonObject) data.get(null)).getAsJsonArray("stores").get(0).getAsJsonObject();
        sellerOne.addProperty("store_gold_rate", "0.29");
        try {
            loginSeller();
            GoldMarketingActivity gold = open(GoldMarketingActivity.class, new Intent(app, GoldMarketingActivity.class));
            gold.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.galvito.pilaipiwang.ui.fragment.GetGoldCoinFragment()).commitNow();
            TextView rate = gold.findViewById(R.id.store_rate);
            waitUntil(() -> rate.getText().length() > 0);
            assertEquals("29%", rate.getText().toString());
        } finally {
            sellerOne.remove("store_gold_rate");
        }
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
