package com.galvito.pilaipiwang.ui.fragment.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.shopcar.ShopCartActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;


/** Cart tab: ShopCartFragment as ShopCartActivity hosts it, for a guest and for a logged-in buyer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ShopCartFragmentTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        AccountManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
        StubServer.stop();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGuestIsAskedToLogIn() throws Exception {
        ActivityController<ShopCartActivity> controller = Robolectric.buildActivity(ShopCartActivity.class).setup();
        // The fragment checks the login when it resumes on screen: coming back to the cart.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ShopCartActivity activity = controller.get();
        TextView desc = activity.findViewById(R.id.tv_exception_desc);
        assertEquals("您还没有登录", desc.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.view_shopcart_bottom_bar).getVisibility());
        // the discount details sheet waits for 优惠明细: no grey layer and 关闭 over the tab
        assertFalse(com.galvito.pilaipiwang.ui.activity.user.UserSession.shows(activity.getWindow().getDecorView(), "关闭"));
    }

    @Test
    public void theBuyersCartRequestIsSignedAndFailsHereIntoTheNetOffState() throws Exception {
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000001", "597c78493618f246139fd7b3ece79bbc");

        ShopCartActivity activity = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // The cart is a Java path signed with the native key this host lacks (README).
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        PUIMultiStatesLayout states = activity.findViewById(R.id.multistates_layout);
        assertEquals(MultiStatesType.STATES_NETOFF, states.getCurrentState());

        // recommended goods are asked for nowhere (loadRecommendGoodsData is empty): the title row heading them,
        // made by the cart's own adapter (type 2, as the first recommended page puts it), reads 更多推荐 at a size
        RecyclerView list = cartList(activity.getWindow().getDecorView());
        View title = list.getAdapter().createViewHolder(list, 2).itemView;
        title.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        java.util.ArrayList<View> words = new java.util.ArrayList<>();
        title.findViewsWithText(words, "更多推荐", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, words.size());
        assertTrue(words.get(0).getMeasuredHeight() > 0 && words.get(0).getMeasuredWidth() > 0);
    }

    /** The cart's list (its adapter the ShopCartAdapter). */
    private static RecyclerView cartList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof com.galvito.pilaipiwang.ui.adapter.shopcar.ShopCartAdapter) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = cartList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
