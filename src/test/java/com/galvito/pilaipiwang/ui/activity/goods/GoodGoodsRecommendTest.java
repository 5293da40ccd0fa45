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
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;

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

    private static ActivityController<GoodGoodsRecommendActivity> opened;

    private static RecyclerView open(String cmd) throws InterruptedException {
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        Application app = RuntimeEnvironment.getApplication();
        opened = Robolectric.buildActivity(GoodGoodsRecommendActivity.class,
                GoodGoodsRecommendActivity.getIntent(app, cmd)).setup().visible();
        GoodGoodsRecommendActivity activity = opened.get();
        RecyclerView grid = ((ExPullRecycleView) activity.findViewById(R.id.refresh_recycle_view)).getRefreshableView();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        for (int i = 0; i < 300 && (adapter.getData().isEmpty() || rows(grid) < adapter.getData().size()); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a frame lays the rows out
            Thread.sleep(20);
        }
        assertTrue("grid " + grid.getWidth() + "x" + grid.getHeight() + " rows " + rows(grid) + " of " + adapter.getData().size(),
                rows(grid) > 0);
        return grid;
    }

    private static int rows(RecyclerView grid) {
        int rows = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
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
        assertTrue(image.getWidth() > 0 && image.getHeight() > image.getWidth());
        assertEquals("Cotton dress", text(grid.getChildAt(1), R.id.tv_goods_desc));

        RecyclerView buyerCentre = open("1990");
        assertEquals("Wool coat", text(buyerCentre.getChildAt(1), R.id.tv_goods_desc));
    }

    @Test
    @Config(qualifiers = "h160dp") // one row of goods fills the grid, so its last goods is the bottom-most in sight
    public void theBottomVisibleRowIsReportedExposedToo() throws Exception {
        ((Set<?>) ReflectionHelpers.getField(AdHelper.getInstance(), "exposedGoods")).clear(); // once per process: forget other tests'
        RecyclerView grid = open("1991");
        opened.pause().resume(); // a resume reports every row in sight
        Goods last = (Goods) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(1);
        assertFalse(AdHelper.getInstance().isNeedExposeGoods(last.getGoodsdId()));
    }

}
