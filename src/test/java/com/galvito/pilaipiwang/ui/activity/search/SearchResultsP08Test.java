package com.galvito.pilaipiwang.ui.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.P14Session;
import com.galvito.pilaipiwang.ui.fragment.search.SearchGoodsFragment;
import com.galvito.pilaipiwang.ui.fragment.search.SearchStoreFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * P08 the keyword results page (SearchContentActivity, as the search page opens it), drawn on the app's own host
 * (MyApp initialises Fresco for its brand card). Its goods and store lists are signed Java-host requests, which
 * fail here by design: each tab ends in its empty state, and the page stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsP08Test {

    private MyApp app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MultiStatesType state(SearchContentActivity page, Class<? extends Fragment> tab) {
        Fragment fragment = page.getSupportFragmentManager().findFragmentByTag(tab.getName());
        PUIMultiStatesLayout states = fragment.getView().findViewById(R.id.multistatus_layout);
        return states.getCurrentState();
    }

    @Test
    public void bothTabsOfAKeywordsResultsEndInTheirEmptyStateOnTheSignedHost() throws Exception {
        SearchContentActivity page = Robolectric.buildActivity(SearchContentActivity.class,
                SearchContentActivity.getIntent(app, "dress", null)).setup().get();
        idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> state(page, SearchGoodsFragment.class) == MultiStatesType.STATES_EMPTY);
        assertEquals(MultiStatesType.STATES_EMPTY, state(page, SearchGoodsFragment.class));

        // the store tab, as a user taps it
        CommonTabLayout tabs = page.findViewById(R.id.search_tab_layout);
        P14Session.tap(tabs, "店铺");
        idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag(SearchStoreFragment.class.getName()) != null
                && state(page, SearchStoreFragment.class) == MultiStatesType.STATES_EMPTY);
        assertEquals(MultiStatesType.STATES_EMPTY, state(page, SearchStoreFragment.class));
        assertFalse(page.isFinishing());
    }
}
