/*
 * Tests UserSetingActivity under Robolectric with a plain Application, so setUp does by hand the
 * set-up the app would do: it starts StubServer, installs PPContext and MMKV, and inits both
 * AccountManager classes. One test puts a user on the library AccountManager directly, with no
 * login request. It then checks which rows show, the confirm dialog's layout and sizes, that
 * cancel keeps the user, and that confirm clears it and returns to MainActivity. The other test
 * builds the page with no user set and expects the account rows and logout hidden.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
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

/** Settings and logout: the settings page shows the account rows only to a logged-in user, and logout clears the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserSetingActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        com.tencent.mmkv.MMKV.initialize(app); // logout's cache reads it, as MyApp starts it
        AccountManager.init(app);
        AccountManager.getInstance().restore();
        // A second AccountManager, from the app's own package, is initialised too, alongside the
        // library one above.
        com.galvito.pilaipiwang.AccountManager.init(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void logoutAfterConfirmClearsTheAccountAndReturnsToTheMineTab() {
        // Only id and token are set: the user goes onto the singleton directly rather than through
        // a login request.
        User user = new User();
        user.setUserId("1001");
        user.setToken("t1001");
        AccountManager.getInstance().setUser(user);
        UserSetingActivity activity = Robolectric.buildActivity(UserSetingActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_logout).getVisibility());
        assertTrue(UserSession.shows(activity.getWindow().getDecorView(), "账号安全"));
        assertFalse(UserSession.shows(activity.getWindow().getDecorView(), "注销账号")); // it is 账号安全's

        View logout = activity.findViewById(R.id.user_logout);
        // Taps land at the view's position in the window, so logout is scrolled into view first
        // for the touch to hit it.
        logout.requestRectangleOnScreen(new Rect(0, 0, logout.getWidth(), logout.getHeight()), true);
        UserSession.tap(logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // it reads title, message, then 取消 | 确定 side by side at a finger's height
        View title = UserSession.find(dialog.getWindow().getDecorView(), "提示");
        View message = UserSession.find(dialog.getWindow().getDecorView(), "退出登录？");
        View cancel = UserSession.find(dialog.getWindow().getDecorView(), "取消");
        View ok = UserSession.find(dialog.getWindow().getDecorView(), "确定");
        assertTrue(UserSession.shows(title, "提示") && UserSession.shows(message, "退出登录？"));
        // Screen positions compare the dialog's views in one space: title above message, message
        // above the buttons, cancel left of OK on one row.
        assertTrue(top(title) + title.getHeight() <= top(message));
        assertTrue(top(message) + message.getHeight() <= top(cancel));
        assertEquals(top(cancel), top(ok));
        assertTrue(left(cancel) + cancel.getWidth() <= left(ok));
        float density = activity.getResources().getDisplayMetrics().density;
        // The buttons are 44 dp high: at density 2.0 that is round(88.0) = 88 px, and cancel
        // matches.
        assertEquals(Math.round(44 * density), ok.getHeight());
        assertEquals(ok.getHeight(), cancel.getHeight());

        UserSession.tap(cancel); // 取消 keeps the account
        // Cancel closes the dialog but must leave user 1001 on the AccountManager.
        assertFalse(dialog.isShowing());
        assertEquals("1001", AccountManager.getInstance().getUser().getUserId());

        // A fresh tap on logout builds the dialog again, so the latest one is read anew.
        UserSession.tap(logout);
        dialog = ShadowDialog.getLatestDialog();
        UserSession.tap(dialog.getWindow().getDecorView(), "确定");

        // Confirm clears the user, finishes the settings page and starts MainActivity with page
        // type 4 in PAGE_TYPE.
        assertNull(AccountManager.getInstance().getUser());
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra(MainActivity.PAGE_TYPE, -1));
    }

    /**
     * getLocationOnScreen includes the dialog window's offset, so tops from different windows can
     * still be compared.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    /**
     * No user is set, so the page builds from the state that restore leaves in setUp, and the
     * account rows and logout stay GONE.
     */
    @Test
    public void aGuestSeesNoAccountRowsNorLogout() {
        UserSetingActivity activity = Robolectric.buildActivity(UserSetingActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.user_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.user_logout).getVisibility());
    }
}
