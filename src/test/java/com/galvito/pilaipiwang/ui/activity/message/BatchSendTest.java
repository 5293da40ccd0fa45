/*
 * Drives BatchSendMsgActivity with the server started once for the whole class. The first test
 * fills in only a message and submits, expecting the no-customer toast and the form left open. The
 * second logs in a seller, opens a group's customer page and reaches the batch form through its
 * More dialog. It then picks one good in AddGoodsListActivity filtered by a category and hands the
 * picker's result back to the form. Finally it submits and opens a fresh form to see the day's
 * remaining count fall from 3 to 2.
 */
package com.galvito.pilaipiwang.ui.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.customermanager.GroupCustomerActivity;
import com.galvito.pilaipiwang.ui.activity.seller.AddGoodsListActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.ui.dialog.goods.FiltrateDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Batch sending: a send without customers is refused before anything goes out; a group's sending with goods reaches its send and uses one of the day's sends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchSendTest {

    /**
     * Runs once before the class, so the server is up before Robolectric creates the application
     * for the first test. It is not restarted between tests, so whatever one test sends stays on
     * the server for the next.
     */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Test
    public void sendWithoutCustomersIsRefused() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        BatchSendMsgActivity form = Robolectric.buildActivity(BatchSendMsgActivity.class,
                BatchSendMsgActivity.getIntent(app)).setup().get();
        // One idle lets the form's posted start-up work run before the message text is set.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) form.findViewById(R.id.batch_push_text_message)).setText("新款到店");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择推送的客户", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /**
     * Idles the main looper and sleeps 50 ms per round until millis is reached, so runFor(800)
     * makes 16 rounds. It always waits the whole time, whatever has already arrived.
     */
    private static void runFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly, returning the first match
     * in child order or null. isShown is false under any hidden ancestor, so text in hidden parts
     * of the tree is never matched.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aGroupsBatchSendingReachesItsSend_andUsesOneOfTodaysSends() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d"); // seller01, whose group 常客 holds buyer02

        GroupCustomerActivity group = Robolectric.buildActivity(GroupCustomerActivity.class,
                GroupCustomerActivity.getntent(app, "g1", "常客")).setup().get();
        // 800 ms lets the group's customer list load before the More entry is searched for.
        runFor(800);
        withText(group.getWindow().getDecorView(), "更多").performClick();
        // The More tap opens a dialog, and the latest dialog is taken as that menu.
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.mass_message).performClick();
        BatchSendMsgActivity form = Robolectric.buildActivity(BatchSendMsgActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        runFor(800);
        // These are the remaining sends before any send is made today, and the group's one
        // customer carried over as selected.
        assertEquals("今日还可群发 3 次", ((TextView) form.findViewById(R.id.batch_push_text_num)).getText().toString());
        assertEquals("群发客户名单 (已选1人)", ((TextView) form.findViewById(R.id.customer_count)).getText().toString());

        withText(form.getWindow().getDecorView(), "加入商品").performClick();
        AddGoodsListActivity picker = Robolectric.buildActivity(AddGoodsListActivity.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup().visible().get();
        runFor(800);
        RecyclerView goods = picker.findViewById(R.id.rv_goods);
        assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) goods.getAdapter()).getData().size()); // the store's own goods
        UserSession.tap(picker.getWindow().getDecorView(), "筛选"); // the store's categories (PHP 3000); 外套 lists its goods alone (PHP 99993's category)
        UserSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FiltrateDialog);
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "外套");
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Waits until goods outside the chosen category leave the shown rows, meaning the filtered
        // answer has replaced the list.
        UserSession.idleUntil(() -> !UserSession.shows(goods, "Cotton dress"));
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) goods.getAdapter()).getData().size());
        assertTrue(UserSession.shows(goods, "Wool coat"));
        // After filtering, the first row holds the one remaining good, and its select control is
        // tapped.
        UserSession.tap(goods.getChildAt(0).findViewById(R.id.item_select_goods));
        assertEquals("共选择1 款", ((TextView) picker.findViewById(R.id.add_goods_select_count)).getText().toString());
        UserSession.tap(picker.findViewById(R.id.add_goods_select_send));
        // The picker's result intent is fed back to the form as RESULT_OK, as the system would do
        // after the picker finishes. Without this step the form never learns which good was
        // chosen.
        shadowOf(form).receiveResult(new Intent(form, AddGoodsListActivity.class), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        runFor(300);

        form.findViewById(R.id.tv_submit).performClick();
        // Two seconds allow the send request to answer and the form to finish.
        runFor(2000);
        assertTrue(form.isFinishing());

        // A new form reads the count from the server again, so the drop from 3 to 2 shows the send
        // was recorded.
        BatchSendMsgActivity again = Robolectric.buildActivity(BatchSendMsgActivity.class, BatchSendMsgActivity.getIntent(app)).setup().get();
        runFor(800);
        assertEquals("今日还可群发 2 次", ((TextView) again.findViewById(R.id.batch_push_text_num)).getText().toString());
    }
}
