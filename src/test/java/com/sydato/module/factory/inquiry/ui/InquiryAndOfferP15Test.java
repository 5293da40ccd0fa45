package com.sydato.module.factory.inquiry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.P14Session;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import com.sydato.module.factory.inquiry.ui.activity.PublishInquiryOrderActivity;

/** P15 inquiries and offers: publishing an inquiry and offering on one are checked before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class InquiryAndOfferP15Test {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // the list's rows read the app's own MyApp context: the app's own host, consent given
        MyApp host = (MyApp) RuntimeEnvironment.getApplication();
        host.notifyPrivacyPolicyAgree(host, false);
        app = host;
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anInquiryNeedsItsCategoryFirst() throws Exception {
        PublishInquiryOrderActivity activity = Robolectric.buildActivity(PublishInquiryOrderActivity.class,
                PublishInquiryOrderActivity.Companion.getIntent(app, "myInquiry")).setup().get();
        toastAfterRequests();
        ShadowToast.reset();
        P14Session.tap(activity.getWindow().getDecorView(), "发布");
        assertEquals("请选择产品类目", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOfferNeedsItsPriceFirst() {
        // as the inquiry detail page opens it
        OfferImmediatelyActivity activity = Robolectric.buildActivity(OfferImmediatelyActivity.class,
                OfferImmediatelyActivity.Companion.getEnquiryId(app, "e1")).setup().get();
        P14Session.tap(activity.getWindow().getDecorView(), "提交");
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDeliveryDateIsPickedOnTheDateWheels() throws Exception {
        PublishInquiryOrderActivity activity = Robolectric.buildActivity(PublishInquiryOrderActivity.class,
                PublishInquiryOrderActivity.Companion.getIntent(app, "myInquiry")).setup().get();
        toastAfterRequests();
        // the form's second part, 交货日期 among its rows, below the first screen
        ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.recycler_view)).scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = P14Session.find(activity.getWindow().getDecorView(), "交货日期");
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        P14Session.tap(row);

        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(P14Session.shows(wheels, "取消"));
        // next year's first day: the month and day wheels go back to their first entries
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        P14Session.tap(wheels, nextYear + "年");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        P14Session.tap(wheels, "完成");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(P14Session.shows(activity.getWindow().getDecorView(), nextYear + "-01-01"));
    }
}
