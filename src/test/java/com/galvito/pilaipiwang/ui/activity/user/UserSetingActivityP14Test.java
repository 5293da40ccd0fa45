package com.galvito.pilaipiwang.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** P14 settings and logout: the settings page shows the account rows only to a logged-in user, and logout clears the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserSetingActivityP14Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        com.tencent.mmkv.MMKV.initialize(app); // logout's cache reads it, as MyApp starts it
        AccountManager.init(app);
        AccountManager.getInstance().restore();
        com.galvito.pilaipiwang.AccountManager.init(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void logoutAfterConfirmClearsTheAccountAndReturnsToTheMineTab() {
        User user = new User();
        user.setUserId("1001");
        user.setToken("t1001");
        AccountManager.getInstance().setUser(user);
        UserSetingActivity activity = Robolectric.buildActivity(UserSetingActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_logout).getVisibility());
        assertTrue(P14Session.shows(activity.getWindow().getDecorView(), "账号安全"));
        assertFalse(P14Session.shows(activity.getWindow().getDecorView(), "注销账号")); // it is 账号安全's

        activity.findViewById(R.id.user_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();

        assertNull(AccountManager.getInstance().getUser());
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra(MainActivity.PAGE_TYPE, -1));
    }

    @Test
    public void aGuestSeesNoAccountRowsNorLogout() {
        UserSetingActivity activity = Robolectric.buildActivity(UserSetingActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.user_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.user_logout).getVisibility());
    }
}
