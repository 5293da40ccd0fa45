/*
 * Opens the inquiry publishing form, the offer page and the inquiry record list, and checks each
 * against the stub server with no data sent. The form tests wait out the form's initial failed
 * request, then submit it empty, measure where its parts start, or pick a date on the wheel
 * dialog. The record test reaches the list from the factory home through a route, then hands the
 * page three records as its read would. Activities the test opens through controllers are kept so
 * teardown can close them before the server stops.
 */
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
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import com.sydato.module.factory.inquiry.ui.activity.PublishInquiryOrderActivity;
import com.sydato.module.factory.inquiry.model.EnquiryRecordModel;
import com.sydato.module.home.ui.HomeFactoryActivity;
import com.alibaba.android.arouter.launcher.ARouter;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** Inquiries and offers: publishing an inquiry and offering on one are checked before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class InquiryAndOfferTest {

    /**
     * The MyApp host itself, whose shadow records the activities started through the router.
     */
    private Application app;
    /**
     * Controllers opened by a test. Teardown pauses, stops and destroys each one, so none of them
     * outlives the stub server.
     */
    private final ArrayList<ActivityController<?>> opened = new ArrayList<>();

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
        // Closes the pages before stopping the server, in this order, so their teardown runs while
        // the server is still up.
        for (ActivityController<?> page : opened) page.pause().stop().destroy();
        StubServer.stop();
    }

    /**
     * Up to 150 rounds of looper idle plus a 20 ms sleep, returning the first toast seen or null.
     */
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
        // Waits for the form's initial request to end, then clears its toast, so the next toast
        // read can only come from the tap.
        toastAfterRequests();
        ShadowToast.reset();
        // The form is submitted with nothing chosen, and the assertion expects the category check
        // to be the first to fail.
        UserSession.tap(activity.getWindow().getDecorView(), "发布");
        assertEquals("请选择产品类目", ShadowToast.getTextOfLatestToast());
    }

    /** The inquiry form's two parts, 产品信息 and 订单信息, each as tall as its fields: both begin on the first screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h780dp")
    public void bothPartsOfTheInquiryFormBeginOnTheFirstScreen() throws Exception {
        PublishInquiryOrderActivity activity = Robolectric.buildActivity(PublishInquiryOrderActivity.class,
                PublishInquiryOrderActivity.Companion.getIntent(app, "myInquiry")).setup().get();
        toastAfterRequests();
        View root = activity.getWindow().getDecorView();
        // The two section titles must both be present in the view tree before their positions are
        // compared.
        assertTrue(UserSession.shows(root, "产品信息") && UserSession.shows(root, "订单信息"));
        int[] at = new int[2];
        UserSession.find(root, "订单信息").getLocationInWindow(at);
        // Checks only that 订单信息 starts above the bottom of the window on a 780 dp high screen, not
        // that the whole part fits.
        assertTrue("订单信息 at " + at[1], at[1] < root.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOfferNeedsItsPriceFirst() {
        // as the inquiry detail page opens it
        OfferImmediatelyActivity activity = Robolectric.buildActivity(OfferImmediatelyActivity.class,
                OfferImmediatelyActivity.Companion.getEnquiryId(app, "e1")).setup().get();
        // Submits with no price entered. No looper idle is needed, because the assertion expects
        // the check to show its toast during the tap.
        UserSession.tap(activity.getWindow().getDecorView(), "提交");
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
        View row = UserSession.find(activity.getWindow().getDecorView(), "交货日期");
        // Asks the parents to scroll the row fully into view at once, so the tap lands on it.
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        UserSession.tap(row);

        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(UserSession.shows(wheels, "取消"));
        // next year's first day: the month and day wheels go back to their first entries
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        UserSession.tap(wheels, nextYear + "年");
        // Lets 500 ms of main looper time pass so the wheel settles on the new year before 完成 is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        UserSession.tap(wheels, "完成");
        shadowOf(Looper.getMainLooper()).idle();

        // The assertion expects the picked date in year-month-day form with the month and day at
        // 01.
        assertTrue(UserSession.shows(activity.getWindow().getDecorView(), nextYear + "-01-01"));
    }

    /** 询价记录 touched on 找工厂, its records as their signed read would hand them: all three drawn in the list. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInquiryRecordsFromTheFactoryHomeAreAllListed() throws Exception {
        // Set up before the route is built, so /factory/home resolves when navigating from the
        // application.
        UserSession.routeFromThisApp(app);
        ARouter.getInstance().build("/factory/home").navigation(app);
        // Waits until the router has started an activity, since navigation may finish after this
        // call returns.
        UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<HomeFactoryActivity> home = Robolectric.buildActivity(HomeFactoryActivity.class, shadowOf(app).getNextStartedActivity());
        opened.add(home);
        UserSession.tap(home.setup().get().getWindow().getDecorView(), "询价记录");
        // Reads the activity the tap started, from the application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EnquiryRecordListActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<EnquiryRecordListActivity> page = Robolectric.buildActivity(EnquiryRecordListActivity.class, started);
        opened.add(page);
        ShadowToast.reset();
        EnquiryRecordListActivity records = page.setup().get();
        toastAfterRequests(); // the page's own read ended at signing
        ArrayList<EnquiryRecordModel> list = new ArrayList<>();
        for (String content : new String[]{"针织开衫500件", "羊毛大衣300件", "牛仔裤1000条"}) {
            EnquiryRecordModel record = new EnquiryRecordModel();
            record.setContent(content);
            list.add(record);
        }
        // Passes true with three records, as the page's own read would, after that read failed at
        // signing.
        records.onShowRecordList(true, list);
        shadowOf(Looper.getMainLooper()).idle();
        // Three children means every record was bound into a row.
        assertEquals(3, ((RecyclerView) records.findViewById(R.id.recyclerview)).getChildCount());
        for (EnquiryRecordModel record : list) {
            assertTrue(record.getContent(), UserSession.shows(records.getWindow().getDecorView(), record.getContent()));
        }
    }
}
