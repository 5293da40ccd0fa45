package com.sydato.module.buyer.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSetingActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * P14 buyer centre: the "mine" tab of the main screen shows the login entry to a guest (one-tap sign-in first, then the
 * login page), the account and its settings to a user. One-tap sign-in asks the operator SDK's stand-in, where no operator answers.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyerCenterP14Test {

    private MyApp app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        AccountManager.init(app).restore();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private MainActivity openMineTab() {
        Intent intent = MainActivity.getIntentByType(app, MainActivity.FRAGMENT_MINE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aGuestIsOfferedTheLogin() {
        MainActivity activity = openMineTab();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_to_login_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_user_name_container).getVisibility());
    }

    @Test
    public void aGuestsLoginTapTriesOneTapSignInThenOpensTheLoginPage() {
        MainActivity activity = openMineTab(); // no operator answers the one-tap stand-in here
        org.robolectric.util.ReflectionHelpers.setStaticField(com.sydato.ppbase.utils.ButtonClickUtils.class,
                "sLastClickTime", 0L); // the double-tap guard's last tap may be another test's
        activity.findViewById(R.id.ll_to_login_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOneTapSdkFindsNoOperatorSoItIsNotOffered() {
        java.util.concurrent.atomic.AtomicReference<String> heard = new java.util.concurrent.atomic.AtomicReference<>();
        com.galvito.pilaipiwang.model.user.PPQuickLoginHelper helper = com.galvito.pilaipiwang.model.user.PPQuickLoginHelper.getInstance();
        helper.init(app, new com.galvito.pilaipiwang.model.user.PPQuickLoginHelper.OnPhoneInfoListener() {
            @Override
            public void onGetPhoneInfoSuccess() {
                heard.set("success");
            }

            @Override
            public void onGetPhoneInfoError(Integer code, String resultDesc) {
                heard.set(code + " " + resultDesc);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("200010 无法识别sim卡或没有sim卡", heard.get()); // the SDK's answer, as the splash logs it
        org.junit.Assert.assertFalse(helper.loginAuth(null));
    }

    @Test
    public void aUserSeesTheAccountAndReachesTheSettings() {
        User user = new User();
        user.setUserId("1001");
        user.setToken("t1001");
        AccountManager.getInstance().setUser(user);
        MainActivity activity = openMineTab();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_to_login_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_user_name_container).getVisibility());

        activity.findViewById(R.id.iv_system_setting).performClick();
        assertEquals(UserSetingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
