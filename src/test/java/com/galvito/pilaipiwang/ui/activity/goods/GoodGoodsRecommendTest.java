/*
 * Opens the recommended-goods activity through its intent factory with a command code, against a
 * stub server shared by the whole class. open builds and shows the activity and keeps its
 * controller in the static opened for later lifecycle calls. It then runs the main looper until
 * every loaded item has a laid-out row, and rows counts the children that carry a description
 * view. The tests check the rows drawn for 1991 and 1990 and that the bottom visible goods is
 * reported exposed after a resume. A third checks that a failed next page offers a retry at the
 * list's end, and that the retry loads the second page.
 */
package com.galvito.pilaipiwang.ui.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.util.AdHelper;
import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Goods lists: the good goods recommended under the cart (PHP 1991, its intent factory's command; nothing in the
 * app starts the page) are drawn as rows: picture, name and price; the buyer centre's (1990) are another list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodGoodsRecommendTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /**
     * Static so a test can pause and resume the activity open last built; each call to open
     * overwrites it.
     */
    private static ActivityController<GoodGoodsRecommendActivity> opened;

    private static RecyclerView open(String cmd) throws InterruptedException {
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        Application app = RuntimeEnvironment.getApplication();
        opened = Robolectric.buildActivity(GoodGoodsRecommendActivity.class,
                GoodGoodsRecommendActivity.getIntent(app, cmd)).setup().visible();
        GoodGoodsRecommendActivity activity = opened.get();
        RecyclerView grid = ((ExPullRecycleView) activity.findViewById(R.id.refresh_recycle_view)).getRefreshableView();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        // Up to 300 rounds, each advancing the main looper 50 ms and sleeping 20 ms. The loop ends
        // once data has arrived and at least as many rows as items are laid out. For example, with
        // 2 items, 2 rows end it.
        for (int i = 0; i < 300 && (adapter.getData().isEmpty() || rows(grid) < adapter.getData().size()); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a frame lays the rows out
            Thread.sleep(20);
        }
        // The message reports the grid size and the row and item counts, so a layout failure shows
        // its cause.
        assertTrue("grid " + grid.getWidth() + "x" + grid.getHeight() + " rows " + rows(grid) + " of " + adapter.getData().size(),
                rows(grid) > 0);
        return grid;
    }

    private static int rows(RecyclerView grid) {
        int rows = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Children without a description view, such as load-more or header views, are not
            // counted.
            if (grid.getChildAt(i).findViewById(R.id.tv_goods_desc) != null) rows++;
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theCartsRecommendationsAreDrawnAsRows() throws Exception {
        RecyclerView grid = open("1991");
        assertEquals(2, ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size());
        View first = grid.getChildAt(0);
        assertEquals("Knit sweater", text(first, R.id.tv_goods_desc));
        assertEquals("89.00", text(first, R.id.tv_goods_price));
        View image = first.findViewById(R.id.riv_goods_image);
        // The picture must be laid out taller than it is wide.
        assertTrue(image.getWidth() > 0 && image.getHeight() > image.getWidth());
        assertEquals("Cotton dress", text(grid.getChildAt(1), R.id.tv_goods_desc));

        // Opening a second list replaces opened; the earlier activity stays as it was.
        RecyclerView buyerCentre = open("1990");
        assertEquals("Wool coat", text(buyerCentre.getChildAt(1), R.id.tv_goods_desc));
    }

    @Test
    @Config(qualifiers = "h160dp") // one row of goods fills the grid, so its last goods is the bottom-most in sight
    public void theBottomVisibleRowIsReportedExposedToo() throws Exception {
        ((Set<?>) ReflectionHelpers.getField(AdHelper.getInstance(), "exposedGoods")).clear(); // once per process: forget other tests'
        RecyclerView grid = open("1991");
        // The resume reports every row in sight, including the bottom-most one.
        opened.pause().resume(); // a resume reports every row in sight
        Goods last = (Goods) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(1);
        // false means the goods needs no further exposure, that is, it was already reported.
        assertFalse(AdHelper.getInstance().isNeedExposeGoods(last.getGoodsdId()));
    }

    /** A full first page (12) under the cart; the next page fails: the list's end offers a retry, and a tap there brings it. */
    @Test
    public void aFailedNextPageIsAskedAgainByATapAtTheListsEnd() throws Exception {
        // Reads the private static store field of StubServer, its JSON data, to reshape the cart
        // list for this test only.
        Field data = StubServer.class.getDeclaredField("store"); // the stand-in's data: twelve recommendations
        data.setAccessible(true);
        JsonObject recommended = ((JsonObject) data.get(null)).getAsJsonObject("goodsRecommended");
        JsonArray seeded = recommended.getAsJsonArray("cart"), full = new JsonArray();
        // Fills 12 items by cycling the seeded ones with i % size: with 2 seeded, the order is
        // 0,1,0,1 and so on.
        for (int i = 0; i < 12; i++) full.add(seeded.get(i % seeded.size()));
        recommended.add("cart", full);
        try {
            MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
            GoodGoodsRecommendActivity activity = Robolectric.buildActivity(GoodGoodsRecommendActivity.class,
                    GoodGoodsRecommendActivity.getIntent(RuntimeEnvironment.getApplication(), "1991")).setup().visible().get();
            RecyclerView grid = ((ExPullRecycleView) activity.findViewById(R.id.refresh_recycle_view)).getRefreshableView();
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) grid.getAdapter();
            // A full page of 12 lets the list ask for a next page.
            UserSession.idleUntil(() -> adapter.getData().size() == 12);
            // A null cart makes the server's next page answer fail.
            recommended.add("cart", JsonNull.INSTANCE); // the stand-in fails the next page
            View screen = activity.getWindow().getDecorView();
            String loading = activity.getString(R.string.brvah_loading), failed = activity.getString(R.string.brvah_load_failed);
            // Up to 10 drags, stopping once the list's end shows either the loading or the failed
            // text.
            for (int i = 0; i < 10 && !UserSession.shows(screen, loading) && !UserSession.shows(screen, failed); i++) {
                ListPages.drag(grid, true); // a finger drags the grid to its end, where the next page is asked
            }
            UserSession.idleUntil(() -> UserSession.shows(screen, failed));
            assertTrue("the list's end offers a retry", UserSession.shows(screen, failed));
            // The full list is restored before the tap, so the retry succeeds and 12 + 12 = 24
            // items result.
            recommended.add("cart", full);
            UserSession.tap(screen, failed);
            UserSession.idleUntil(() -> adapter.getData().size() == 24);
            assertEquals(24, adapter.getData().size());
        } finally {
            // Restores the seeded list even when an assertion fails, so later tests see the
            // original data.
            recommended.add("cart", seeded);
        }
    }

}
