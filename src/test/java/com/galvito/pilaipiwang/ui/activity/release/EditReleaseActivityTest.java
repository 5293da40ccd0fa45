package com.galvito.pilaipiwang.ui.activity.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Editing a published goods: its detail, colours and categories come from the signed Java host. */
@RunWith(RobolectricTestRunner.class)
public class EditReleaseActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // the app's own host: the release form sizes its views through MyApp's context
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        AccountManager.init(app);
        User seller = new User();
        seller.setUserId("2001");
        AccountManager.getInstance().setUser(seller);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theGoodsToEditCannotBeFetchedUnsignedAndTheFormStaysOpen() throws Exception {
        // as the legacy goods page's "edit" opens it
        EditReleaseActivity activity = Robolectric.buildActivity(EditReleaseActivity.class,
                EditReleaseActivity.getIntent(RuntimeEnvironment.getApplication(), "3001", true, 0)).setup().get();
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the request core's own signing error, shown as it comes
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
