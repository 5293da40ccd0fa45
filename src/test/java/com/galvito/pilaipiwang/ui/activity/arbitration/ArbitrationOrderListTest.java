/*
 * Checks the arbitration screens against the stub server with a logged-in account. Every read on
 * the signed Java host is refused there and shows the "请求签名失败" toast. The lists are first seen in
 * their error state. List data is then handed straight to the presenter's answer callback, found
 * by reflection, and drags on the RecyclerView through ListPages drive paging and pull-to-refresh.
 * The detail screen is given a second intent to check which arbitration it loads, and the seller's
 * form is checked by its toasts alone.
 */
package com.galvito.pilaipiwang.ui.activity.arbitration;

import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.galvito.pilaipiwang.contract.order.arbitration.ArbitrationOrderInfoContract;
import com.galvito.pilaipiwang.model.arbitration.ArbitrationOrderModel;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.fragment.arbitration.ArbitrationOrderListFragment;
import com.sydato.app.lib.request.bean.PPResponse;
import org.robolectric.annotation.GraphicsMode;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/** Arbitration: the buyer's and the seller's arbitration lists (tabs of ArbitrationOrderListFragment, bound by ButterKnife) and the seller's application form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArbitrationOrderListTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The shared context, toast and account libraries are set up before logging in, for each
        // test.
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000001", "597c78493618f246139fd7b3ece79bbc");
    }

    @After
    public void tearDown() {
        // Logs out so the next test starts from a fresh login.
        AccountManager.getInstance().logout();
        StubServer.stop();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of about 20 ms, so roughly four seconds; the sleep gives work off the
        // main thread time to post back. A timeout raises no error here: the caller's assertion
        // reports it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more pass runs what the last answer posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View root, String text) {
        // Matches the whole text exactly and only views that are shown; the search is depth-first,
        // the first match wins, and it returns null when none matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void bothListsAskTheSignedJavaHostAndShowTheirErrorState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int userType : new int[]{0, 1}) { // buyer, seller
            // Each user type gets its own screen and a cleared toast, so the checks below see only
            // that screen.
            ShadowToast.reset();
            ArbitrationOrderListActivity list = Robolectric.buildActivity(ArbitrationOrderListActivity.class,
                    ArbitrationOrderListActivity.getIntent(app, userType)).setup().get();
            View decor = list.getWindow().getDecorView();
            assertNotNull(withText(decor, "售中介入"));
            assertNotNull(withText(decor, "售后介入"));
            // The error state shows once the refused read comes back.
            idleUntil(() -> withText(decor, "加载失败") != null);
            assertNotNull("user type " + userType, withText(decor, "加载失败"));
            assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void anotherArbitrationOpenedOverTheDetailIsTheOneItLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowToast.reset();
        ActivityController<ArbitrationDetailNewActivity> detail = Robolectric.buildActivity(ArbitrationDetailNewActivity.class,
                ArbitrationDetailNewActivity.getIntent(app, "A1", "1001", 1)).setup();
        idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast())); // its read, on the signed Java host, refused
        ShadowToast.reset();
        // 退款详情 → 查看平台介入详情 of another arbitration: getIntent's flags bring this screen back to the front
        detail.newIntent(ArbitrationDetailNewActivity.getIntent(app, "A2", "1001", 1));
        idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        // The presenter now holds A2, the second intent's arbitration.
        assertEquals("A2", detail.get().getMPresenter().getArbitrationId());
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // asked for again
    }

    @Test
    public void theOrdersScreenOpenedWithoutAnIdentityShowsItsTabs() throws Exception {
        // getOrderID leaves an empty identity out of the extras
        ArbitrationOrderDetailActivity orders = Robolectric.buildActivity(ArbitrationOrderDetailActivity.class,
                ArbitrationOrderDetailActivity.getOrderID(RuntimeEnvironment.getApplication(), "", false)).setup().get();
        // Runs what setup queued on the main looper before the tab titles are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = orders.getWindow().getDecorView();
        assertNotNull(withText(decor, "待处理(售中)"));
        assertNotNull(withText(decor, "处理中(售后)"));
    }

    @Test
    public void theSellersApplicationNeedsTenCharactersOfReasonAndAProof() {
        android.app.Activity apply = Robolectric.buildActivity(ArbitrationMerchantsActivity.class,
                ArbitrationMerchantsActivity.getMerchanInten(RuntimeEnvironment.getApplication(),
                        ArbitrationMerchantsActivity.ARBITRATION_MERCHAN_ACTIVITY, "5001", "RF9000", "1001", "2001", null, null)).setup().get();
        android.widget.EditText reason = apply.findViewById(com.galvito.pilaipiwang.R.id.et_arbitation_merchants);
        View send = apply.findViewById(com.galvito.pilaipiwang.R.id.tv_arbitation_merchants);
        // Four characters wrapped in spaces make eight even untrimmed, under ten either way, so
        // the reason rule refuses it first.
        reason.setText("  尺码不对  ");
        send.performClick();
        assertEquals("理由最少需要10个字", ShadowToast.getTextOfLatestToast());
        // Fourteen characters pass the reason rule, so the missing proof is what is refused next.
        reason.setText("买家寄回的商品已穿过并有污渍");
        send.performClick();
        assertEquals("请上传凭证", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Native graphics give views real sizes, which the visible-rectangle test and the drags below
     * rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBuyersListLoadsItsNextPageAtTheEndAndRefreshesOnAPull() throws Exception {
        // 我的 → 平台介入 (BuyerCenterFragment's entry)
        ArbitrationOrderListActivity list = Robolectric.buildActivity(ArbitrationOrderListActivity.class,
                ArbitrationOrderListActivity.getIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        View window = list.getWindow().getDecorView();
        idleUntil(() -> withText(window, "加载失败") != null); // its own read, on the signed Java host, refused
        ArbitrationOrderListFragment page = null;
        // Keeps the last fragment whose view has a visible rectangle, which is the shown tab. If
        // none has one, page stays null and page.requireView below throws NullPointerException.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof ArbitrationOrderListFragment && f.getView() != null && f.getView().getGlobalVisibleRect(new android.graphics.Rect())) page = (ArbitrationOrderListFragment) f;
        }
        RecyclerView rows = page.requireView().findViewById(com.galvito.pilaipiwang.R.id.rv_order);
        // Twenty rows make a full page.
        hand(page, rows(1, 20)); // a page is 20
        assertTrue(UserSession.shows(window, "Store 1"));
        ShadowToast.reset();
        // Up to 20 drags toward the end, stopping at the refused read of page two.
        for (int i = 0; i < 20 && !"请求签名失败".equals(ShadowToast.getTextOfLatestToast()); i++) ListPages.drag(rows, true);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // the next page asked
        // Two rows, fewer than a page, so the list holds 22 and this is its last page.
        hand(page, rows(21, 22));
        ListPages.drag(rows, true);
        assertTrue(UserSession.shows(window, "Store 22"));
        ShadowToast.reset();
        for (int i = 0; i < 20 && !"请求签名失败".equals(ShadowToast.getTextOfLatestToast()); i++) ListPages.drag(rows, false);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // a pull asks page one again
        // Twenty-one rows starting at 0; Store 0 appears in no earlier page, so seeing it shows
        // the list was replaced.
        hand(page, rows(0, 20));
        assertTrue(UserSession.shows(window, "Store 0"));
    }

    private static ArrayList<ArbitrationOrderModel> rows(int from, int to) {
        ArrayList<ArbitrationOrderModel> rows = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // One model per number, read from JSON. For 7 the order id is "5007" from the 5%03d
            // pattern and the store is "Store 7", with an empty goods list.
            rows.add(new Gson().fromJson(String.format("{\"arbitrationId\":\"A%d\",\"orderSn\":\"SN%d\",\"orderId\":\"5%03d\",\"storeName\":\"Store %d\","
                    + "\"status\":100,\"lastContactStatus\":200,\"returnAmount\":\"1000\",\"actualReturnAmount\":\"1000\",\"goodsList\":[]}", i, i, i, i), ArbitrationOrderModel.class));
        }
        return rows;
    }

    /** Hands the page's presenter's own answer callback (loadOrderData's lambda) what the buyer's list read would answer. */
    private static void hand(ArbitrationOrderListFragment page, ArrayList<ArbitrationOrderModel> data) throws Exception {
        // Wraps the rows as the answer to BUYER_ARBITRATIONLIST.
        PPResponse answer = ListPages.answer(JavaUrl.BUYER_ARBITRATIONLIST, data);
        // Every declared Presenter method whose name starts with loadOrderData$lambda$ is made
        // accessible and invoked statically with the fragment's presenter and the answer. If none
        // matches, nothing is handed.
        for (Method method : ArbitrationOrderInfoContract.Presenter.class.getDeclaredMethods()) {
            if (!method.getName().startsWith("loadOrderData$lambda$")) continue;
            method.setAccessible(true);
            method.invoke(null, page.getMPresenter(), answer);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the rows are laid out on the next frame
    }
}
