/*
 * Checks the star and factory subject pages opened by route. openPage routes with subjectId s9,
 * waits for the router to start the page, builds it from the routed Intent and waits for its
 * global state layout to reach net-off; open reads that state back. The paging test gets past the
 * refused signed reads by finding the presenter's and the list fragment's compiled lambda methods
 * by name prefix and invoking them with hand-made responses. The next-page request is detected
 * through the sign-failure toast that appears when the list is dragged to its end.
 */
package com.sydato.app.biz.goods.module.star;

import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sydato.app.biz.goods.model.goods.GoodsModel;
import com.sydato.app.biz.goods.net.ActivityApi;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Star and factory subjects: routes /subject/star/detail and /subject/factory/detail open the
 * subject page (the factory one is the same page for the factory zone) for its subjectId; the
 * subject's detail is on the Java host, signed with keys this host lacks (README), so the page shows
 * its net-off state.
 */
@RunWith(RobolectricTestRunner.class)
public class StarSubjectTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Reports the privacy policy as agreed before any route is opened in the test.
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static MultiStatesType open(String route, Class<?> page) throws Exception {
        // Returns the state left after openPage's wait; if that wait timed out, the caller sees
        // whatever state the layout reached, and the assertion there fails.
        return ((PUIMultiStatesLayout) openPage(route, page).findViewById(R.id.msl_global_layout)).getCurrentState();
    }

    private static StarModuleActivity openPage(String route, Class<?> page) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // navigation(app) starts from the application context, so the start is recorded on the
        // application's shadow, which is what the loop below polls.
        ARouter.getInstance().build(route).withString("subjectId", "s9").navigation(app);
        for (int i = 0; i < 150 && shadowOf(app).peekNextStartedActivity() == null; i++) { // the route's interceptors run off the main thread
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The loop only peeks, which leaves the Intent in place; getNextStartedActivity takes it
        // here, and if the wait timed out, the null fails on getComponent.
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), routed.getComponent().getClassName());

        // asSubclass requires the page to be StarModuleActivity or a subclass of it, which is how
        // FactorySubjectActivity goes through the same helper and cast.
        StarModuleActivity activity = (StarModuleActivity) Robolectric.buildActivity(page.asSubclass(StarModuleActivity.class), routed).setup().get();
        PUIMultiStatesLayout states = activity.findViewById(R.id.msl_global_layout);
        // Up to 150 idles of 20 ms, about 3 seconds, for the failed detail read to switch the
        // layout to net-off; a timeout ends silently and leaves the check to the caller.
        for (int i = 0; i < 150 && states.getCurrentState() != MultiStatesType.STATES_NETOFF; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void theRoutedStarAndFactorySubjectPagesShowTheirNetOffStateWhenTheSubjectCannotBeRead() throws Exception {
        assertEquals(MultiStatesType.STATES_NETOFF, open("/subject/star/detail", StarModuleActivity.class));
        assertEquals(MultiStatesType.STATES_NETOFF, open("/subject/factory/detail", FactorySubjectActivity.class));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void theSubjectsGoodsLoadTheirNextPageAtTheEndOfTheList() throws Exception {
        StarModuleActivity page = openPage("/subject/star/detail", StarModuleActivity.class);
        // The goods list is the fragment hosted in fl_container; the cast throws if a different
        // fragment is there.
        SubjectGoodsListFragment list = (SubjectGoodsListFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        PUIMultiStatesLayout states = list.requireView().findViewById(R.id.msl_content);
        for (int i = 0; i < 150 && states.getCurrentState() != MultiStatesType.STATES_NETOFF; i++) { // its own read (signed) refused
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        handTheSubject(page);
        View window = page.getWindow().getDecorView();
        RecyclerView rows = list.requireView().findViewById(R.id.rv_content);
        hand(list, 0, 1, 20); // a page is 20
        assertTrue(UserSession.shows(window, "Goods 1"));
        // Clears earlier toasts so the loop and assertion below see only what the drags cause.
        ShadowToast.reset();
        // Drags toward the end up to 20 times, until the list asks for page 1, whose signed read
        // fails and shows the sign-failure toast.
        for (int i = 0; i < 20 && !"请求签名失败".equals(ShadowToast.getTextOfLatestToast()); i++) ListPages.drag(rows, true);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // the next page asked
        // Page 1 carries goods 21 and 22, so the list holds 22 rows, and one more drag brings the
        // last of them into view.
        hand(list, 1, 21, 22);
        ListPages.drag(rows, true);
        assertTrue(UserSession.shows(window, "Goods 22"));
    }

    /** Hands the page's presenter's own answer callback (loadInitData's lambda) the subject s9, as its signed read would. */
    private static void handTheSubject(StarModuleActivity page) throws Exception {
        // Builds the same params the presenter would build for s9, so the tag of the hand-made
        // answer matches the read it stands for.
        PPParamSet.Param detail = ActivityApi.INSTANCE.createSubjectDetailParam("s9"), coupons = ActivityApi.INSTANCE.createSubjectNewExclusiveCouponList("s9");
        PPResponse answer = ListPages.answer(detail.getTag(), new Gson().fromJson("{\"title\":\"Spring picks\",\"moduleType\":0}", com.sydato.app.biz.goods.model.star.SubjectModel.class));
        // Each compiled lambda whose name starts with loadInitData$lambda$ is invoked as a static
        // method with the presenter, both params and the answer; a different parameter list makes
        // invoke throw.
        for (Method method : StarModuleContract.Presenter.class.getDeclaredMethods()) {
            if (!method.getName().startsWith("loadInitData$lambda$")) continue;
            method.setAccessible(true);
            method.invoke(null, page.getMPresenter(), detail, coupons, answer);
        }
        // Runs the UI work the callback posted, over about 100 ms of looper time, before
        // returning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Hands the list's own answer callback (loadGoodsData's lambda) page's goods from..to, as the subject's read would. */
    private static void hand(SubjectGoodsListFragment list, int page, int from, int to) throws Exception {
        ArrayList<GoodsModel> goods = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Each row is goodsId g<i> in store 2001 described as "Goods <i>", so hand(list, 0, 1,
            // 20) gives Goods 1 through Goods 20.
            goods.add(new Gson().fromJson(String.format("{\"goodsId\":\"g%d\",\"storeId\":\"2001\",\"description\":\"Goods %d\"}", i, i), GoodsModel.class));
        }
        // Same subject and page number as the list's own read, with an empty list and zeros for
        // the remaining arguments, so the answer's tag lines up with that read.
        PPParamSet.Param read = ActivityApi.INSTANCE.createSubjectGoodsParam("s9", page, new ArrayList<>(), 0, 0);
        PPResponse answer = ListPages.answer(read.getTag(), goods);
        for (Method method : SubjectGoodsListFragment.class.getDeclaredMethods()) {
            if (!method.getName().startsWith("loadGoodsData$lambda$")) continue;
            method.setAccessible(true);
            method.invoke(null, list, read, answer);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the rows are laid out on the next frame
    }
}
