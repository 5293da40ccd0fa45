/*
 * Drives MembersActivity against StubServer with a logged-in user. It waits for the member time to
 * fill, then checks the expired state and which views show. It opens the purchase-records dialog
 * and counts its rows, then taps renewal and checks the intent that click records. setUp starts
 * the server before the application is used and then logs in. tearDown logs out before stopping
 * the server, so no account is held into the next test.
 */
package com.galvito.pilaipiwang.ui.activity.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/**
 * The member centre (MembersActivity, as the home menu opens it), on the app's own host (MyApp initialises
 * Fresco for its portrait): an expired membership (PHP 5012), its purchase records (PHP 5013) and the renewal.
 */
@RunWith(RobolectricTestRunner.class)
public class MembersPageTest {

    private MyApp app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000001", "597c78493618f246139fd7b3ece79bbc");
    }

    @After
    public void tearDown() {
        // Logging out before the server stops means the next test's login starts with no user
        // held.
        AccountManager.getInstance().logout();
        StubServer.stop();
    }

    /**
     * Polls up to 250 rounds, each idling the main looper and sleeping 20 ms, so a condition gets
     * about 5 seconds. On timeout it returns quietly and leaves the next assertion to report the
     * failure.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void anExpiredMembershipShowsItsRecordsAndRenews() throws Exception {
        MembersActivity page = Robolectric.buildActivity(MembersActivity.class, new Intent(app, MembersActivity.class)).setup().get();
        TextView time = page.findViewById(R.id.tv_member_time);
        // The member time text is only set once the server's answer is drawn, so an empty text
        // means the page has not loaded yet.
        waitUntil(() -> time.getText().length() > 0);
        assertEquals("已过期", time.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_members_user).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_members_open).getVisibility());

        page.findViewById(R.id.tv_member_record).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog records = ShadowDialog.getLatestDialog();
        // The latest toast is used as the failure message, so a missing dialog reports what the
        // page said instead.
        assertNotNull(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), records);
        RecyclerView list = records.findViewById(R.id.recycler_dialog_members_record);
        assertEquals(1, list.getAdapter().getItemCount());

        page.findViewById(R.id.tv_members_renewal).performClick();
        // The renewal click only records an intent, which is popped here. It must carry the member
        // data extra.
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(BuyMembersActivity.class.getName(), buy.getComponent().getClassName());
        assertNotNull(buy.getSerializableExtra(BuyMembersActivity.BUY_MEMBERS_VIP_USER));
    }
}
