/*
 * Robolectric tests for the exchange consultation record screen, built from the intent its
 * companion's getReturnId makes for return R1001. Before each test, setUp starts StubServer and
 * initialises PPContext, PPToast and AccountManager on the test application, and tearDown stops
 * the server afterwards. The first test waits for the record read's error toast and checks that
 * the screen shows no rows. The second answers that read through handRecords and ListPages, first
 * with no records and then with two. Between the two answers it checks where the empty state sits
 * and pulls on it.
 */
package com.sydato.module.saas.cmr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

import android.view.View;

import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.module.saas.cmr.model.ExchangeConsultationRecordBean;
import com.sydato.net.AfterSaleApi;

/** Carefree exchange: the buyer's consulting records of one exchange, opened by its intent factory. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExchangeConsultationRecordTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // These libraries are initialised here rather than in the tests, so they are ready before
        // any test builds the activity with setup().
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aFailedRecordRequestIsToldAndTheListStaysEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExchangeConsultationRecordActivity activity = Robolectric.buildActivity(ExchangeConsultationRecordActivity.class,
                ExchangeConsultationRecordActivity.Companion.getReturnId(app, "R1001")).setup().get();
        // The intent from getReturnId carries only the return id, so the buyer id reads as the
        // empty string rather than null.
        assertEquals("R1001", activity.getMReturnId());
        assertEquals("", activity.getMBuyerId());
        // Polls at most 150 rounds, each idling the main looper and then sleeping 20 ms, so it
        // gives up after roughly 3 seconds. The sleep leaves time for work off the main thread to
        // post its result before the next idle. Running out of rounds is not an error here: the
        // assertion below then fails on the null toast.
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The records are a Java path, signed with a key this host lacks: the request core's error
        // is shown as a toast and the screen keeps its loading state with no rows.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        PUIMultiStatesLayout states = activity.findViewById(R.id.multistatus_layout);
        assertEquals(MultiStatesType.STATES_LOADING, states.getCurrentState());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Hands the page's record read (signed) the records given, or none (null) as the read answers. */
    private static void handRecords(ExchangeConsultationRecordActivity page, String... contents) throws Exception {
        // With no contents the answer carries null, not an empty list. handRecords(page) hands
        // null, while handRecords(page, "a", "b") hands two beans in that order.
        java.util.ArrayList<ExchangeConsultationRecordBean> records = null;
        if (contents.length > 0) {
            records = new java.util.ArrayList<>();
            for (String content : contents) {
                // Each content is placed between the JSON quotes as it stands, and Gson reads it
                // back as negotiationContent, with operatorName fixed to 买家 for every record.
                records.add(new com.google.gson.Gson().fromJson("{\"operatorName\":\"买家\",\"negotiationContent\":\"" + content + "\"}",
                        ExchangeConsultationRecordBean.class));
            }
        }
        // The param set is built for the same return id R1001 the page was opened with, and its
        // tag is what goes into the answer.
        PPParamSet.Param read = AfterSaleApi.createBuyerNegotiationRecord("R1001");
        // ListPages.hand is given the activity class, the callback name loadData$lambda$0 as that
        // class holds it, the read, the page, and an answer made from the read's tag and the
        // records.
        ListPages.hand(ExchangeConsultationRecordActivity.class, "loadData$lambda$0", read, page, ListPages.answer(read.getTag(), records));
    }

    /** No records yet: the empty state under the title; a pull on it reads again, and the records come. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void noRecordsShowBelowTheTitleAndAPullReadsThemAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExchangeConsultationRecordActivity page = Robolectric.buildActivity(ExchangeConsultationRecordActivity.class,
                ExchangeConsultationRecordActivity.Companion.getReturnId(app, "R1001")).setup().get();
        // Waits for the page's own first read to end with the signing toast before the test hands
        // it any answer.
        UserSession.idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        // No contents, so the answer holds null and the page is expected to show its empty state.
        handRecords(page);
        View empty = page.findViewById(com.sydato.app.lib.uikit.R.id.pui_multi_states_empty), title = page.findViewById(R.id.top_bar);
        int[] at = new int[2], bar = new int[2];
        empty.getLocationInWindow(at);
        title.getLocationInWindow(bar);
        // The empty view must be shown and have height, and its top must lie at or below the title
        // bar's bottom. For example, with the bar at y 0 and 150 high, the empty view's top must
        // be 150 or more.
        assertTrue(empty.isShown() && empty.getHeight() > 0 && at[1] >= bar[1] + title.getHeight());
        // Clears the earlier toast so the next assertion can pass only on a toast the pull itself
        // caused.
        ShadowToast.reset();
        // The pull must start a new read, which fails signing again just as the first read did.
        ListPages.drag(empty, false);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        // The pulled read is then answered with two records, and the second one's text must be
        // found under the decor view.
        handRecords(page, "申请换货：尺码偏小", "卖家同意换货");
        assertTrue(UserSession.shows(page.getWindow().getDecorView(), "卖家同意换货"));
        page.finish();
    }
}
