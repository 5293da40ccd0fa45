package com.galvito.pilaipiwang.presenter.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.model.main.VersionCheck;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.ui.upgrade.UpdateAppManager;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The main screen's upgrade check (UpgradeAppPresenter), after the user's consent. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAppPresenterTest {

    private FragmentActivity activity;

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
        // Consent as the privacy page gives it: the after-consent start runs, launches go through again.
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private DialogFragment shownFor(String needToUpgrade) {
        new UpgradeAppPresenter(activity).showUpgradeDialog(
                new VersionCheck("http://127.0.0.1/app.apk", needToUpgrade, "notes", "2.0.0"));
        ShadowLooper.idleMainLooper();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(UpdateAppManager.TAG_DIALOG);
    }

    @Test
    public void answerTwoIsAForcedUpgrade_answerOneCanBePutOff() {
        assertFalse(shownFor("2").isCancelable());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(shownFor("1").isCancelable());
    }

    @Test
    public void checkOnThisHostEndsInTheRequestCoresSigningError() throws Exception {
        boolean[] answered = {false};
        new UpgradeAppPresenter(activity).requestUpgradeInfo(versionCheck -> answered[0] = true);
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // The version check is a signed JAVA-host request: without the native sign key it is not
        // sent, the check tells nothing and the user sees the request core's message.
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        assertFalse(answered[0]);
    }
}
