package com.galvito.pilaipiwang.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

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
import com.sydato.module.home.ui.MainFragment;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The main screen's bottom bar: home, live, messages, cart and the buyer centre open and show their pages; a seller gets the seller centre. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsP04Test {

    /** Before the app is made: MyApp's start-up request (the time calibration) then goes to the stand-in, not the default host. */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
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

    private static void assertShows(MainActivity main, int tab, Class<? extends Fragment> page) throws Exception {
        shownView(main.getWindow().getDecorView(), tab).performClick();
        runFor(300);
        Fragment shown = main.getCurrentFragment();
        assertTrue(page.getSimpleName() + " expected, was " + shown, page.isInstance(shown));
        assertTrue(shown.isAdded() && shown.isVisible());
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

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        runFor(500);
        assertTrue(main.getCurrentFragment() instanceof MainFragment);

        assertShows(main, R.id.buyer_btn_live_list, HomeLiveFragment.class);
        assertShows(main, R.id.pipi_btn_im, MainIMFragment.class);
        assertShows(main, R.id.rl_shop_car, ShopCartFragment.class);
        assertShows(main, R.id.buyer_btn_mine, BuyerCenterFragment.class);
        assertShows(main, R.id.buyer_btn_new_style, MainFragment.class);
    }

    @Test
    public void sellerInSellerStateGetsTheSellerCentre() throws Exception {
        logIn("13800000003", "b83609f284accc69e58e665fa9342fad", 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        runFor(500);
        assertShows(main, R.id.seller_btn_mine, SellerFragment.class);
    }
}
