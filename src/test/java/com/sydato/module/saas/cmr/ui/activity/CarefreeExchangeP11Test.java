package com.sydato.module.saas.cmr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import java.util.function.BooleanSupplier;
import com.galvito.pilaipiwang.ui.activity.user.P14Session;

/** P11 carefree exchange: the buyer's exchange form and the seller's exchange list (CRM), both on the signed Java host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarefreeExchangeP11Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        ARouter.init(app);
        AccountManager.init(app);
        P14Session.login(RuntimeEnvironment.getApplication(), "13800000001", "597c78493618f246139fd7b3ece79bbc");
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
        idleUntil(() -> states.getCurrentState() == MultiStatesType.STATES_EMPTY);
        assertEquals(MultiStatesType.STATES_EMPTY, states.getCurrentState());
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        P14Session.tap(exchange.getWindow().getDecorView(), "提交");
        assertEquals("请先选择退货商品", ShadowToast.getTextOfLatestToast());

        // The seller's side: the exchange list with its four tabs, each empty here.
        Activity seller = Robolectric.buildActivity(SellerExchangeListActivity.class,
                new Intent(app, SellerExchangeListActivity.class)).setup().get();
        View decor = seller.getWindow().getDecorView();
        idleUntil(() -> withText(decor, "暂无相关数据内容") != null);
        for (String tab : new String[]{"待我处理", "待买家处理", "待我收货", "结束"}) assertNotNull(tab, withText(decor, tab));
        assertNotNull(withText(decor, "暂无相关数据内容"));
    }
}
