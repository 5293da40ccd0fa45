package com.galvito.pilaipiwang.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydato.app.bundle.account.AccountManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/**
 * New styles of the followed stores (ConcernNewStyleFragment, the "following" page of the new
 * styles tabs, shown as its pager shows it): the goods of the stores the buyer follows (PHP 1000 with
 * my_collect "store"); a buyer who follows no store is told so.
 */
@RunWith(RobolectricTestRunner.class)
public class ConcernNewStyleTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /** Logs a buyer in through the login command (8000), as the login screen does. */
    private static void login(String phone, String md5Pwd) throws Exception {
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        UserSession.login(RuntimeEnvironment.getApplication(), phone, md5Pwd);
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().setUser(null);
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static int goods(ListView rows) {
        Adapter adapter = rows.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Hosts the page and asks it to load, as its container does once the user is logged in (its
     * pager's visibility call also reports the page to the Baidu statistics SDK, after which the
     * forked test VM exits a little later, in another test).
     */
    private static View showPage() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConcernNewStyleFragment page = new ConcernNewStyleFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.login();
        View view = page.getView();
        Dialog loading = ShadowDialog.getLatestDialog(); // closes 300 ms after the answer
        for (int i = 0; i < 150 && loading != null && loading.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return view;
    }

    @Test
    public void theGoodsOfTheFollowedStoresAreShown() throws Exception {
        login("13800000001", "597c78493618f246139fd7b3ece79bbc");
        AtomicReference<Integer> followed = new AtomicReference<>();
        new StoreServerApi(RuntimeEnvironment.getApplication()).collect(AccountManager.getInstance().getUser(), "2001", "0",
                response -> followed.set(response.get()));
        waitUntil(() -> followed.get() != null);

        View page = showPage();
        PullToRefreshListView list = page.findViewById(R.id.new_style_concern_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, goods(list.getRefreshableView())); // the two goods of store 2001
    }

    @Test
    public void aBuyerWhoFollowsNoStoreIsToldSo() throws Exception {
        login("13800000002", "8c18b6e169e3cfe07b8c9bdf484ded7e");
        View page = showPage();
        assertEquals("您还没有关注过店铺", ((TextView) page.findViewById(R.id.empty_text)).getText().toString());
    }
}
