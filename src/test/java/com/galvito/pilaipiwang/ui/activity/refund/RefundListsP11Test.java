package com.galvito.pilaipiwang.ui.activity.refund;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.fragment.RefundFragment;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;
import com.galvito.pilaipiwang.ui.activity.user.P14Session;

/** P11 after-sale lists: the seeded refund RF9000 (order 5001) as its seller and its buyer see it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefundListsP11Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        PPCache.initialize(app);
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

    private static void login(String phone, String pwdMd5) throws InterruptedException {
        P14Session.login(RuntimeEnvironment.getApplication(), phone, pwdMd5);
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSellerSeesTheRefundWaitingForHimWithItsCountOnTheTab() throws Exception {
        login("13800000003", "b83609f284accc69e58e665fa9342fad");
        SalerRefundListAcitivity activity = Robolectric.buildActivity(SalerRefundListAcitivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        idleUntil(() -> withText(decor, "RF9000") != null && withText(decor, "待我处理\n(1)") != null);
        assertNotNull(withText(decor, "待我处理\n(1)"));
        assertNotNull(withText(decor, "RF9000"));
        assertNotNull(withText(decor, "尺码不合适"));
        assertTrue(anyText(decor).contains("件商品\n需付款¥59.00")); // the row's <br> breaks the line (lib.utils StringUtil.formatColor)
        P14Session.tap(decor, "退款结束");
        P14Session.idleUntil(() -> P14Session.shows(decor, "暂无退货退款"));
        assertFalse(P14Session.shows(decor, "登录")); // a signed-in seller's empty tab offers no login
        TextView empty = (TextView) P14Session.find(decor, "暂无退货退款");
        int page = ((android.graphics.drawable.ColorDrawable) ((View) empty.getParent()).getBackground()).getColor();
        assertTrue(Math.abs(android.graphics.Color.luminance(page) - android.graphics.Color.luminance(empty.getCurrentTextColor())) > 0.5f); // the empty word reads
    }

    private static String anyText(View root) {
        StringBuilder all = new StringBuilder(root instanceof TextView ? ((TextView) root).getText() + "|" : "");
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all.append(anyText(((ViewGroup) root).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void theBuyerSeesTheRefundedGoodsOfHisOrder() throws Exception {
        login("13800000001", "597c78493618f246139fd7b3ece79bbc");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RefundFragment.newInstance(0)).commitNow();
        View decor = host.getWindow().getDecorView();
        idleUntil(() -> withText(decor, "Cotton dress") != null);
        assertNotNull(withText(decor, "Cotton dress"));
        assertNotNull(withText(decor, "Seller One"));
    }
}
