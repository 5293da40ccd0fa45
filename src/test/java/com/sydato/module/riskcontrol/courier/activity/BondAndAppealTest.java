/*
 * Checks three courier risk-control screens under Robolectric with a plain Application, so setUp
 * wires the library singletons by hand: context, toast, cache and account, then a seller holding
 * only user id 2001. The StubServer runs for each test and is stopped after it. Outcomes are read
 * from the latest toast, a view's visibility, the cache and whether the page finishes, and settle
 * pumps the main looper so answers posted back to it are seen.
 */
package com.sydato.module.riskcontrol.courier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The bond records and the false-punishment appeal rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BondAndAppealTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        PPCache.initialize(app);
        AccountManager.init(app);
        User seller = new User();
        seller.setUserId("2001");
        AccountManager.getInstance().setUser(seller);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Idles the main looper and sleeps 20 ms per round, up to 150 rounds (about 3 s), stopping
     * once any toast has been shown; it returns quietly when none comes, so the next assertEquals
     * then fails on a null text.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theBondRecordsHideThePayEntryWhenTheBondCannotBeRead() throws Exception {
        StoreBondRecordListActivity activity = Robolectric.buildActivity(StoreBondRecordListActivity.class,
                new Intent(app, StoreBondRecordListActivity.class)).setup().get();
        settle();
        // the bond info is a Java path, signed with the key this host lacks
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        // The visibility is read only after settle, once the failure toast shows the bond read has
        // been handled.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_needToPaymentBond).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStoreBondIsPaidTheWayTickedByTouch() throws Exception {
        // as the bond records' 需补交 opens it for the amount still to pay
        StoreBondPayActivity pay = Robolectric.buildActivity(StoreBondPayActivity.class, StoreBondPayActivity.Companion.getPrice(app, "1000.00")).setup().get();
        // Both taps search the whole window by visible text; the payment method they tick is then
        // checked by its id.
        View screen = pay.getWindow().getDecorView();
        UserSession.tap(screen, "微信支付"); // the box as drawn: its row takes the tap
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_wechat)).isChecked());
        UserSession.tap(screen, "立即支付");
        // no WeChat app here: no pay request is made, the bond stays unpaid
        assertEquals("微信版本过低或未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAppealRulesPageShowsTheRulesAndRemembersThemRead() {
        FalsePunishmentWebActivity activity = Robolectric.buildActivity(FalsePunishmentWebActivity.class,
                new Intent(app, FalsePunishmentWebActivity.class)).setup().get();
        activity.findViewById(R.id.tv_rules).performClick();
        // The flag is stored as the string "true" under this key, spelled as it stands; one tap on
        // the rules both records it and finishes the page.
        assertEquals("true", PPCache.getString("cache_key_saas_false_punishmen"));
        assertTrue(activity.isFinishing());
    }
}
