/*
 * Walks a refund's return shipment against StubServer as a logged-in buyer. The delivery screen
 * loads the seller's return address and refuses to submit until a courier and waybill are given.
 * The server then refuses the waybill until the seller agrees through a direct 7201 request. After
 * a successful send, a second waybill is refused, the consulting records list three entries, and
 * the seller's refund detail shows the waiting state with the waybill. A second test checks that
 * records for an unknown refund toast an error. Each test starts the server and logs in, and ends
 * with logout and a server stop.
 */
package com.galvito.pilaipiwang.goodselect.ui.activity.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.goodselect.model.UselectConsultationRecordBean;
import com.galvito.pilaipiwang.goodselect.ui.adapter.UselectConsultationRecordAdapter;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Sending a refund's goods back: the seller's after-sale address (PHP 51007), courier and waybill (51006), then the consulting records (51003). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UselectDeliveryTest {

    @Before
    public void setUp() throws Exception {
        // The server is started before any init or login, so every request made from setUp onward
        // has something to answer it.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        // PPCache is initialised because the seller's refund detail screen, opened at the end of
        // the first test, reads it.
        com.sydato.app.lib.cache.PPCache.initialize(app); // the seller's legacy detail reads it, as PPBaseApplication starts it
        // Logs in the buyer whose refund RF9000 the tests drive; later steps switch AccountManager
        // to the seller and back.
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000001", "597c78493618f246139fd7b3ece79bbc");
    }

    @After
    public void tearDown() {
        // Logout comes before the server stops, so the next test's setUp starts with no user.
        AccountManager.getInstance().logout();
        StubServer.stop();
    }

    /**
     * Polls the condition up to 200 times, each time draining the main looper and then sleeping 20
     * ms, so asynchronous answers get about four seconds to post back. A timeout returns quietly
     * and leaves the next assertion to fail. The final drain runs callbacks queued by the last
     * answer.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly, or
     * null. The root is checked before its children, and children are visited in index order.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGoodsGoBackToTheSellersAddressWithACourierAndAWaybill() throws Exception {
        Activity delivery = Robolectric.buildActivity(UselectDeliveryActivity.class,
                UselectDeliveryActivity.getRefundId(RuntimeEnvironment.getApplication(), "RF9000")).setup().get();
        TextView address = delivery.findViewById(R.id.tv_refund_delivery_addrea);
        // The address arrives asynchronously, so the test waits for any text before comparing the
        // whole three-line block.
        idleUntil(() -> address.getText().length() > 0);
        assertEquals("退款地址:广东省广州市白云区2 Market Road\n收货人:Seller One\n手机号码:13800000003", // the store's phone, seller01's
                address.getText().toString());

        View submit = delivery.findViewById(R.id.pui_button_delivery_submit);
        // The first submit has no courier yet, so the courier check fires before the waybill
        // check.
        UserSession.tap(submit);
        assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());
        // The courier list page lists the stand-in's couriers (51008) and answers with the one chosen.
        UserSession.tap(delivery.findViewById(R.id.tv_select_courier));
        // Robolectric records the started intent instead of launching it, so the test builds the
        // chooser activity itself from that same intent.
        Intent chooser = shadowOf(delivery).getNextStartedActivity();
        assertEquals(UselectSelectCounierActivity.class.getName(), chooser.getComponent().getClassName());
        Activity couriers = Robolectric.buildActivity(UselectSelectCounierActivity.class, chooser).setup().get();
        idleUntil(() -> withText(couriers.getWindow().getDecorView(), "顺丰速运") != null);
        // The tappable row is the parent of the matching TextView, and it must have a laid-out
        // height so that a real user could tap it.
        View sf = (View) withText(couriers.getWindow().getDecorView(), "顺丰速运").getParent();
        assertTrue(sf.getHeight() > 0);
        UserSession.tap(sf);
        assertTrue(couriers.isFinishing());
        // The chooser's result code and intent are fed back by hand; this is how the delivery
        // screen learns which courier was chosen.
        shadowOf(delivery).receiveResult(chooser, shadowOf(couriers).getResultCode(), shadowOf(couriers).getResultIntent());
        assertEquals("顺丰速运", ((TextView) delivery.findViewById(R.id.tv_select_courier)).getText().toString());
        UserSession.tap(submit);
        assertEquals("请填写快递单号", ShadowToast.getTextOfLatestToast());

        ((EditText) delivery.findViewById(R.id.et_expressSn)).setText("SF1001");
        // With a waybill entered, submit opens a confirm dialog, and the request is sent only when
        // its 确定 is pressed.
        UserSession.tap(submit);
        UserSession.tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        idleUntil(() -> "卖家未同意退货".equals(ShadowToast.getTextOfLatestToast())); // a waybill is taken only once the seller asks the goods back
        assertEquals("卖家未同意退货", ShadowToast.getTextOfLatestToast());

        // the seller agrees that the goods come back (his refund detail's 7201)
        User buyer = AccountManager.getInstance().getUser();
        // A PHP 7201 request whose answer is typed as Boolean, carrying the seller's token, the
        // refund id and is_return set to 1.
        PPParamSet.PhpParam agree = new PPParamSet.PhpParam("7201", Boolean.class);
        // The login on this line makes the seller the current AccountManager user, which is why
        // the buyer is captured just above.
        agree.put("token", UserSession.login(RuntimeEnvironment.getApplication(), "13800000003", "b83609f284accc69e58e665fa9342fad").getToken());
        agree.put("return_id", "RF9000");
        agree.put("is_return", 1);
        // The callback stores the response. Waiting for it to be non-null keeps the buyer from
        // being restored before the seller's request is done.
        AtomicReference<PPResponse> agreed = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(agree), agreed::set);
        idleUntil(() -> agreed.get() != null);
        // Restores the buyer before the second submit, so the waybill is sent under the buyer's
        // session.
        AccountManager.getInstance().setUser(buyer);
        UserSession.tap(submit);
        UserSession.tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // A successful answer finishes the screen, so waiting on isFinishing is enough to know the
        // answer was handled.
        idleUntil(delivery::isFinishing);
        assertEquals("提交发货成功", ShadowToast.getTextOfLatestToast());
        assertTrue(delivery.isFinishing());
        Activity again = Robolectric.buildActivity(UselectDeliveryActivity.class, // a second waybill is refused with why
                UselectDeliveryActivity.getRefundId(RuntimeEnvironment.getApplication(), "RF9000")).setup().get();
        UserSession.tap(again.findViewById(R.id.tv_select_courier));
        // The chooser result captured earlier is reused, so the new screen gets the same courier
        // without building another chooser activity.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), shadowOf(couriers).getResultCode(), shadowOf(couriers).getResultIntent());
        ((EditText) again.findViewById(R.id.et_expressSn)).setText("SF1002");
        UserSession.tap(again.findViewById(R.id.pui_button_delivery_submit));
        UserSession.tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        idleUntil(() -> "已填写退货物流".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已填写退货物流", ShadowToast.getTextOfLatestToast());

        // The refund's consulting records (PHP 51003) now hold the application and the goods sent back.
        Activity records = Robolectric.buildActivity(UselectConsultationRecordActivity.class,
                UselectConsultationRecordActivity.Companion.getRefundId(RuntimeEnvironment.getApplication(), "RF9000", 0)).setup().get();
        RecyclerView list = records.findViewById(R.id.content_layout);
        // Records load asynchronously, and an adapter count above zero marks their arrival.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        List<UselectConsultationRecordBean.Consultation> shown =
                ((UselectConsultationRecordAdapter) list.getAdapter()).getData();
        // Three records in order: the application with its reason, the seller's agreement, then
        // the return whose remark joins courier and waybill with a space.
        assertEquals(3, shown.size());
        assertEquals("尺码不合适", shown.get(0).getRemarks());
        assertEquals("卖家同意退款", shown.get(1).getFlowStatusName());
        assertEquals("SF SF1001", shown.get(2).getRemarks());

        // the seller's detail (7203) waits for the goods (54) and shows their waybill
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000003", "b83609f284accc69e58e665fa9342fad");
        // The seller is logged in again and opens the same refund through the main refund detail
        // screen, passing true as its last argument.
        Activity seller = Robolectric.buildActivity(com.galvito.pilaipiwang.ui.activity.refund.RefundDetailActivity.class,
                com.galvito.pilaipiwang.ui.activity.refund.RefundDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "5001", "RF9000", true)).setup().get();
        TextView status = seller.findViewById(R.id.refund_info_text_status);
        // The status text is filled in by the detail's load, so the test waits for the exact
        // waiting-for-goods text.
        idleUntil(() -> "等待卖家收货".equals(status.getText().toString()));
        assertEquals("等待卖家收货", status.getText().toString());
        assertTrue(UserSession.shows(seller.getWindow().getDecorView(), "运单编号：SF1001"));
        assertEquals("顺丰速运", ((TextView) seller.findViewById(R.id.order_detail_express_status)).getText().toString());
    }

    @Test
    public void theRecordsOfAnUnknownRefundAreRefused() throws Exception {
        // Only setup is needed, because the error reaches the user as a toast; the test waits for
        // any toast and then checks its text.
        Robolectric.buildActivity(UselectConsultationRecordActivity.class,
                UselectConsultationRecordActivity.Companion.getRefundId(RuntimeEnvironment.getApplication(), "RF0", 0)).setup();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("退款不存在", ShadowToast.getTextOfLatestToast());
    }
}
