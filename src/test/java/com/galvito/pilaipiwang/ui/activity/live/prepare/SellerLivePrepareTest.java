package com.galvito.pilaipiwang.ui.activity.live.prepare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.live.LiveRecordActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/** A seller prepares a broadcast (starting before any live goods are chosen is refused with a hint); the live records. */
@RunWith(RobolectricTestRunner.class)
public class SellerLivePrepareTest {

    /** Before the app is made: MyApp's start-up request then goes to the stand-in, not the default host. */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /**
     * ButtonClickUtils keeps the last click's time for the JVM, and Robolectric's clock starts anew each
     * test: a click of an earlier test can lie "ahead" and swallow this test's clicks as double clicks.
     */
    @Before
    public void forgetEarlierClicks() throws Exception {
        UserSession.forgetLastClick();
    }

    private static void runFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void startWithoutLiveGoodsIsRefused() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        // seller01 logs in with the app's PHP login (8000) against the server stand-in; its store 2001.
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000003");
        login.put("pwd", "b83609f284accc69e58e665fa9342fad");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        for (int i = 0; i < 50 && answer.get() == null; i++) {
            runFor(100);
        }
        User user = answer.get().getData("8000");
        assertNotNull(user);
        AccountManager.getInstance().setUser(user);
        Store store = new Store();
        store.setStoreId("2001");
        AccountManager.getInstance().setStore(store);

        // As LivePrepareActivity opens it.
        SellerLivePrepareActivity prepare = Robolectric.buildActivity(SellerLivePrepareActivity.class,
                new Intent(app, SellerLivePrepareActivity.class)).setup().get();
        runFor(1000);
        prepare.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先选择直播商品", ShadowToast.getTextOfLatestToast());
        assertFalse(prepare.isFinishing());
    }

    @Test
    public void liveRecordsEndInTheRequestCoresSigningErrorOnThisHost() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        // As LivePrepareActivity opens it; its Java path is signed with the key this host lacks.
        LiveRecordActivity records = Robolectric.buildActivity(LiveRecordActivity.class,
                new Intent(app, LiveRecordActivity.class)).setup().get();
        runFor(1500);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        assertFalse(records.isFinishing());
    }
}
