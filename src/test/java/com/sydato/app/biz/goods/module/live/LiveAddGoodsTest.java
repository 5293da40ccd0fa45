package com.sydato.app.biz.goods.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.biz.goods.model.goods.GoodsModel;
import com.sydato.app.biz.goods.net.LiveApi;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adding a past live's goods (live history's 确定 opens it by its route /bizGoods/live/addGoods): a goods row
 * shows its title, sales and 货号 (the row once lacked them, their views standing in the page's layout, so the first
 * row threw); the top bar stands above the list, 确定(n) a 44dp control under it. The room's goods are a signed read, so the row is given to the page's own adapter as the page fills it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveAddGoodsTest {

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
    @SuppressWarnings("unchecked")
    public void aGoodsRowShowsItsTitleSalesAndNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/bizGoods/live/addGoods").withString("roomId", "4001").withString("roomTitle", "春装上新").navigation(app);
        UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent routed = shadowOf(app).getNextStartedActivity();
        LiveAddGoodsActivity page = Robolectric.buildActivity(LiveAddGoodsActivity.class, routed).setup().get();
        for (int i = 0; i < 25; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); } // its signed read fails
        // the top bar above the list, 确定(n) a 44dp control below it
        View bar = page.findViewById(R.id.topBar), goodsList = page.findViewById(R.id.rv_goods);
        TextView confirm = page.findViewById(R.id.tv_confirm);
        int[] barAt = new int[2], listAt = new int[2], confirmAt = new int[2];
        bar.getLocationInWindow(barAt);
        goodsList.getLocationInWindow(listAt);
        confirm.getLocationInWindow(confirmAt);
        assertTrue(bar.getHeight() > 0 && barAt[1] + bar.getHeight() <= listAt[1] && goodsList.getHeight() > 0);
        assertTrue(confirm.getHeight() >= 44 * page.getResources().getDisplayMetrics().density - 1 && confirmAt[1] >= listAt[1] + goodsList.getHeight());
        assertEquals("确定(0)", confirm.getText().toString());

        GoodsModel goods = new GoodsModel();
        goods.setDescription("碎花连衣裙");
        goods.setSalesVolumeDesc("已售120件");
        goods.setCode("A1024");
        goods.setPackPrice("59.00");
        goods.setIfShow(1);
        goods.setClosed(0);
        RecyclerView list = page.findViewById(R.id.rv_goods);
        ((PPBaseAdapter<GoodsModel>) list.getAdapter()).setNewData(Collections.singletonList(goods));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        assertEquals("碎花连衣裙", ((TextView) row.findViewById(R.id.tv_goods_title)).getText().toString());
        assertEquals("已售120件", ((TextView) row.findViewById(R.id.tv_goods_sales)).getText().toString());
        assertEquals("货号：A1024", ((TextView) row.findViewById(R.id.tv_goods_sn)).getText().toString());
    }
    /** The room's goods come all chosen under a checked 全选 (确定(2)); one tap on 全选 clears them: 确定(0), unchecked. */
    @Test
    public void oneTapOnTheCheckedSelectAllClearsTheChosenGoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/bizGoods/live/addGoods").withString("roomId", "4001").withString("roomTitle", "春装上新").navigation(app);
        UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        LiveAddGoodsActivity page = Robolectric.buildActivity(LiveAddGoodsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 25; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); } // its signed read fails
        ArrayList<GoodsModel> goods = new ArrayList<>();
        for (String title : new String[] {"碎花连衣裙", "牛仔外套"}) {
            GoodsModel one = new GoodsModel();
            one.setDescription(title);
            one.setIfShow(1);
            one.setClosed(0);
            goods.add(one);
        }
        handGoods(page, 0, goods);
        for (int i = 0; i < 25; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); } // the next page's signed read fails
        handGoods(page, 1, new ArrayList<>()); // the last page: the goods gathered come chosen
        TextView confirm = page.findViewById(R.id.tv_confirm);
        CheckBox all = page.findViewById(R.id.cb_all_choose);
        assertEquals("确定(2)", confirm.getText().toString());
        assertTrue(all.isChecked());

        UserSession.tap(all);
        assertEquals("确定(0)", confirm.getText().toString());
        assertFalse(all.isChecked());
    }

    /** A page of the room's goods, as the page's own read answers it. */
    private static void handGoods(LiveAddGoodsActivity page, int pageNo, ArrayList<GoodsModel> goods) throws Exception {
        PPParamSet.Param read = LiveApi.INSTANCE.createRoomLiveGoodsListParam("4001", pageNo);
        ListPages.hand(LiveAddGoodsActivity.class, "loadData$lambda$0", page, read, ListPages.answer(read.getTag(), goods));
    }
}
