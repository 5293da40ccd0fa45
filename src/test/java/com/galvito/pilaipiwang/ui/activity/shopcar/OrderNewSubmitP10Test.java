package com.galvito.pilaipiwang.ui.activity.shopcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** P10 submitting an order on the legacy order screen: the buyer's default address, a remark for the seller, then PHP 5401 makes the unpaid order and the cashier opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderNewSubmitP10Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        PPCache.initialize(app);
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
    public void theCartGoodsBecomeAnUnpaidOrderWithTheRemark() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<ApiResponse<List<ShopCarGoods>>> cart = new AtomicReference<>();
        new ShopCarServerApi(app).getShopCarList(cart::set);
        idleUntil(() -> cart.get() != null);
        Activity order = Robolectric.buildActivity(OrderNewActivity.class,
                OrderNewActivity.getIntent(app, new java.util.ArrayList<>(cart.get().get()), "398.00", "2")).setup().get();
        View decor = order.getWindow().getDecorView();
        idleUntil(() -> withText(decor, "buyer01") != null);

        // The remark for the seller is written on its own page and comes back to the order's store row.
        ListView stores = order.findViewById(R.id.order_list);
        View row = stores.getAdapter().getView(stores.getHeaderViewsCount(), null, stores); // the first store, below the address header
        row.findViewById(R.id.order_message_layout).performClick();
        Intent remark = shadowOf(order).getNextStartedActivity();
        assertEquals(SellerMessageActivity.class.getName(), remark.getComponent().getClassName());
        shadowOf(order).receiveResult(remark, Activity.RESULT_OK,
                new Intent().putExtra(SellerMessageActivity.SELLER_MESSAGE, "请发顺丰"));
        View shown = stores.getAdapter().getView(stores.getHeaderViewsCount(), null, stores);
        assertEquals("请发顺丰", ((TextView) shown.findViewById(R.id.order_message)).getText().toString());

        order.findViewById(R.id.submit_order).performClick();
        idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(java.util.Collections.singletonList("5002"), pay.getStringArrayListExtra("orderIds"));

        AtomicReference<ApiResponse<List<ShopCarGoods>>> after = new AtomicReference<>();
        new ShopCarServerApi(app).getShopCarList(after::set);
        idleUntil(() -> after.get() != null);
        assertEquals(0, after.get().get().size()); // the ordered goods left the cart
    }
}
