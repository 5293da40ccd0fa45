package com.galvito.pilaipiwang.ui.activity.findgoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.ui.dialog.TradingAreaDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Legacy goods search: the legacy search page's goods row opens SearchResultForGoodsActivity for the typed word,
 * which asks PHP 1000 with it half a second after opening; the goods whose names hold the word are listed, and a
 * word no goods holds shows the "no result" view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyGoodsSearchTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /** The pages a test opened, closed after it with the dialogs left shown. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
    }

    @After
    public void closeOpened() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        for (ActivityController<?> page : opened) page.pause().stop().destroy();
        opened.clear();
    }

    private static void tap(View view) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a frame lays the page out
        assertTrue("not drawn: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.getRootView().dispatchTouchEvent(down);
        view.getRootView().dispatchTouchEvent(up);
        ShadowLooper.idleMainLooper();
    }

    /** Types the word on the legacy search page and taps its goods row; the results page it opens, after its first load. */
    private static SearchResultForGoodsActivity search(String word) throws InterruptedException {
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup().visible();
        opened.add(search);
        SearchActivity page = search.get();
        ((TextView) page.findViewById(R.id.search_input)).setText(word);
        ShadowLooper.idleMainLooper();
        View goodsRow = page.findViewById(R.id.search_goods_layout);
        tap(goodsRow);
        Intent results = shadowOf(page).getNextStartedActivity();
        assertEquals(word, results.getStringExtra(SearchResultForGoodsActivity.PARAM_KEY_WORD));
        ActivityController<SearchResultForGoodsActivity> resultsPage = Robolectric.buildActivity(SearchResultForGoodsActivity.class, results)
                .setup().visible();
        opened.add(resultsPage);
        SearchResultForGoodsActivity activity = resultsPage.get();
        ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.goodsGridView)).getRefreshableView();
        View empty = activity.findViewById(R.id.empty_view);
        for (int i = 0; i < 60 && empty.getVisibility() != View.VISIBLE && rows.getAdapter().getCount() <= rows.getHeaderViewsCount() + rows.getFooterViewsCount(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    @Test
    public void theGoodsHoldingTheWordAreListed() throws Exception {
        SearchResultForGoodsActivity activity = search("coat");
        ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.goodsGridView)).getRefreshableView();
        TextView name = null;
        for (int i = 0; i < rows.getChildCount() && name == null; i++) name = rows.getChildAt(i).findViewById(R.id.goods_name);
        assertEquals("Wool coat", name.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aWordNoGoodsHoldsShowsNoResult() throws Exception {
        SearchResultForGoodsActivity activity = search("zzz");
        TextView empty = activity.findViewById(R.id.empty_view);
        assertTrue(empty.isShown() && empty.getHeight() > 0);
        assertEquals("没有找到相关商品", empty.getText().toString());
    }

    /** 筛选 → 商圈 lists the seeded trading areas (PHP 10200); a tap on 四季青 applies it, and 确定 lists only its stores' goods. */
    @Test
    public void aTradingAreaPickedInTheFilterListsItsStoresGoods() throws Exception {
        SearchResultForGoodsActivity activity = search("t");
        View page = activity.getWindow().getDecorView();
        assertTrue(UserSession.shows(page, "Cotton dress"));
        UserSession.tap(page, "筛选");
        Dialog filter = ShadowDialog.getLatestDialog();
        UserSession.tap(filter.getWindow().getDecorView(), "商圈");
        Dialog areas = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TradingAreaDialog).findFirst().get();
        View list = areas.getWindow().getDecorView();
        UserSession.idleUntil(() -> UserSession.shows(list, "四季青"));
        assertTrue(UserSession.shows(list, "十三行"));
        UserSession.tap(list, "四季青");
        assertFalse(areas.isShowing());
        assertEquals("四季青", ((TextView) filter.findViewById(R.id.trading_area)).getText().toString());

        UserSession.tap(filter.getWindow().getDecorView(), "确定");
        UserSession.idleUntil(() -> !UserSession.shows(page, "Cotton dress"));
        assertTrue(UserSession.shows(page, "Knit sweater"));
        assertFalse(UserSession.shows(page, "Wool coat"));
    }

    /** 筛选 with a price of 50 to 100 yuan (sent in fen) leaves out the ¥199 Wool coat and keeps the ¥59 and ¥89 goods. */
    @Test
    public void aPriceRangeLeavesOutTheDearerGoods() throws Exception {
        SearchResultForGoodsActivity activity = search("t");
        View page = activity.getWindow().getDecorView();
        assertTrue(UserSession.shows(page, "Wool coat"));
        filterByPrice(page, "50", "100");
        UserSession.idleUntil(() -> !UserSession.shows(page, "Wool coat"));
        assertFalse(UserSession.shows(page, "Wool coat"));
        assertTrue(UserSession.shows(page, "Cotton dress") && UserSession.shows(page, "Knit sweater"));
    }

    /** 筛选 with a top price of many digits: the page stays, and from 60 yuan up it lists the ¥89 and ¥199 goods but not the ¥59 one. */
    @Test
    public void aTopPriceOfManyDigitsKeepsThePageAndFilters() throws Exception {
        SearchResultForGoodsActivity activity = search("t");
        View page = activity.getWindow().getDecorView();
        assertTrue(UserSession.shows(page, "Cotton dress"));
        filterByPrice(page, "60", "99999999999");
        UserSession.idleUntil(() -> !UserSession.shows(page, "Cotton dress"));
        assertFalse(activity.isFinishing());
        assertTrue(UserSession.shows(page, "Knit sweater") && UserSession.shows(page, "Wool coat"));
    }

    /** Opens 筛选, types the two prices as a keyboard types them and taps 确定. */
    private static void filterByPrice(View page, String lowPrice, String highPrice) {
        UserSession.tap(page, "筛选");
        Dialog filter = ShadowDialog.getLatestDialog();
        TextView low = filter.findViewById(R.id.low_price_edit);
        TextView high = filter.findViewById(R.id.high_price_edit);
        UserSession.tap(low);
        low.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(lowPrice, 1);
        UserSession.tap(high);
        high.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(highPrice, 1);
        UserSession.tap(filter.getWindow().getDecorView(), "确定");
    }
}
