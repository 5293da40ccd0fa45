package com.sydato.module.goods.details.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.module.goods.details.model.multi.MultiGoodsDescModel;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * P08 goods detail page in the app's own host, opened by its route /goods/detail. All of its reads
 * (the goods, evaluations, banner, cart count) go to the Java host, whose requests are signed with
 * keys this host lacks (README), so the page ends empty with the request core's message.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsP08Test {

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
    public void theRoutedGoodsPageEndsEmptyWithTheSigningMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // with this test's context: ARouter keeps the first context it was given for the whole JVM
        ARouter.getInstance().build("/goods/detail").withString("goodsId", "3001").navigation(app);
        for (int i = 0; i < 150 && shadowOf(app).peekNextStartedActivity() == null; i++) { // the route's interceptors run off the main thread
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), routed.getComponent().getClassName());

        GoodsDetailsActivity activity = Robolectric.buildActivity(GoodsDetailsActivity.class, routed).setup().get();
        PUIMultiStatesLayout states = activity.findViewById(R.id.multistatus_layout);
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        assertEquals(MultiStatesType.STATES_EMPTY, states.getCurrentState());

        // its recommended goods are asked for nowhere (loadRecommendGoods answers none): the title row heading them,
        // made by the page's own adapter, reads 更多推荐 at a size
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.rv_goods_img_desc_content);
        View title = list.getAdapter().createViewHolder(list, MultiGoodsDescModel.TYPE_GOODS_RECOMMEND_ICON).itemView;
        title.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        java.util.ArrayList<View> words = new java.util.ArrayList<>();
        title.findViewsWithText(words, "更多推荐", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, words.size());
        assertTrue(words.get(0).getMeasuredHeight() > 0 && words.get(0).getMeasuredWidth() > 0);
    }
}
