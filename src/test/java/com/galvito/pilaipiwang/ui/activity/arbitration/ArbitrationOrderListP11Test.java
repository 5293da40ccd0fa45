package com.galvito.pilaipiwang.ui.activity.arbitration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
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
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import com.galvito.pilaipiwang.ui.activity.user.P14Session;

/** P11 arbitration: the buyer's and the seller's arbitration lists (tabs of ArbitrationOrderListFragment, bound by ButterKnife) and the seller's application form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArbitrationOrderListP11Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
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
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void bothListsAskTheSignedJavaHostAndShowTheirErrorState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int userType : new int[]{0, 1}) { // buyer, seller
            ShadowToast.reset();
            ArbitrationOrderListActivity list = Robolectric.buildActivity(ArbitrationOrderListActivity.class,
                    ArbitrationOrderListActivity.getIntent(app, userType)).setup().get();
            View decor = list.getWindow().getDecorView();
            assertNotNull(withText(decor, "售中介入"));
            assertNotNull(withText(decor, "售后介入"));
            idleUntil(() -> withText(decor, "加载失败") != null);
            assertNotNull("user type " + userType, withText(decor, "加载失败"));
            assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theSellersApplicationNeedsTenCharactersOfReasonAndAProof() {
        android.app.Activity apply = Robolectric.buildActivity(ArbitrationMerchantsActivity.class,
                ArbitrationMerchantsActivity.getMerchanInten(RuntimeEnvironment.getApplication(),
                        ArbitrationMerchantsActivity.ARBITRATION_MERCHAN_ACTIVITY, "5001", "RF9000", "1001", "2001", null, null)).setup().get();
        android.widget.EditText reason = apply.findViewById(com.galvito.pilaipiwang.R.id.et_arbitation_merchants);
        View send = apply.findViewById(com.galvito.pilaipiwang.R.id.tv_arbitation_merchants);
        reason.setText("  尺码不对  ");
        send.performClick();
        assertEquals("理由最少需要10个字", ShadowToast.getTextOfLatestToast());
        reason.setText("买家寄回的商品已穿过并有污渍");
        send.performClick();
        assertEquals("请上传凭证", ShadowToast.getTextOfLatestToast());
    }
}
