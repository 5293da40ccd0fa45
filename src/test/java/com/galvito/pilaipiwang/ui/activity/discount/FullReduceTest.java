/*
 * Follows a buyer from MainActivity's 我的 tab into the 满返活动 list and one store's detail under
 * Robolectric, with StubServer answering requests 25026 and 25027. Each screen is built by hand
 * from the intent the previous tap recorded. The component class in that intent is checked first,
 * so a tap that opens the wrong page fails at once. The server starts once for the class, before
 * the application exists, and stops after its tests.
 */
package com.galvito.pilaipiwang.ui.activity.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * 满返活动 from the buyer centre: the running activities (25026), one store's activity with its tiers and the buyer's
 * paid orders there (25027).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullReduceTest {

    /** Before the app is made, so that MyApp's start-up request reaches the stand-in too. */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Test
    public void aBuyerOpensAStoresFullReduceFromHisCentre() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(app, "13800000001", "599538e836c19acb740e1866615bab80");
        // The state is set after login so the centre reached through 我的 is the buyer's.
        // DataStatisTest uses 1 for the seller side.
        AccountManager.getInstance().setCurrentUserState(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(app, false)).setup().get();
        // The 我的 tab is tapped only after the main page has its first fragment.
        UserSession.idleUntil(() -> main.getCurrentFragment() != null);
        UserSession.tap(main.getWindow().getDecorView(), "我的");
        UserSession.tap(main.getWindow().getDecorView(), "满返活动");
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscountListActivity.class.getName(), listIntent.getComponent().getClassName());

        DiscountListActivity list = Robolectric.buildActivity(DiscountListActivity.class, listIntent).setup().get();
        View screen = list.getWindow().getDecorView();
        UserSession.idleUntil(() -> UserSession.shows(screen, "没有更多了")); // its one page, and the empty next page asked for
        assertTrue(UserSession.shows(screen, "Seller One"));
        // The store row is tapped by its visible name, and the intent it records is checked before
        // the detail is built.
        UserSession.tap(screen, "Seller One");
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(FullReduceDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        FullReduceDetailActivity detail = Robolectric.buildActivity(FullReduceDetailActivity.class, detailIntent).setup().get();
        TextView status = detail.findViewById(R.id.tv_full_reduce_status);
        // The status text stays empty until the detail reply is drawn, so its length is the signal
        // to continue.
        UserSession.idleUntil(() -> status.getText().length() > 0);
        assertEquals("活动中", status.getText().toString());
        LinearLayout tiers = detail.findViewById(R.id.ll_gradient_price);
        // ll_gradient_price holds one child per tier, and the first child's text is then checked.
        assertEquals(2, tiers.getChildCount());
        assertEquals("满50返5", ((TextView) tiers.getChildAt(0).findViewById(R.id.tv_full_reduce_level_content)).getText().toString());
        // buyer01's one paid order in store 2001 (5001, 59.00): its row and the total, drawn
        TextView total = detail.findViewById(R.id.tv_total_price);
        assertEquals("(总金额¥ 59.00)", total.getText().toString());
        TextView order = detail.findViewById(R.id.tv_full_reduce_order_num);
        assertEquals("SN5001", order.getText().toString());
        // isShown and a non-zero height show that the order row and the total were laid out on
        // screen, not only given text.
        assertTrue(order.isShown() && order.getHeight() > 0 && total.isShown() && total.getHeight() > 0);
    }
}
