/*
 * Robolectric tests that tap labelled entries on the factory management screen, read back which
 * activity each tap started, then build that activity from the captured intent and inspect its
 * views. setUp starts a local stub server and initialises the app context, toast helper and
 * account manager before each test, and tearDown stops the server again. The workshop tests wait
 * for the equipment page's startup request to end in a toast. They then add groups with "+ 添加设备"
 * and check the children of ll_add_view and the text fields of the added groups.
 */
package com.sydato.module.factory.management.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowToast;

import android.view.ViewGroup;
import android.widget.EditText;

import com.sydato.module.factory.management.model.FactoryInfoMultiItem;

import java.util.ArrayList;


/** Factory management: the workshop entry opens the equipment form, which takes at most 10 groups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FactoryManageTest {

    /**
     * Robolectric's application, set in setUp and passed to each initialiser there.
     */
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
        // Pairs with start() in setUp, so each test gets its own server run.
        StubServer.stop();
    }

    /**
     * Polls at most 150 rounds of idle-then-sleep-20-ms, so it waits about 150 × 20 = 3000 ms of
     * wall time for a first toast. It returns the latest toast text, or null if none appeared by
     * then.
     */
    private static String toastAfterRequests() throws InterruptedException {
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
            // Idling runs what background work has posted to the paused main looper, and the sleep
            // gives that work real time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWorkshopTakesAtMostTenEquipmentGroups() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tap.
        FactoryManageActivity manage = Robolectric.buildActivity(FactoryManageActivity.class).setup().get();
        UserSession.tap(manage.getWindow().getDecorView(), "车间设备");
        // Robolectric records a started activity instead of launching it, so the intent is read
        // back from the shadow.
        Intent next = shadowOf(manage).getNextStartedActivity();
        assertEquals(WorkshopEquipmentActivity.class.getName(), next.getComponent().getClassName());

        WorkshopEquipmentActivity workshop = Robolectric.buildActivity(WorkshopEquipmentActivity.class, next).setup().get();
        // The startup request's toast is awaited and then cleared, so the final assertion can only
        // see the limit toast.
        toastAfterRequests();
        ShadowToast.reset();
        // Eleven taps against a limit of ten: the test expects 10 children and the limit toast, so
        // the last tap must add nothing.
        for (int i = 0; i < 11; i++) {
            UserSession.tap(workshop.getWindow().getDecorView(), "+ 添加设备");
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, ((android.view.ViewGroup) workshop.findViewById(R.id.ll_add_view)).getChildCount());
        assertEquals("最多添加10个", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFactoryProfileEntryOpensTheBasicInfoForm() {
        FactoryManageActivity manage = Robolectric.buildActivity(FactoryManageActivity.class).setup().get();
        UserSession.tap(manage.getWindow().getDecorView(), "基本信息");
        Intent next = shadowOf(manage).getNextStartedActivity();
        assertEquals(FactoryInfoBaseActivity.class.getName(), next.getComponent().getClassName());
        FactoryInfoBaseActivity info = Robolectric.buildActivity(FactoryInfoBaseActivity.class, next).setup().get();
        assertNotNull(info.findViewById(R.id.tv_submit));
    }

    /** A machine's name typed in one added equipment group: the next group added with + 添加设备 starts empty. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewEquipmentGroupStartsEmpty() throws Exception {
        FactoryManageActivity manage = Robolectric.buildActivity(FactoryManageActivity.class).setup().get();
        UserSession.tap(manage.getWindow().getDecorView(), "车间设备");
        WorkshopEquipmentActivity workshop = Robolectric.buildActivity(WorkshopEquipmentActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        toastAfterRequests(); // the page's own read ended at signing
        // one group as the read would hand it: a name field
        FactoryInfoMultiItem name = new FactoryInfoMultiItem();
        // The type string "11" and the name field are used as given. The group is the one template
        // the page is handed.
        name.setType("11");
        name.setId("1");
        name.setName("设备名称");
        ArrayList<FactoryInfoMultiItem> group = new ArrayList<>();
        group.add(name);
        ArrayList<ArrayList<FactoryInfoMultiItem>> groups = new ArrayList<>();
        groups.add(group);
        // The page's result callback is called directly with an empty first list and this one
        // group, giving it a template its own request did not supply.
        workshop.getWorkshoptemList(new ArrayList<>(), groups);
        shadowOf(Looper.getMainLooper()).idle();

        // The asserts imply index 0 holds the group from the callback, index 1 the first added
        // group and index 2 the second.
        ViewGroup added = workshop.findViewById(R.id.ll_add_view);
        UserSession.tap(workshop.getWindow().getDecorView(), "+ 添加设备");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) added.getChildAt(1).findViewById(R.id.et_fill_values)).setText("裁床");
        // The second add must not carry over the 裁床 typed into the group at index 1.
        UserSession.tap(workshop.getWindow().getDecorView(), "+ 添加设备");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, added.getChildCount());
        // An empty string shows the new group's field was not prefilled from another group.
        assertEquals("", ((EditText) added.getChildAt(2).findViewById(R.id.et_fill_values)).getText().toString());
    }
}
