/*
 * Covers the purchase order flow under Robolectric: choosing orders, the edit page, the batch
 * supplier sheet, the success page and the purchase detail. Screens are reached through ARouter as
 * a signed-in user. routed rebuilds each one from the intent the shadow application recorded and
 * keeps its controller for tearDown. Each screen's own read from the signed host ends here in a
 * signing-failure toast or an error state. So tests wait out that toast or the loading state, then
 * feed data straight into the screen's show methods and check what is drawn. toastAfterRequests
 * and settle both poll the main looper with short sleeps.
 */
package com.sydato.app.biz.supplier.module.purchase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.biz.supplier.R;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import com.sydato.app.biz.supplier.module.manage.model.SupplierInfoModel;
import com.sydato.app.biz.supplier.module.purchase.model.ChoseGoodsModel;
import com.sydato.app.biz.supplier.module.purchase.model.ChoseOrderModel;
import com.sydato.app.biz.supplier.module.purchase.model.PurchaseDetailModel;
import com.sydato.app.biz.supplier.module.purchase.model.PurchaseOrderResultModel;
import com.sydato.app.biz.supplier.module.purchase.model.PurchasePreviewGoodsModel;
import com.sydato.app.lib.uikit.widget.dialog.PPSelectDateDialog;

/** Purchase orders: choosing orders, editing their goods, the success page and the detail it leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseOrderTest {

    /**
     * Set in setUp; the source of the shadow application's queue of started activities and popups.
     */
    private Application app;
    /**
     * Every controller built through routed, in the order opened; screens built directly with
     * Robolectric are not added.
     */
    private final ArrayList<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        User seller = new User(); // the routes here are for signed-in users (CheckLoginInterceptor)
        seller.setUserId("2001");
        AccountManager.getInstance().setUser(seller);
        UserSession.routes(app);
    }

    @After
    public void tearDown() {
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) dialog.dismiss();
        for (ActivityController<?> page : opened) page.pause().stop().destroy();
        StubServer.stop();
    }

    /**
     * Polls up to 150 rounds of idle plus 20 ms, about 3 s, until any toast exists, and returns
     * the latest one or null. It stops at the first toast, so a test that needs a later toast
     * resets ShadowToast first.
     */
    private static String toastAfterRequests() throws InterruptedException {
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Same polling as toastAfterRequests, but on the PUIMultiStatesLayout with the given id; it
     * returns the first state other than loading, or loading itself after about 3 s.
     */
    private static MultiStatesType settle(Activity activity, int statesId) throws InterruptedException {
        PUIMultiStatesLayout states = activity.findViewById(statesId);
        for (int i = 0; i < 150 && states.getCurrentState() == MultiStatesType.STATES_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return states.getCurrentState();
    }

    /** The screen a route call started, built as the system would. */
    private <T extends Activity> T routed(Class<T> type) throws InterruptedException {
        // Checked once before any sleep, in case the start was already recorded.
        Intent intent = shadowOf(app).getNextStartedActivity();
        for (int i = 0; i < 100 && intent == null; i++) { // ARouter's interceptor pass runs off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        // If no intent came within about 2 s, intent is null and this line throws
        // NullPointerException rather than failing the assertion.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        opened.add(page);
        return page.get();
    }

    /** list shows count rows, each drawn with a size, inside the list and on the screen. */
    private static void assertRowsDrawn(RecyclerView list, int count) {
        // The child count covers only rows laid out as views, so every expected row has to fit in
        // the list at once.
        assertEquals(count, list.getChildCount());
        int[] at = new int[2];
        for (int i = 0; i < count; i++) {
            View row = list.getChildAt(i);
            // at[1] is the row's top in window pixels; for example, a row at 300 and 120 tall
            // passes on a 1920-high root, since 420 is at most 1920.
            row.getLocationInWindow(at);
            assertTrue("row " + i + " is drawn with a size on screen: " + row.getHeight(), row.isShown() && row.getHeight() > 0
                    && row.getBottom() <= list.getHeight() && at[1] + row.getHeight() <= row.getRootView().getHeight());
        }
    }

    @Test
    public void choosingNoOrderIsRefused() throws Exception {
        ARouter.getInstance().build("/supplier/orderselect").navigation();
        PurchaseOrderSelectActivity activity = routed(PurchaseOrderSelectActivity.class);
        // the choosable orders are on the signed Java host: the list stays empty
        assertEquals("请求签名失败", toastAfterRequests());
        UserSession.tap(activity.findViewById(R.id.tv_confirm));
        // The refusal is read right after the tap, with no idling in between.
        assertEquals("请选择采购订单", ShadowToast.getTextOfLatestToast());
    }

    /** An order of two goods, as the choosable orders' signed reads would hand it (and no further page): both goods drawn in its row. */
    @Test
    public void anOrdersGoodsAreAllListed() throws Exception {
        ARouter.getInstance().build("/supplier/orderselect").navigation();
        PurchaseOrderSelectActivity activity = routed(PurchaseOrderSelectActivity.class);
        // Waits out the signing-failure toast of the screen's own read before feeding data.
        toastAfterRequests();
        ArrayList<ChoseGoodsModel> goods = new ArrayList<>();
        for (String name : new String[]{"羊毛大衣", "针织开衫"}) {
            ChoseGoodsModel item = new ChoseGoodsModel();
            item.setGoodsName(name);
            item.setAllQuantity("3");
            goods.add(item);
        }
        ChoseOrderModel.OrderItemModel order = new ChoseOrderModel.OrderItemModel();
        order.setId("o1");
        order.setBuyerName("买家甲");
        order.setGoodsList(goods);
        activity.onShowChoosableOrderListData(true, Collections.singletonList(order));
        activity.onShowChoosableOrderListData(false, Collections.emptyList());
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows, one per goods, not per order: rv_goods is the goods list drawn inside the
        // single order row.
        assertRowsDrawn(activity.findViewById(R.id.rv_goods), 2);
        assertTrue(UserSession.shows(activity.getWindow().getDecorView(), "针织开衫"));
    }

    @Test
    public void theEditPageAsksForTheChosenOrdersGoods() throws Exception {
        // The chosen order ids go to the edit page as a string array list under
        // purchase_select_order_id.
        ARouter.getInstance().build("/supplier/orderedit")
                .withStringArrayList("purchase_select_order_id", new ArrayList<>(Collections.singletonList("o1")))
                .navigation();
        routed(PurchaseOrderEditActivity.class);
        assertEquals("请求签名失败", toastAfterRequests());
    }

    /** A goods with a purchase price but no specs and no pack price, as the preview read would hand it: its row is drawn and it adds nothing to the totals. */
    @Test
    public void theEditPageListsAGoodsWithoutSpecsOrPackPrice() throws Exception {
        ARouter.getInstance().build("/supplier/orderedit")
                .withStringArrayList("purchase_select_order_id", new ArrayList<>(Collections.singletonList("o1")))
                .navigation();
        PurchaseOrderEditActivity page = routed(PurchaseOrderEditActivity.class);
        toastAfterRequests();
        PurchasePreviewGoodsModel goods = new PurchasePreviewGoodsModel();
        goods.setGoodsName("羊毛大衣");
        goods.setPurchasePrice(1250.0);
        page.onShowGoodsList(new ArrayList<>(Collections.singletonList(goods)));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertRowsDrawn(list, 1);
        // The price is read as hundredths: 1250.0 divided by 100 shows as 12.50.
        assertEquals("12.50", ((EditText) list.getChildAt(0).findViewById(R.id.et_goods_price)).getText().toString());
        assertTrue(UserSession.shows(page.getWindow().getDecorView(), "商品总价：¥0.00"));
        assertEquals("¥0.00", ((TextView) page.findViewById(R.id.tvAmount)).getText().toString());
    }

    @Test
    public void theSuccessPageListsTheNewOrdersAndOpensTheirDetail() throws Exception {
        PurchaseOrderResultModel.CreatePurchaseList made = new PurchaseOrderResultModel.CreatePurchaseList();
        made.setPurchaseId("P100");
        made.setSupplierName("供应商A");
        made.setPurchaseAmount("12345");
        made.setPurchaseCount("3");
        PurchaseOrderResultModel result = new PurchaseOrderResultModel();
        result.setCreatePurchaseList(Collections.singletonList(made));
        // Built directly from its own intent, not routed, so it is not kept in opened.
        PurchaseCreateOrderSuccessActivity success = Robolectric.buildActivity(PurchaseCreateOrderSuccessActivity.class,
                PurchaseCreateOrderSuccessActivity.getIntent(app, result)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The amount string is in hundredths too: 12345 shows as 123.45.
        assertEquals("采购总价：¥123.45", ((TextView) success.findViewById(R.id.tv_amount)).getText().toString());

        UserSession.tap(success.getWindow().getDecorView(), "供应商A");
        PurchaseDetailActivity detail = routed(PurchaseDetailActivity.class);
        // The detail that the row tap opened, after its own read, settles on the error state.
        assertEquals(MultiStatesType.STATES_ERROR, settle(detail, R.id.msl_content));
    }

    @Test
    public void theFiltersDateSheetCancelsAndSetsTheStartDayByTouch() throws Exception {
        ARouter.getInstance().build("/supplier/orderselect").navigation();
        PurchaseOrderSelectActivity activity = routed(PurchaseOrderSelectActivity.class);
        toastAfterRequests();
        UserSession.tap(activity.getWindow().getDecorView(), "筛选");
        // The start-time field lives in the filter popup's content, the latest PopupWindow
        // recorded.
        TextView start = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_star_time);

        UserSession.tap(start);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof PPSelectDateDialog);
        UserSession.tap(sheet.getWindow().getDecorView(), "取消");
        assertFalse(sheet.isShowing());
        // Cancel leaves the start field empty.
        assertEquals("", start.getText().toString());

        UserSession.tap(start);
        sheet = ShadowDialog.getLatestDialog();
        UserSession.tap(sheet.getWindow().getDecorView(), "完成"); // the start picker stands on today
        assertFalse(sheet.isShowing());
        // Expected text: today's date in the default locale's pattern yyyy-MM-dd, followed by a
        // midnight time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + " 00:00:00", start.getText().toString());
    }

    @Test
    public void theBatchSupplierSheetConfirmsTheChosenSupplierByTouch() throws Exception {
        // the goods and suppliers as the edit page hands them over (its own lists come from the signed Java host)
        PurchasePreviewGoodsModel goods = new PurchasePreviewGoodsModel();
        goods.setGoodsName("羊毛大衣");
        goods.setGoodsSn("A100");
        ArrayList<SupplierInfoModel> suppliers = new ArrayList<>();
        for (String name : new String[]{"供应商A", "供应商B"}) {
            SupplierInfoModel supplier = new SupplierInfoModel();
            supplier.setId("s" + suppliers.size());
            supplier.setName(name);
            suppliers.add(supplier);
        }
        // The goods and the suppliers reach the page as serializable extras under the two keys
        // shown.
        ARouter.getInstance().build("/purchase/batch_add_supplier")
                .withSerializable("purchase_order_goods", new ArrayList<>(Collections.singletonList(goods)))
                .withSerializable("purchase_supplier_list", suppliers)
                .navigation();
        BatchAddSupplierActivity page = routed(BatchAddSupplierActivity.class);
        // Select-all comes first, so the batch action applies to the goods row.
        UserSession.tap(page.getWindow().getDecorView(), "全选");
        UserSession.tap(page.getWindow().getDecorView(), "批量设置供应商");

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(UserSession.shows(sheet.getWindow().getDecorView(), "选择供应商"));
        UserSession.tap(sheet.getWindow().getDecorView(), "供应商B");
        UserSession.tap(sheet.getWindow().getDecorView(), "确定");
        assertFalse(sheet.isShowing());
        // The goods row now names the supplier chosen in the sheet.
        assertTrue(UserSession.shows(page.getWindow().getDecorView(), "供应商：供应商B"));
    }

    @Test
    public void theDetailsAddRemarkSheetSubmitsTheTypedRemarkByTouch() throws Exception {
        ARouter.getInstance().build("/purchase/detail").withString("purchase_id", "P100").navigation();
        PurchaseDetailActivity detail = routed(PurchaseDetailActivity.class);
        settle(detail, R.id.msl_content);
        ShadowToast.reset(); // the detail's own read ended at signing
        // the detail as its signed Java-host read would hand it
        PurchaseDetailModel.RemarkItem remark = new PurchaseDetailModel.RemarkItem();
        remark.setOperatorName("店长");
        remark.setRemark("首批到货");
        PurchaseDetailModel data = new PurchaseDetailModel();
        data.setId("P100");
        data.setRemarkList(Collections.singletonList(remark));
        detail.onShowPurchaseDetail(data);
        shadowOf(Looper.getMainLooper()).idle(); // the list lays out its rows on the next frame

        UserSession.tap(detail.getWindow().getDecorView(), "添加备注");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Checks the exact sheet class, not just any dialog.
        assertTrue(sheet instanceof com.sydato.app.biz.supplier.dialog.PPRemarkInputSheet);
        UserSession.assertWordsOnOwnBackground(sheet.getWindow().getDecorView(), "提交");
        EditText field = sheet.findViewById(R.id.et_content);
        assertEquals("请输入备注内容", field.getHint().toString());
        field.setText("尾款月底结清");
        // Counter example: the six characters typed against a 500-character limit give 6/500.
        assertTrue(UserSession.shows(sheet.getWindow().getDecorView(), "6/500"));
        UserSession.tap(sheet.getWindow().getDecorView(), "提交");
        assertFalse(sheet.isShowing());
        // the remark went out to the signed Java host (addPurchaseRemark), which this host cannot sign
        assertEquals("请求签名失败", toastAfterRequests());
    }

    /** A detail with three remarks, as its signed read would hand it: every remark drawn in its own row. */
    @Test
    public void theDetailListsEveryRemark() throws Exception {
        ARouter.getInstance().build("/purchase/detail").withString("purchase_id", "P100").navigation();
        PurchaseDetailActivity detail = routed(PurchaseDetailActivity.class);
        settle(detail, R.id.msl_content);
        ArrayList<PurchaseDetailModel.RemarkItem> remarks = new ArrayList<>();
        for (String words : new String[]{"首批到货", "尾款月底结清", "换吊牌"}) {
            PurchaseDetailModel.RemarkItem remark = new PurchaseDetailModel.RemarkItem();
            remark.setOperatorName("店长");
            remark.setRemark(words);
            remarks.add(remark);
        }
        PurchaseDetailModel data = new PurchaseDetailModel();
        data.setId("P100");
        data.setRemarkList(remarks);
        detail.onShowPurchaseDetail(data);
        shadowOf(Looper.getMainLooper()).idle();
        // Three remarks are fed in, so the remark list must draw three rows.
        assertRowsDrawn(detail.findViewById(R.id.rv_remark), 3);
    }
}
