package com.galvito.pilaipiwang.ui.activity.findgoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * P08 legacy goods search: the legacy search page's goods row opens SearchResultForGoodsActivity for the typed word,
 * which asks PHP 1000 with it half a second after opening; the goods whose names hold the word are listed, and a
 * word no goods holds shows the "no result" view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyGoodsSearchP08Test {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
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
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        ((TextView) page.findViewById(R.id.search_input)).setText(word);
        ShadowLooper.idleMainLooper();
        View goodsRow = page.findViewById(R.id.search_goods_layout);
        tap(goodsRow);
        Intent results = shadowOf(page).getNextStartedActivity();
        assertEquals(word, results.getStringExtra(SearchResultForGoodsActivity.PARAM_KEY_WORD));
        SearchResultForGoodsActivity activity = Robolectric.buildActivity(SearchResultForGoodsActivity.class, results)
                .setup().visible().get();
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
}
