/*
 * Drives the carefree exchange screens under Robolectric against the StubServer: the buyer's
 * exchange form with its quota cut, the seller's exchange list and its search results, and paging
 * on both exchange lists. setUp logs a user in and tearDown logs out. The screens' signed reads
 * are refused here with 请求签名失败, so each test first waits for that refusal or the empty state, then
 * either sets data on the page directly or hands its private answer method, found by reflection
 * under a loadData$lambda$ name, a response ListPages.answer builds under the read's tag, and
 * checks what is drawn.
 */
package com.sydato.module.saas.cmr.ui.activity;

import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.galvito.pilaipiwang.ui.activity.refund.RefundListActivity;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.module.saas.cmr.model.BuyerBarterListBean;
import com.sydato.module.saas.cmr.model.SellerBarterListBean;
import com.sydato.module.saas.cmr.ui.fragment.BuyerBarterListlFragment;
import com.sydato.module.saas.cmr.ui.fragment.SellerBarterListlFragment;
import com.sydato.net.AfterSaleApi;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/** Carefree exchange: the buyer's exchange form and the seller's exchange list (CRM), both on the signed Java host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarefreeExchangeTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        ARouter.init(app);
        AccountManager.init(app);
        // Logs in with a fixed phone number and credential; tearDown's logout clears that session
        // so each test starts from the same state.
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000001", "597c78493618f246139fd7b3ece79bbc");
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
        StubServer.stop();
    }

    /**
     * Idles the main looper and sleeps 20 ms per round, up to 200 rounds (about 4 s), until done
     * holds; a last idle always runs, so work posted by the final round is flushed. It never fails
     * on timeout, so callers assert the condition themselves.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for a TextView whose whole text equals text, returning the first in child
     * order or null; visibility is not checked, so hidden views match too.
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
    public void withoutTheSignedGoodsListNothingCanBeExchanged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity exchange = Robolectric.buildActivity(CarefreeExchangeActivity.class,
                CarefreeExchangeActivity.Companion.getOrderId(app, "5001", "2001")).setup().get();
        PUIMultiStatesLayout states = exchange.findViewById(R.id.multistatus_layout);
        // The form's signed goods read is refused, which leaves the empty state and the
        // signing-failure toast.
        idleUntil(() -> states.getCurrentState() == MultiStatesType.STATES_EMPTY);
        assertEquals(MultiStatesType.STATES_EMPTY, states.getCurrentState());
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        // With no goods loaded nothing can be picked, so 提交 only brings the selection prompt.
        UserSession.tap(exchange.getWindow().getDecorView(), "提交");
        assertEquals("请先选择退货商品", ShadowToast.getTextOfLatestToast());

        // The seller's side: the exchange list with its four tabs, each empty here.
        Activity seller = Robolectric.buildActivity(SellerExchangeListActivity.class,
                new Intent(app, SellerExchangeListActivity.class)).setup().get();
        View decor = seller.getWindow().getDecorView();
        // Waits for the empty-state text, which appears once a tab's list read has been refused.
        idleUntil(() -> withText(decor, "暂无相关数据内容") != null);
        // Tab titles are matched by exact text anywhere in the window; each title doubles as the
        // failure message.
        for (String tab : new String[]{"待我处理", "待买家处理", "待我收货", "结束"}) assertNotNull(tab, withText(decor, tab));
        assertNotNull(withText(decor, "暂无相关数据内容"));
    }

    /**
     * A quota of ¥100 and a spec at ¥30: typing 5 into its quantity is cut back to the 3 the quota buys, with the
     * balance toast, and the remaining quota reads ¥10.00 rather than going below zero.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTypedQuantityBeyondTheQuotaIsCutToWhatTheQuotaBuys() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CarefreeExchangeActivity exchange = Robolectric.buildActivity(CarefreeExchangeActivity.class,
                CarefreeExchangeActivity.Companion.getOrderId(app, "5001", "2001")).setup().get();
        PUIMultiStatesLayout states = exchange.findViewById(R.id.multistatus_layout);
        // Waiting for the empty state first means the page's own refused read is done before data
        // is handed in.
        idleUntil(() -> states.getCurrentState() == MultiStatesType.STATES_EMPTY);
        // The signed reads fail here, so the page is handed what they would answer: one goods, one spec, quota 100.
        ArrayList<com.sydato.module.saas.cmr.model.ExchangeGoodsBean> goods = new Gson().fromJson(
                "[{\"goodsName\":\"衬衫\",\"goodsId\":\"1\",\"goodsSpecList\":[{\"goodsSpecId\":\"11\",\"goodsSpecName\":\"红色 M\",\"goodsSpecPrice\":3000,\"goodsSpecQuantity\":10}]}]",
                new com.google.gson.reflect.TypeToken<ArrayList<com.sydato.module.saas.cmr.model.ExchangeGoodsBean>>() {}.getType());
        // The same quota of 100 goes to the page's field and to bindAddSku, and the adapter gets
        // the same goods list the sku row is bound from.
        exchange.setMRemainingPrice(100.0);
        exchange.getMAdapter().setNewData(goods);
        exchange.bindAddSku(goods, 100.0);
        // Switching to content and idling 100 ms lets the row be laid out, so et_num can be found
        // on the page.
        states.showContentLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        android.widget.EditText quantity = exchange.findViewById(R.id.et_num);
        assertNotNull(quantity);
        // The cut to 3 comes from the page's own reaction to the change; idling lets anything it
        // posts run before the field is read back.
        quantity.setText("5");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", quantity.getText().toString());
        assertEquals("退货余额超过了呦~", ShadowToast.getTextOfLatestToast());
        assertEquals("剩余换货额度：¥10.00", ((TextView) exchange.findViewById(R.id.tv_remaining_price)).getText().toString());
    }

    /**
     * The seller's exchange list → search (the top bar's picture) → a word and 买家名称: the results page draws the
     * search bar on top and the found exchanges under it; the list's end asks for the next page (limit 10), which is
     * added below. The read is signed, so its own callback is handed what the answer would carry.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSearchFromTheSellersExchangeListDrawsItsResultsPageByPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity seller = Robolectric.buildActivity(SellerExchangeListActivity.class,
                new Intent(app, SellerExchangeListActivity.class)).setup().get();
        // Relies on child order: the top bar's second child holds its right-side items, and the
        // first of those opens search.
        ViewGroup right = (ViewGroup) ((ViewGroup) seller.findViewById(R.id.topbar)).getChildAt(1); // the top bar's right side
        UserSession.tap(right.getChildAt(0));
        // The search page is built from the intent the list actually started, so it gets whatever
        // extras the list put there.
        Activity search = Robolectric.buildActivity(SearchExcangeActivity.class, shadowOf(seller).getNextStartedActivity()).setup().get();
        ((com.sydato.app.lib.uikit.widget.SearchBarView) search.findViewById(R.id.search_bar)).getMEditText().setText("王");
        shadowOf(Looper.getMainLooper()).idle();
        // The option text is the typed word in curly quotes followed by 买家名称; tapping it starts
        // the results page.
        UserSession.tap(search.getWindow().getDecorView(), "\u201c王\u201d买家名称");
        SearchExcangeResultsActivity results = Robolectric.buildActivity(SearchExcangeResultsActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        idleUntil(() -> results.getMStatesLayout().getCurrentState() == MultiStatesType.STATES_EMPTY); // its signed read failed

        // Offset 0 with buyers 1 to 10 fills one page at the limit of 10.
        answer(results, 0, 1, 10);
        View bar = results.findViewById(R.id.search_bar);
        androidx.recyclerview.widget.RecyclerView list = results.findViewById(R.id.recyclerview);
        assertTrue(bar.isShown() && bar.getHeight() > 0 && list.isShown() && list.getHeight() > 0);
        int[] barAt = new int[2], listAt = new int[2], rowAt = new int[2];
        bar.getLocationInWindow(barAt);
        list.getLocationInWindow(listAt);
        // In window coordinates the list's top must be at or below the bar's bottom edge.
        assertTrue("the results start under the search bar", listAt[1] >= barAt[1] + bar.getHeight());
        View first = UserSession.find(list, "王买家1");
        first.getLocationInWindow(rowAt);
        // The row's bottom must fit inside both the list and the window, whichever ends higher.
        assertTrue("the first result is drawn in the list", first.getHeight() > 0 && rowAt[1] >= listAt[1]
                && rowAt[1] + first.getHeight() <= Math.min(listAt[1] + list.getHeight(), results.getWindow().getDecorView().getHeight()));

        // Cleared so the wait after the drags counts only toasts raised by the next-page read.
        ShadowToast.reset();
        // At most ten drags, stopping as soon as the list cannot scroll further down.
        for (int i = 0; i < 10 && list.canScrollVertically(1); i++) { // a finger drags the list up to its end
            long now = android.os.SystemClock.uptimeMillis();
            // Each drag presses 10 px above the list's bottom and moves up in ten equal steps of
            // (height − 20)/10; for a 500 px list that is 48 px a step, ending at top + 10, the
            // point where the finger lifts.
            float x = listAt[0] + list.getWidth() / 2f, y = listAt[1] + list.getHeight() - 10;
            View window = results.getWindow().getDecorView();
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            for (int step = 1; step <= 10; step++) {
                window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + step * 16, android.view.MotionEvent.ACTION_MOVE, x, y - step * (list.getHeight() - 20) / 10f, 0));
            }
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 200, android.view.MotionEvent.ACTION_UP, x, listAt[1] + 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        idleUntil(() -> ShadowToast.shownToastCount() > 0); // the next page's (signed) read has gone out and failed
        // The second page: offset 1 and a single row, buyer 王买家11, so the list should then hold
        // 11.
        answer(results, 1, 11, 11);
        // Scrolls to the last item so the added row is laid out and can be found.
        list.scrollToPosition(results.getMAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, results.getMAdapter().getData().size());
        View added = UserSession.find(list, "王买家11");
        assertTrue("the next page is drawn below the first", added != null && added.getHeight() > 0);
    }

    /** Hands the results page's own callback a page of exchanges (buyers 王买家from..to) as its signed read answers. */
    private static void answer(SearchExcangeResultsActivity page, int offset, int from, int to) throws Exception {
        // Each row is parsed from JSON with returnId 7000 + i, so buyer 3 gets 7003, and the same
        // status and amount.
        java.util.ArrayList<com.sydato.module.saas.cmr.model.SellerBarterListBean> rows = new java.util.ArrayList<>();
        for (int i = from; i <= to; i++) {
            rows.add(new com.google.gson.Gson().fromJson("{\"buyerName\":\"王买家" + i + "\",\"returnId\":\"" + (7000 + i)
                    + "\",\"status\":\"60\",\"barterAmount\":\"1200\"}", com.sydato.module.saas.cmr.model.SellerBarterListBean.class));
        }
        // The read is built for keyword 王, limit 10 and the given offset; ListPages.answer puts
        // its tag on the response.
        com.sydato.app.lib.request.core.PPParamSet.Param read = com.sydato.net.AfterSaleApi.createGetSellerBarterList(null, 10, offset, "王", "2");
        com.sydato.app.lib.request.bean.PPResponse response = ListPages.answer(read.getTag(), rows);
        // getDeclaredMethod needs the exact parameter list: the page, the read's Param type and
        // the response's runtime class.
        java.lang.reflect.Method answered = SearchExcangeResultsActivity.class.getDeclaredMethod("loadData$lambda$0",
                SearchExcangeResultsActivity.class, com.sydato.app.lib.request.core.PPParamSet.Param.class, response.getClass());
        answered.setAccessible(true);
        // Invoked with a null receiver, as the method is static, passing the page as its first
        // argument.
        answered.invoke(null, page, read, response);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bothExchangeListsLoadTheirNextPageAtTheEndAndRefreshOnAPull() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the seller's (卖家中心 → 无忧换货), its first tab
        FragmentActivity seller = Robolectric.buildActivity(SellerExchangeListActivity.class,
                new Intent(app, SellerExchangeListActivity.class)).setup().get();
        idleUntil(() -> withText(seller.getWindow().getDecorView(), "暂无相关数据内容") != null);
        SellerBarterListlFragment sellers = shown(seller, SellerBarterListlFragment.class);
        // Seller rows carry the name in buyerName, and their read is built with 1, limit 10, the
        // offset and two empty strings.
        pageAndPull(sellers, SellerBarterListBean.class, "buyerName", o -> AfterSaleApi.createGetSellerBarterList(1, 10, o, "", ""));
        // the buyer's (我的 → 退货退款 → 无忧换货)
        FragmentActivity buyer = Robolectric.buildActivity(RefundListActivity.class, new Intent(app, RefundListActivity.class)).setup().get();
        View tabs = buyer.findViewById(R.id.tabs);
        // The tab is matched by prefix, so any text after 无忧换货 on it does not matter.
        UserSession.tap(startingWith(tabs, "无忧换货"));
        View screen = buyer.getWindow().getDecorView();
        // Five rounds of a 300 ms idle and a full draw into a bitmap of the screen's size; shown()
        // below fails unless the buyer fragment then has a visible rectangle.
        for (int i = 0; i < 5; i++) { // the pages slide over as the screen is drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        }
        BuyerBarterListlFragment buyers = shown(buyer, BuyerBarterListlFragment.class);
        // Buyer rows carry the name in storeName, and their read takes only the limit and offset.
        pageAndPull(buyers, BuyerBarterListBean.class, "storeName", o -> AfterSaleApi.createGetBuyerBarterList(10, o));
    }

    /** Page one (10 rows) answered; a finger at the list's end asks the next (refused: its rows handed), a pull asks page one again (a new row first). */
    private static void pageAndPull(Fragment list, Class<?> row, String name, java.util.function.IntFunction<PPParamSet.Param> read) throws Exception {
        View window = list.requireActivity().getWindow().getDecorView();
        // Looked up inside the fragment's own view, so the ids resolve to this fragment's list and
        // states layout, not another's in the same activity.
        RecyclerView rows = list.requireView().findViewById(R.id.recyclerview);
        PUIMultiStatesLayout states = list.requireView().findViewById(R.id.multistatus_layout);
        idleUntil(() -> states.getCurrentState() == MultiStatesType.STATES_EMPTY); // its own read refused
        // The read builder takes the page number: 0 here, 1 for the next page below.
        hand(list, read.apply(0), rows(row, name, 1, 10));
        assertNotNull(UserSession.find(window, "Name 1"));
        ShadowToast.reset();
        // Up to 20 drags toward the end, stopping once the signing-failure toast shows the next
        // read went out.
        for (int i = 0; i < 20 && !"请求签名失败".equals(ShadowToast.getTextOfLatestToast()); i++) ListPages.drag(rows, true);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // the next page is asked of the signed Java host
        // The next page brings rows 11 and 12, so 12 rows are held before the pull.
        hand(list, read.apply(1), rows(row, name, 11, 12));
        ListPages.drag(rows, true);
        assertTrue(UserSession.shows(window, "Name 12"));
        ShadowToast.reset();
        // Drags the other way for the pull, again up to 20 times until the refused read's toast
        // shows.
        for (int i = 0; i < 20 && !"请求签名失败".equals(ShadowToast.getTextOfLatestToast()); i++) ListPages.drag(rows, false);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // page one asked again
        hand(list, read.apply(0), rows(row, name, 0, 10));
        assertTrue(UserSession.shows(window, "Name 0"));
        // 11 proves the pull replaced the rows: the 12 held before plus 11 appended would make 23.
        assertEquals(11, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
    }

    /**
     * Builds rows of the given class from JSON with returnId B<i> and orderId 5 then i in three
     * digits, so i = 12 gives 5012; the name field is the caller's, holding Name <i>.
     */
    private static ArrayList<Object> rows(Class<?> row, String name, int from, int to) {
        ArrayList<Object> rows = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            rows.add(new Gson().fromJson(String.format("{\"returnId\":\"B%d\",\"orderId\":\"5%03d\",\"status\":\"1\",\"%s\":\"Name %d\","
                    + "\"barterAmount\":\"1000\",\"goodsInfoList\":[]}", i, i, name, i), row));
        }
        return rows;
    }

    /** Hands the list's own answer callback (its loadData lambda) what the read would answer: data under the read's tag. */
    private static void hand(Fragment list, PPParamSet.Param read, Object data) throws Exception {
        PPResponse answer = ListPages.answer(read.getTag(), data);
        // Every declared method whose name starts loadData$lambda$ gets the answer, so a fragment
        // with several such callbacks is answered in each.
        for (Method method : list.getClass().getDeclaredMethods()) {
            if (!method.getName().startsWith("loadData$lambda$")) continue;
            Object[] args = new Object[3];
            Class<?>[] types = method.getParameterTypes();
            // The three arguments are placed by type: the fragment, the read, and the response in
            // any other slot, so parameter order does not matter.
            for (int i = 0; i < 3; i++) {
                args[i] = types[i].isInstance(list) ? list : types[i].isInstance(read) ? read : answer;
            }
            method.setAccessible(true);
            method.invoke(null, args);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the rows are laid out on the next frame
    }

    /**
     * Returns the first top-level fragment of the type whose view is attached, shown and has a
     * visible rectangle on screen; child fragments are not searched, and none found fails the test
     * with the class name.
     */
    private static <T extends Fragment> T shown(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null && f.getView().isShown() && f.getView().getGlobalVisibleRect(new android.graphics.Rect())) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Same depth-first walk as withText, but a TextView matches when its text starts with text.
     */
    private static View startingWith(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = startingWith(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
