package com.galvito.pilaipiwang.ui.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * P08 goods lists: the good goods recommended in the buyer centre (PHP 1990) are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodGoodsRecommendP08Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theRecommendedGoodsAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GoodGoodsRecommendActivity activity = Robolectric.buildActivity(GoodGoodsRecommendActivity.class,
                GoodGoodsRecommendActivity.getIntent(app, "1990")).setup().get();
        RecyclerView grid = ((ExPullRecycleView) activity.findViewById(R.id.refresh_recycle_view)).getRefreshableView();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        for (int i = 0; i < 150 && adapter.getData().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(3, adapter.getData().size());

        assertEquals("Wool coat", ((Goods) adapter.getData().get(1)).getDescription());
    }
}
