/*
 * Drives the cart page against StubServer's cart and checks the whole edit loop on one goods row.
 * The test finds the row once the list is laid out and ticks it to check the total. It opens the
 * spec page from the row's edit intent, raises the count, and confirms the change. It then resumes
 * the cart and checks that the reloaded row and the select-all total reflect the new count. The
 * class-level server and per-test login/logout keep each test on a fresh account state while the
 * app object itself is shared.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/**
 * The legacy cart's rows, drawn on the app's own host (MyApp initialises Fresco): selecting a row sums its
 * counts into the total, its edit button changes the counts on the spec page, and the cart shows them on return.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyCartRowsTest {

    /**
     * The real MyApp, cast from Robolectric's application, since this class runs on the app's own
     * host rather than a plain Application.
     */
    private MyApp app;

    /** Before the app is made, so that MyApp's start-up request reaches the stand-in too. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    /**
     * Paired with startStandIn so the server lives as long as the shared app object, not one test.
     */
    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /**
     * Runs before every test so each starts logged in as the same StubServer account.
     */
    @Before
    public void setUp() throws Exception {
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        // The password argument is passed as the login call expects it; tearDown logs the same
        // account out again.
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000001", "597c78493618f246139fd7b3ece79bbc");
    }

    @After
    public void tearDown() {
        // Clears the login so a later test, in this class or another sharing the app, does not
        // inherit this user.
        AccountManager.getInstance().logout();
    }

    /**
     * Polls up to 200 rounds of idling the paused main looper and sleeping 20 ms, roughly 4 s, so
     * background network replies can post back; it never fails by itself, the caller's next
     * assertion does.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle so work posted by the final reply is run even when the condition was met
        // on entry.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cart's first goods row, as the list draws it on a phone-sized screen. */
    private static View firstRow(ShopCarActivity cart) {
        // Measuring and laying out the decor at 1080×1920 is what makes the ListView create child
        // rows; without it getChildCount stays 0.
        View decor = cart.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) cart.findViewById(R.id.shop_car_list)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without the select checkbox, such as header rows, are skipped; null means
            // no goods row is drawn yet, which idleUntil uses as its wait condition.
            if (list.getChildAt(i).findViewById(R.id.item_select_goods) != null) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Casts the found view to TextView; a wrong id would throw here rather than return empty text.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aSelectedRowMakesTheTotalAndItsCountsAreChangedOnTheSpecPage() throws Exception {
        ActivityController<ShopCarActivity> controller = Robolectric.buildActivity(ShopCarActivity.class,
                ShopCarActivity.getIntent(app)).setup();
        ShopCarActivity cart = controller.get();
        idleUntil(() -> firstRow(cart) != null);
        View row = firstRow(cart);
        assertNotNull(row);
        assertEquals("Grey L*2", text(row, R.id.item_goods_spce));
        assertEquals("2件", text(row, R.id.item_goods_number));

        row.findViewById(R.id.item_select_goods).performClick();
        // One selected row of 2 pieces gives 398.00, so each piece counts 199.00 in the total.
        assertEquals("合计：¥398.00", ((TextView) cart.findViewById(R.id.total_price)).getText().toString());
        // Ticking this single row also ticks the select-all box in the bottom panel, so every
        // goods row is now selected.
        assertTrue(((CheckBox) cart.findViewById(R.id.op_panel).findViewById(R.id.select_all_goods)).isChecked());

        row.findViewById(R.id.item_goods_edit).performClick();
        // Robolectric records the started intent instead of launching it, so the spec page is
        // built from it by hand below.
        Intent edit = shadowOf(cart).getNextStartedActivity();
        SelectSpecAmountActivity specs = Robolectric.buildActivity(SelectSpecAmountActivity.class, edit).setup().get();
        TextView count = specs.findViewById(R.id.goods_count_price);
        // The spec page loads its data asynchronously; its count line reading 2 pieces shows the
        // row's current count was carried over.
        idleUntil(() -> count.getText().toString().startsWith("共 2 件"));
        ListView specList = specs.findViewById(R.id.goods_spec_list);
        // Row 0 is inflated straight from the adapter, with no layout pass on the spec list.
        View specRow = specList.getAdapter().getView(0, null, specList);
        assertEquals("2", ((EditText) specRow.findViewById(R.id.item_input_num)).getText().toString());
        // The stepper raises the count from 2 to 3 before it is confirmed.
        specRow.findViewById(R.id.item_stepper_increase).performClick();
        specs.findViewById(R.id.add_shop_car_ok).performClick();
        // The page finishes only after the change request is answered, so the success toast is
        // read after this wait.
        idleUntil(specs::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        controller.pause().resume(); // back on the cart: it loads again
        // The row must both be drawn again and show 3 pieces, since the first reload pass may
        // still show the old data.
        idleUntil(() -> firstRow(cart) != null && "3件".equals(text(firstRow(cart), R.id.item_goods_number)));
        assertEquals("Grey L*3", text(firstRow(cart), R.id.item_goods_spce));
        cart.findViewById(R.id.op_panel).findViewById(R.id.select_all_goods).performClick();
        // With 3 pieces at 199.00 each, 3 × 199.00 = 597.00.
        assertEquals("合计：¥597.00", ((TextView) cart.findViewById(R.id.total_price)).getText().toString());
    }
}
