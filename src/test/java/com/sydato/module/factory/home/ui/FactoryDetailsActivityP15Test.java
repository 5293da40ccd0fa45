package com.sydato.module.factory.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galvito.pilaipiwang.R;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import android.app.Dialog;
import android.widget.TextView;
import static org.junit.Assert.assertTrue;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.module.factory.management.model.FactoryVerifyEnquiryUserModel;

import com.google.android.material.tabs.TabLayout;

/** P15 factory profile: the factory page asks the Java host (signed, fails here) and keeps only the integrity tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FactoryDetailsActivityP15Test {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        AccountManager.getInstance().restore();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static String toastAfterRequests() throws InterruptedException {
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aFactoryWhoseDataCannotBeReadShowsOnlyItsIntegrityTab() throws Exception {
        FactoryDetailsActivity activity = Robolectric.buildActivity(FactoryDetailsActivity.class,
                FactoryDetailsActivity.getIntent(app, "f1")).setup().get();
        assertEquals("请求签名失败", toastAfterRequests());
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // no overview, production, cooperation or workshop data came back: only the certificates tab
        assertEquals(1, tabs.getTabCount());
        assertEquals("企业诚信", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void aPageWithoutAFactoryIdClosesAtOnce() {
        FactoryDetailsActivity activity = Robolectric.buildActivity(FactoryDetailsActivity.class,
                FactoryDetailsActivity.getIntent(app, " ")).setup().get();
        assertEquals("工厂id为空，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(true, activity.isFinishing());
    }

    /**
     * The factory's inquiry form (询价), as the page opens it once the asker's identity is checked (a signed read,
     * so its answer is given here as the presenter hands it over): its 提交 is the PUIRoundTextView the form
     * enables and dims, drawn at a finger's height.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInquiryFormOpensWithItsSubmitButton() throws Exception {
        FactoryDetailsActivity activity = Robolectric.buildActivity(FactoryDetailsActivity.class,
                FactoryDetailsActivity.getIntent(app, "f1")).setup().get();
        toastAfterRequests();
        FactoryVerifyEnquiryUserModel asker = new FactoryVerifyEnquiryUserModel();
        asker.setIdentityTypeId(1);
        asker.setPhoneMob("13800000000");
        activity.onShowVerifyUserData(asker);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        TextView submit = form.findViewById(R.id.tv_submit);
        assertTrue(submit instanceof PUIRoundTextView);
        assertEquals("提交", submit.getText().toString());
        assertTrue(submit.isShown() && submit.getHeight() > 0 && submit.getWidth() > 0);
    }
}
