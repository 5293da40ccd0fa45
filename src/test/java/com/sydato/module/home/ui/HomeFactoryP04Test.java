package com.sydato.module.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.P14Session;
import com.sydato.module.factory.home.ui.FactoryDetailsActivity;
import com.sydato.module.factory.management.model.FactoryParentBean;
import com.sydato.module.home.model.FactoryStrictWrapModel;
import com.sydato.module.home.model.FactoryZoneModel;
import com.sydato.module.home.model.FactorySubjectModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * P04 找工厂 (/factory/home): the page's factory modules (the fixed pair, then the zones) and its category tabs. The
 * modules and categories are a signed read, so they are handed to the page as its presenter hands them over.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class HomeFactoryP04Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        P14Session.routeFromThisApp(RuntimeEnvironment.getApplication()); // the zone's click routes without a context
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static HomeFactoryFragment openFactoryHome(Application app) throws Exception {
        ARouter.getInstance().build("/factory/home").navigation(app);
        P14Session.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent routed = shadowOf(app).getNextStartedActivity();
        HomeFactoryActivity page = Robolectric.buildActivity(HomeFactoryActivity.class, routed).setup().visible().get();
        for (int i = 0; i < 25; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        return (HomeFactoryFragment) page.getSupportFragmentManager().findFragmentByTag(HomeFactoryFragment.class.getName());
    }

    private static FactorySubjectModel subject(String title, String linkType, String relatedId) {
        FactorySubjectModel subject = new FactorySubjectModel();
        subject.setTitle(title);
        subject.setSubTitle(title + "直供");
        subject.setLinkType(linkType);
        subject.setRelatedId(relatedId);
        return subject;
    }

    /** The fixed pair, then a zone, as the presenter hands them: both drawn in turn, the zone titled above its cells. */
    @Test
    public void aCustomZoneNamesItsCells() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeFactoryFragment factories = openFactoryHome(app);

        FactoryZoneModel zone = new FactoryZoneModel();
        zone.setTitle("精选工厂");
        zone.setAreaType("2");
        zone.setSubjectList(Arrays.asList(subject("外贸工厂", "3", "f-1"), subject("针织工厂", "3", "f-2")));
        List<FactoryStrictWrapModel> modules = new ArrayList<>();
        modules.add(new FactoryStrictWrapModel(Arrays.asList(subject("源头好厂", "3", "f-88"), subject("严选车间", "1", "s-9"))));
        modules.add(new FactoryStrictWrapModel(zone));
        factories.onShowFactoryStrictList(modules);
        for (int i = 0; i < 10; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }

        View root = factories.getView();
        View pair = P14Session.find(root, "源头好厂");
        View zoneTitle = P14Session.find(root, "精选工厂");
        View cell = P14Session.find(root, "外贸工厂");
        assertTrue("the fixed pair and the zone are drawn", P14Session.shows(root, "源头好厂") && P14Session.shows(root, "严选车间")
                && P14Session.shows(root, "精选工厂") && P14Session.shows(root, "外贸工厂"));
        assertTrue("the zone comes after the fixed pair", top(zoneTitle) > top(pair));
        assertTrue("the zone's title is above its cells", top(zoneTitle) + zoneTitle.getHeight() <= top(cell));
        View cellRow = (View) cell.getParent();
        assertTrue("a cell is narrower than the screen", cellRow.getWidth() < root.getWidth() / 2);

        View container01 = root.findViewById(R.id.ll_area_container01);
        assertTrue("源头好厂 sits in its own container", container01.getHeight() >= 44 * root.getResources().getDisplayMetrics().density
                && P14Session.find(container01, "源头好厂") == pair && P14Session.find(container01, "严选车间") == null);
        P14Session.tap(pair);
        P14Session.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("a finger on 源头好厂 opens its factory", opened);
        assertEquals(FactoryDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("f-88", opened.getStringExtra("factoryId"));
    }

    /** The category tabs are drawn with a height, and a tab touched picks its category for the factory list. */
    @Test
    public void theCategoryTabsSwitchByTouch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeFactoryFragment factories = openFactoryHome(app);
        ArrayList<FactoryParentBean> categories = new ArrayList<>();
        String[][] named = {{null, "推荐工厂"}, {"12", "女装"}, {"13", "男装"}};
        for (String[] each : named) {
            FactoryParentBean category = new FactoryParentBean();
            category.setId(each[0]);
            category.setName(each[1]);
            categories.add(category);
        }
        factories.onLoadCateConfigComplete(categories);
        for (int i = 0; i < 10; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }

        View root = factories.getView();
        for (String[] each : named) assertTrue(each[1] + " is drawn", P14Session.shows(root, each[1]));
        View tab = (View) P14Session.find(root, "女装").getParent();
        assertTrue("a tab is at least 44dp high", tab.getHeight() >= 44 * root.getResources().getDisplayMetrics().density - 1);

        P14Session.tap(tab);
        HomeFactoryListFragment list = (HomeFactoryListFragment) factories.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFactoryListFragment).findFirst().get();
        assertEquals("12", list.getMPresenter().getMTopCategoryId());
        assertEquals("女装", list.getMPresenter().getMTopCategoryName());
        assertEquals(Typeface.BOLD, ((TextView) P14Session.find(root, "女装")).getTypeface().getStyle());
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }
}
