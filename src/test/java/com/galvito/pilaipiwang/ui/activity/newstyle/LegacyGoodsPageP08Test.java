package com.galvito.pilaipiwang.ui.activity.newstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.shopcar.SelectSpecAmountActivity;
import com.galvito.pilaipiwang.ui.activity.user.LoginActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * P08 legacy goods page (newstyle GoodsActivity): one PHP request (1001 goods, 2001 store) fills the
 * page from the server stand-in; "add to cart" opens the spec picker for a buyer, the login for a
 * guest; a seller may not collect his own goods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyGoodsPageP08Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPCache.initialize(app);
        AccountManager.init(app);
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().setUser(null);
        StubServer.stop();
    }

    private static void login(String userId) {
        User user = new User();
        user.setUserId(userId);
        user.setToken("t" + userId);
        AccountManager.getInstance().setUser(user);
    }

    private static GoodsActivity open(String goodsId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class)
                .putExtra(GoodsActivity.PARAM_GOODS_ID, goodsId)
                .putExtra(GoodsActivity.PARAM_STORE_ID, "2001");
        GoodsActivity activity = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.goods_name);
        for (int i = 0; i < 150 && name.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    private static String text(GoodsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theSeededGoodsIsShownAndAddToCartOpensTheSpecPicker() throws Exception {
        login("1001");
        GoodsActivity activity = open("3001");
        assertEquals("Cotton dress", text(activity, R.id.goods_name));
        assertEquals("¥59.00", text(activity, R.id.getCountPrice));
        assertEquals("Red", text(activity, R.id.color));
        assertEquals("M,S", text(activity, R.id.size));
        assertEquals("Seller One", text(activity, R.id.store_name));

        activity.findViewById(R.id.add_shop_car_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectSpecAmountActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aGuestIsSentToTheLoginAndASellerCannotCollectHisOwnGoods() throws Exception {
        GoodsActivity guestPage = open("3002");
        assertEquals("Wool coat", text(guestPage, R.id.goods_name));
        guestPage.findViewById(R.id.add_shop_car_btn).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guestPage).getNextStartedActivity().getComponent().getClassName());

        login("2001");
        GoodsActivity sellerPage = open("3001");
        sellerPage.findViewById(R.id.collect_textview).performClick();
        assertEquals("亲，自己不能收藏自己的商品哦", ShadowToast.getTextOfLatestToast());
        assertEquals("收藏", text(sellerPage, R.id.collect_textview));
    }
}
