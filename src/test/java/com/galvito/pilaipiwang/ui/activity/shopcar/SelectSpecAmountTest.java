/*
 * Opens the spec page for goods 3001, whose detail is fetched from StubServer, and checks how it
 * counts, prices and submits a choice. The login is done by hand, with a raw PHP request whose
 * user is put into both account managers. The test first checks the empty total and the
 * minimum-quantity refusal, then enters a count and steps it up. Finally it adds the goods and
 * reads the cart back through the cart API to see the goods there.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.shopcar.ShopCarGoods;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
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

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Adding to the cart: the legacy spec page (store 2001, cart counts 5303) sums counts and prices and puts the goods in the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SelectSpecAmountTest {

    /**
     * StubServer and the library singletons come first, since the login request below goes through
     * them.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        PPCache.initialize(app);
        AccountManager.init(app);
        // A raw cmd 8000 request with the phone and password fields, instead of UserSession, so
        // the user object is taken from the answer directly.
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000001");
        login.put("pwd", "597c78493618f246139fd7b3ece79bbc");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        // excute answers on a callback, so the test waits for the reply to arrive.
        idleUntil(() -> answer.get() != null);
        // The user is read under the same cmd key the request was sent with.
        User user = answer.get().getData("8000");
        AccountManager.getInstance().setUser(user);
        com.galvito.pilaipiwang.AccountManager.init(app); // as MyApp does: the legacy screens read today's login through it
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
        StubServer.stop();
    }

    /**
     * Polls about 4 s in 20 ms steps, idling the main looper each time and once more at the end;
     * timing out is left to the caller's assertion.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first TextView in depth-first order whose full text equals the string, or null.
     */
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
    public void countsAreSummedAndTheChosenSpecsGoToTheCart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<ApiResponse<Goods>> detail = new AtomicReference<>();
        // The goods detail is fetched through the same API the app uses, so the page is built from
        // a real parsed Goods.
        new GoodsServerApi(app).getGoodsDetail("3001", detail::set);
        idleUntil(() -> detail.get() != null);
        Activity page = Robolectric.buildActivity(SelectSpecAmountActivity.class,
                SelectSpecAmountActivity.getIntent(app, detail.get().get())).setup().get();
        TextView total = page.findViewById(R.id.goods_count_price);
        // The total line is written only after the page sets up its specs, so empty text means not
        // ready.
        idleUntil(() -> total.getText().length() > 0);
        assertEquals("共 0 件 ,¥0.00", total.getText().toString());

        View decor = page.getWindow().getDecorView();
        UserSession.tap(decor, "加入进货车"); // nothing chosen: the store sells from 1 piece
        // The refusal names how many pieces are still missing: 1 minus the 0 chosen.
        assertEquals("还需要选择1件", ShadowToast.getTextOfLatestToast());
        ListView specs = page.findViewById(R.id.goods_spec_list);
        View row = specs.getChildAt(0); // the first spec row as drawn
        ((EditText) row.findViewById(R.id.item_input_num)).setText("1");
        // The typed 1 plus this step gives 2 pieces.
        UserSession.tap(row.findViewById(R.id.item_stepper_increase)); // its +
        // 2 pieces at the 59.00 retail price make 2 × 59.00 = 118.00.
        assertEquals("共 2 件 ,¥118.00", total.getText().toString()); // below the pack count (5): retail price 59.00

        UserSession.tap(decor, "加入进货车");
        // Success is shown in a dialog, not a toast, so the wait looks for its text inside the
        // dialog's view tree.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已加入进货车") != null);
        AtomicReference<ApiResponse<List<ShopCarGoods>>> cart = new AtomicReference<>();
        new ShopCarServerApi(app).getShopCarList(cart::set);
        idleUntil(() -> cart.get() != null);
        List<String> inCart = new java.util.ArrayList<>();
        for (ShopCarGoods g : cart.get().get()) inCart.add(g.getGoodsdId());
        // The list is compared in the server's order, with 3002 ahead of the just-added 3001.
        assertEquals(java.util.Arrays.asList("3002", "3001"), inCart);
    }
}
