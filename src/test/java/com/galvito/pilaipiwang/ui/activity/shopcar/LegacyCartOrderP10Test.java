package com.galvito.pilaipiwang.ui.activity.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.shopcar.ShopCarGoods;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** P10 legacy cart and order screens (PHP commands 5302, 5304, 5400) for the logged-in buyer01. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyCartOrderP10Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000001");
        login.put("pwd", "597c78493618f246139fd7b3ece79bbc");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        idleUntil(() -> answer.get() != null);
        User user = answer.get().getData("8000");
        AccountManager.getInstance().setUser(user);
        // The legacy screens ask the old account store (MyApp initialises it) for the signed-in user.
        PPCache.initialize(app);
        com.galvito.pilaipiwang.model.user.User legacy = new com.galvito.pilaipiwang.model.user.User();
        legacy.setUserId(user.getUserId());
        legacy.setToken(user.getToken());
        com.galvito.pilaipiwang.AccountManager.init(app).setUser(legacy);
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
        StubServer.stop();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root showing exactly text, or null. */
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
    public void theCartShowsTheSeededGoodsAndDeletesTheChosenOnes() throws Exception {
        // Resumed but not drawn: its goods rows hold a Fresco SimpleDraweeView, and nothing in the
        // app initialises Fresco (README), so the rows are not inflated here.
        Activity activity = Robolectric.buildActivity(ShopCarActivity.class,
                ShopCarActivity.getIntent(RuntimeEnvironment.getApplication())).create().start().resume().get();
        View decor = activity.getWindow().getDecorView();
        idleUntil(() -> withText(decor, "购物车(1)") != null);
        assertNotNull(withText(decor, "购物车(1)"));

        withText(decor, "编辑").performClick();
        View op = activity.findViewById(R.id.btn_op);
        op.performClick(); // nothing chosen yet
        assertEquals("请至少选择一件商品再进行删除", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.select_all_goods).performClick();
        op.performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        idleUntil(() -> withText(decor, "购物车(0)") != null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(withText(decor, "购物车(0)"));
    }

    @Test
    public void theOrderScreensShowTheCartGoodsWithTheBuyersDefaultAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<ApiResponse<List<ShopCarGoods>>> cart = new AtomicReference<>();
        new ShopCarServerApi(app).getShopCarList(cart::set);
        idleUntil(() -> cart.get() != null);
        ArrayList<ShopCarGoods> goods = new ArrayList<>(cart.get().get());
        assertEquals("3002", goods.get(0).getGoodsdId());

        List<Activity> screens = new ArrayList<>();
        screens.add(Robolectric.buildActivity(OrderNewActivity.class, OrderNewActivity.getIntent(app, goods, "398.00", "2")).setup().get());
        screens.add(Robolectric.buildActivity(OrderActivity.class, OrderActivity.getIntent(app, goods, "398.00", "2")).setup().get());
        for (Activity screen : screens) {
            View decor = screen.getWindow().getDecorView();
            idleUntil(() -> withText(decor, "buyer01") != null);
            View name = withText(decor, "buyer01");
            assertNotNull(screen.getClass().getSimpleName(), name);
            assertEquals(R.id.item_place_receipe_name, name.getId());
        }
    }
}
