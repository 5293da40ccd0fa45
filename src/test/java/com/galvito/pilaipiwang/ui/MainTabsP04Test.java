package com.galvito.pilaipiwang.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.fragment.main.MainIMFragment;
import com.sydato.app.biz.home.module.classify.ui.HomeLiveFragment;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.module.buyer.ui.BuyerCenterFragment;
import com.sydato.module.home.ui.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The main screen's bottom bar: home, live, messages and the buyer centre open and show their pages. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsP04Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
    }

    @After
    public void tearDown() throws Exception {
        StubServer.stop();
    }

    private static void runFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private static void assertShows(MainActivity main, int tab, Class<? extends Fragment> page) throws Exception {
        main.findViewById(tab).performClick();
        runFor(300);
        Fragment shown = main.getCurrentFragment();
        assertTrue(page.getSimpleName() + " expected, was " + shown, page.isInstance(shown));
        assertTrue(shown.isAdded() && shown.isVisible());
    }

    @Test
    public void loggedInBuyerSwitchesTheTabs() throws Exception {
        // buyer01 logs in with the app's PHP login (8000) against the server stand-in.
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000001");
        login.put("pwd", "597c78493618f246139fd7b3ece79bbc");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        for (int i = 0; i < 50 && answer.get() == null; i++) {
            runFor(100);
        }
        User user = answer.get().getData("8000");
        assertNotNull(user);
        AccountManager.getInstance().setUser(user);
        AccountManager.getInstance().setCurrentUserState(0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        runFor(500);
        assertTrue(main.getCurrentFragment() instanceof MainFragment);

        assertShows(main, R.id.buyer_btn_live_list, HomeLiveFragment.class);
        assertShows(main, R.id.pipi_btn_im, MainIMFragment.class);
        assertShows(main, R.id.buyer_btn_mine, BuyerCenterFragment.class);
        assertShows(main, R.id.buyer_btn_new_style, MainFragment.class);

    }
}
