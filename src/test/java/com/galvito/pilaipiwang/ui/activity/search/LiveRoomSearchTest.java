package com.galvito.pilaipiwang.ui.activity.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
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

/**
 * Live room search in the app's own host: its streamers (2100) and goods (99989) are PHP
 * commands, but the same request set holds the ads query of the Java host, signed with keys this
 * host lacks (README), so the page shows its error state. (The goods/store results page,
 * SearchContentActivity, cannot inflate here: its brand card is a Fresco view and the app never
 * initialises Fresco.)
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomSearchTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static MultiStatesType settle(PUIMultiStatesLayout states) throws InterruptedException {
        for (int i = 0; i < 150 && states.getCurrentState() == MultiStatesType.STATES_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return states.getCurrentState();
    }

    @Test
    public void theLiveRoomSearchShowsItsErrorState() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchLiveActivity.class)
                .putExtra(SearchLiveActivity.PARAM_KEY_WORD, "dress");
        SearchLiveActivity activity = Robolectric.buildActivity(SearchLiveActivity.class, intent).setup().get();
        assertEquals(MultiStatesType.STATES_ERROR, settle(activity.findViewById(R.id.multistatus_layout)));
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
    }
}
