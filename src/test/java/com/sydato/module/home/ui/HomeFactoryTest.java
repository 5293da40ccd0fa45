/*
 * Routes to /factory/home through ARouter under Robolectric, with native graphics on a
 * w360dp-h800dp screen. The modules, categories and filter configs are passed straight to the
 * fragment's presenter callbacks, and the tests then check layout positions, touch handling and
 * what the list fragment's presenter records. openFactoryHome records each ActivityController in
 * opened, so tearDown can dismiss a popup that is still showing and destroy every page before
 * StubServer stops. The helpers drag, popupUnder and tapTheDimArea move and measure views in
 * window coordinates through top, so their numbers depend on the screen qualifier.
 */
package com.sydato.module.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.RegionHelper;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydato.module.factory.home.model.FactoryProductCateBean;
import com.sydato.module.factory.home.model.FactoryPropertyBean;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 找工厂 (/factory/home): the page's factory modules (the fixed pair, then the zones), its category tabs, its filter
 * popups, and a factory's 更多分类. The modules, categories, filter config and a factory's product categories are
 * signed reads, so they are handed to the page as its presenter hands them over.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class HomeFactoryTest {

    /**
     * StubServer starts before the privacy agreement and the routing setup. Every test depends on
     * both, because each one navigates through ARouter.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        UserSession.routeFromThisApp(RuntimeEnvironment.getApplication()); // the zone's click routes without a context
    }

    /**
     * JUnit builds a new test instance for each test, so this list only holds the controllers from
     * the current test: factory pages, the main screen and factory details alike.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // Only the latest popup is dismissed. isShowing is checked because a test may already have
        // closed it with a tap.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) popup.dismiss();
        // Each page goes through pause, stop and destroy in that order before StubServer is
        // stopped.
        for (ActivityController<?> page : opened) page.pause().stop().destroy();
        StubServer.stop();
    }

    private HomeFactoryFragment openFactoryHome(Application app) throws Exception {
        // Under Robolectric, navigation only records the intent on the application's shadow. The
        // test waits until that intent is queued and then builds the activity from it itself.
        ARouter.getInstance().build("/factory/home").navigation(app);
        UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent routed = shadowOf(app).getNextStartedActivity();
        ActivityController<HomeFactoryActivity> controller = Robolectric.buildActivity(HomeFactoryActivity.class, routed);
        opened.add(controller);
        // visible() attaches the window so that views are measured and laid out; the position
        // checks need that.
        HomeFactoryActivity page = controller.setup().visible().get();
        // Sleeping between idles gives other threads real time to post back. 25 rounds of 20 ms
        // add up to roughly half a second.
        for (int i = 0; i < 25; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        // The fragment is looked up with its class name as the tag; if it was added under another
        // tag, the cast returns null.
        return (HomeFactoryFragment) page.getSupportFragmentManager().findFragmentByTag(HomeFactoryFragment.class.getName());
    }

    /**
     * The sub-title is the title plus 直供, so 源头好厂 gives 源头好厂直供; linkType and relatedId are passed
     * through unchanged.
     */
    private static FactorySubjectModel subject(String title, String linkType, String relatedId) {
        FactorySubjectModel subject = new FactorySubjectModel();
        subject.setTitle(title);
        subject.setSubTitle(title + "直供");
        subject.setLinkType(linkType);
        subject.setRelatedId(relatedId);
        return subject;
    }

    /** The fixed pair, then count zones of two factories, as the presenter hands them. */
    private static void handZones(HomeFactoryFragment factories, int count) throws InterruptedException {
        List<FactoryStrictWrapModel> modules = new ArrayList<>();
        // The first module is always the pair 源头好厂 (linkType 3, f-88) and 严选车间 (linkType 1, s-9).
        modules.add(new FactoryStrictWrapModel(Arrays.asList(subject("源头好厂", "3", "f-88"), subject("严选车间", "1", "s-9"))));
        // Zones are numbered from 1, so a count of 2 gives 精选工厂1 and 精选工厂2, each with factories
        // f-i and g-i; a count of 0 hands over only the pair.
        for (int i = 1; i <= count; i++) {
            FactoryZoneModel zone = new FactoryZoneModel();
            zone.setTitle("精选工厂" + i);
            zone.setAreaType("2");
            zone.setSubjectList(Arrays.asList(subject("外销工厂" + i, "3", "f-" + i), subject("毛衫工厂" + i, "3", "g-" + i)));
            modules.add(new FactoryStrictWrapModel(zone));
        }
        factories.onShowFactoryStrictList(modules);
        // Ten idles of 20 ms let the page draw the modules before the caller measures them.
        for (int i = 0; i < 10; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
    }

    /** A finger pressed on window at x, fromY, drawn to toY and lifted; then the page settles. */
    private static void drag(View window, float x, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Twelve events: DOWN at i=0, MOVE for i=1 to 10, UP at i=11, 16 ms apart.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 11 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // The y position is fromY plus (toY-fromY)*min(i,10)/10, so the MOVE at i=10 and the
            // UP both land on toY. For example, a drag from 800 to 100 puts the MOVE at i=3 at
            // 590.
            MotionEvent e = MotionEvent.obtain(t, t + i * 16L, action, x, fromY + (toY - fromY) * Math.min(i, 10) / 10, 0);
            // Dispatching to the root view sends each event down the normal path to whatever
            // scrollable view lies under x.
            window.dispatchTouchEvent(e);
            e.recycle();
        }
        // Advancing the clock 800 ms lets any fling or settling scroll finish before the caller
        // measures positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    /**
     * The fixed pair and three zones run the header below the screen: a finger dragging it up scrolls it away, the
     * filter row stays on screen with the factory list under it; a drag down brings the header back.
     */
    @Test
    public void aDragScrollsTheHeaderAwayUpToTheFilterRow() throws Exception {
        HomeFactoryFragment factories = openFactoryHome(RuntimeEnvironment.getApplication());
        handZones(factories, 3);
        View root = factories.getView();
        View page = root.findViewById(R.id.refresh_layout);
        // bottom is the window y at which the refresh layout ends, that is, the bottom edge of the
        // visible page.
        int bottom = top(page) + page.getHeight();
        View row = root.findViewById(R.id.ll_factory_filtra_container);
        // The premise is that the fixed pair and three zones make the header taller than the page.
        // With fewer zones the test fails here, before any drag.
        assertTrue("the filter row starts below the screen", top(row) >= bottom);
        // The drag runs from 10 px above the page bottom to 10 px below its top, almost the full
        // page height.
        drag(root.getRootView(), root.getWidth() / 2f, bottom - 10, top(page) + 10);

        View list = root.findViewById(R.id.fl_container);
        // The row must lie fully inside the page bounds, top and bottom, after the upward drag.
        assertTrue("the filter row is on screen (" + top(row) + " of " + bottom + ")", top(row) >= top(page) && top(row) + row.getHeight() <= bottom);
        assertTrue("the factory list has the room under the filter row (" + list.getHeight() + " of " + page.getHeight() + ")",
                list.getHeight() >= page.getHeight() - row.getHeight());

        // The return drag starts in the middle of the filter row and ends near the page bottom.
        drag(root.getRootView(), root.getWidth() / 2f, top(row) + row.getHeight() / 2f, bottom - 10);
        // 发布询价 is found by its text; it must be back at or below the page top.
        assertTrue("a drag down brings the header back", top(UserSession.find(root, "发布询价")) >= top(page));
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
        // The modules go straight to the page's callback, so no request decides what is drawn.
        factories.onShowFactoryStrictList(modules);
        for (int i = 0; i < 10; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }

        View root = factories.getView();
        View pair = UserSession.find(root, "源头好厂");
        View zoneTitle = UserSession.find(root, "精选工厂");
        View cell = UserSession.find(root, "外贸工厂");
        assertTrue("the fixed pair and the zone are drawn", UserSession.shows(root, "源头好厂") && UserSession.shows(root, "严选车间")
                && UserSession.shows(root, "精选工厂") && UserSession.shows(root, "外贸工厂"));
        // Window y values compare directly because the pair, the zone title and the cells all lie
        // in the page's window.
        assertTrue("the zone comes after the fixed pair", top(zoneTitle) > top(pair));
        assertTrue("the zone's title is above its cells", top(zoneTitle) + zoneTitle.getHeight() <= top(cell));
        View cellRow = (View) cell.getParent();
        assertTrue("a cell is narrower than the screen", cellRow.getWidth() < root.getWidth() / 2);

        // container01 must be at least 44dp high and hold the same 源头好厂 view found from the root,
        // but not 严选车间.
        View container01 = root.findViewById(R.id.ll_area_container01);
        assertTrue("源头好厂 sits in its own container", container01.getHeight() >= 44 * root.getResources().getDisplayMetrics().density
                && UserSession.find(container01, "源头好厂") == pair && UserSession.find(container01, "严选车间") == null);
        // Tapping 源头好厂 (linkType 3, relatedId f-88) must start FactoryDetailsActivity with
        // factoryId f-88.
        UserSession.tap(pair);
        UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // This local Intent named opened hides the controller list field of the same name for the
        // rest of the method.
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
        // 推荐工厂 has a null id; 女装 and 男装 carry ids 12 and 13.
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
        for (String[] each : named) assertTrue(each[1] + " is drawn", UserSession.shows(root, each[1]));
        // The tab is the text view's parent, so its height includes the tab's padding.
        View tab = (View) UserSession.find(root, "女装").getParent();
        // The 1 px slack allows for 44 × density rounding to whole pixels.
        assertTrue("a tab is at least 44dp high", tab.getHeight() >= 44 * root.getResources().getDisplayMetrics().density - 1);

        UserSession.tap(tab);
        // The list fragment is the first HomeFactoryListFragment among the child fragments; get()
        // throws if none was added.
        HomeFactoryListFragment list = (HomeFactoryListFragment) factories.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFactoryListFragment).findFirst().get();
        assertEquals("12", list.getMPresenter().getMTopCategoryId());
        assertEquals("女装", list.getMPresenter().getMTopCategoryName());
        // The tapped tab is marked by its text turning bold.
        assertEquals(Typeface.BOLD, ((TextView) UserSession.find(root, "女装")).getTypeface().getStyle());
    }

    /** The popup a filter of the row opened: shown, its panel straight under the row, the dim view below the panel. */
    private static ViewGroup popupUnder(View row) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the filter's popup is shown", popup != null && popup.isShowing());
        ViewGroup content = (ViewGroup) popup.getContentView();
        // The panel is taken as the content's last child and the dim view as its first.
        View panel = content.getChildAt(content.getChildCount() - 1);
        // The popup window's layout params give its y on screen, and that y must match the row's
        // bottom within 1 px.
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) content.getRootView().getLayoutParams();
        int rowBottom = top(row) + row.getHeight();
        int screen = row.getRootView().getHeight();
        assertTrue("the popup opens under the filter row (" + at.y + " vs " + rowBottom + ")", Math.abs(at.y - rowBottom) <= 1);
        // The panel must have a height and end within the screen height measured from the row's
        // root view.
        assertTrue("the popup's panel ends on the screen (" + at.y + "+" + panel.getHeight() + " of " + screen + ")",
                panel.getHeight() > 0 && at.y + panel.getHeight() <= screen);
        assertTrue("the dim view lies under the panel", content.getChildAt(0).isShown());
        return content;
    }

    /** A finger on the dim area just under the popup's panel: the popup closes. */
    private static void tapTheDimArea(ViewGroup content) {
        View panel = content.getChildAt(content.getChildCount() - 1);
        View window = content.getRootView();
        // The point 24dp below the panel's bottom must still lie inside the popup window, or the
        // tap would miss it. For example, a 600 px panel at density 2 puts the tap at y 648.
        assertTrue("the dim area shows under the panel", panel.getHeight() + 24 * density(panel) < window.getHeight());
        UserSession.tapAt(window, window.getWidth() / 2f, panel.getHeight() + 24 * density(panel));
        assertTrue("a tap on the dim area closes the popup", !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    private static float density(View view) {
        return view.getResources().getDisplayMetrics().density;
    }

    /**
     * Each word must be found and laid out, at least 44dp high, with 1 px slack for rounding.
     */
    private static void assertRowsOfAFingersHeight(View popup, String... words) {
        for (String word : words) {
            View shown = UserSession.find(popup, word);
            assertTrue(word + " is shown in the popup", shown != null && shown.getHeight() > 0);
            assertTrue(word + " is at least 44dp high", shown.getHeight() >= 44 * density(shown) - 1);
        }
    }

    /**
     * With the zones as the presenter hands them, 主营类目 opens under the filter row in the room left there, its
     * choices in rows of a finger's height, the last reached by scrolling, the first level beside the second: a
     * category then a sub-category picked by touch names the filter. With the header scrolled away, 所在地 too (a
     * province then a city); a tap on the dim area under a popup closes it.
     */
    @Test
    public void theCategoryAndPlaceFiltersOpenUnderTheRowAndPickByTouch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The main screen is built first, for the reason its note gives; its controller joins
        // opened so tearDown destroys it too.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(app, false));
        opened.add(main);
        main.setup(); // the main screen copies region.db, which 所在地 lists
        // Waiting until RegionHelper has data means the 所在地 popup later has provinces and cities
        // to list.
        UserSession.idleUntil(() -> RegionHelper.getInstance().hasData());
        // Every intent the main screen queued is drained, so the peek in openFactoryHome sees only
        // the factory route.
        while (shadowOf(app).getNextStartedActivity() != null) { /* the main screen's own starts */ }
        HomeFactoryFragment factories = openFactoryHome(app);
        // Parsing JSON fills the nested subCateInfoList lists; 推荐工厂 has no id and no
        // sub-categories, and 童装 is fourth.
        ArrayList<FactoryParentBean> categories = new Gson().fromJson("[{\"name\":\"推荐工厂\"},"
                + "{\"id\":\"12\",\"name\":\"女装\",\"subCateInfoList\":[{\"id\":\"121\",\"name\":\"连衣裙\"},{\"id\":\"122\",\"name\":\"针织衫\"}]},"
                + "{\"id\":\"13\",\"name\":\"男装\",\"subCateInfoList\":[{\"id\":\"131\",\"name\":\"夹克\"}]},"
                + "{\"id\":\"14\",\"name\":\"童装\",\"subCateInfoList\":[{\"id\":\"141\",\"name\":\"童裙\"}]}]",
                new TypeToken<ArrayList<FactoryParentBean>>() {}.getType());
        factories.onLoadCateConfigComplete(categories);
        handZones(factories, 2);
        View root = factories.getView();
        // The filter row is the parent of the 主营类目 filter; popupUnder measures each popup against
        // its bottom.
        View row = (View) root.findViewById(R.id.ll_factory_filtra_cate).getParent(); // the filter row

        UserSession.tap(root.findViewById(R.id.ll_factory_filtra_cate));
        ViewGroup cates = popupUnder(row);
        assertRowsOfAFingersHeight(cates, "推荐工厂", "女装");
        UserSession.assertWordsOnOwnBackground(cates, "女装");
        View firsts = cates.findViewById(R.id.rv_first_cate);
        // Up to ten upward drags on the first-level list, stopping as soon as it can no longer
        // scroll down, bring 童装 into view.
        for (int i = 0; i < 10 && firsts.canScrollVertically(1); i++) {
            drag(cates.getRootView(), firsts.getWidth() / 2f, top(firsts) + firsts.getHeight() - 10, top(firsts) + 10);
        }
        View kids = UserSession.find(cates, "童装");
        assertTrue("童装 is reached by scrolling", kids != null && top(kids) >= top(firsts)
                && top(kids) + kids.getHeight() <= top(firsts) + firsts.getHeight());
        assertRowsOfAFingersHeight(cates, "童装");
        UserSession.tap(kids);
        // Sub-categories count as listed beside 童装 when the top of 童裙 is at or above the top of
        // 童装.
        assertTrue("童装's sub-categories are listed beside it", top(UserSession.find(cates, "童裙")) <= top(kids));
        UserSession.tap(UserSession.find(cates, "童裙"));
        // Picking a sub-category closes the popup, and the row's category text then reads 童裙.
        assertTrue(!shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals("童裙", ((TextView) root.findViewById(R.id.tv_filtra_cate)).getText().toString());

        View page = root.findViewById(R.id.refresh_layout);
        // The header is scrolled away before 所在地 opens, so popupUnder checks that popup under the
        // row in its pinned place.
        drag(root.getRootView(), root.getWidth() / 2f, top(row) + row.getHeight() / 2f, top(page) + 10); // the header away

        UserSession.tap(root.findViewById(R.id.ll_factory_filtra_site));
        ViewGroup places = popupUnder(row);
        // These names come from region.db, which the main screen prepared.
        assertRowsOfAFingersHeight(places, "所有地区", "浙江省", "北京");
        UserSession.tap(UserSession.find(places, "浙江省"));
        UserSession.tap(UserSession.find(places, "杭州市"));
        assertEquals("杭州市", ((TextView) root.findViewById(R.id.tv_filtra_site)).getText().toString());

        // Each filter is opened again only so that a tap on the dim area can close it.
        UserSession.tap(root.findViewById(R.id.ll_factory_filtra_cate));
        tapTheDimArea(popupUnder(row));
        UserSession.tap(root.findViewById(R.id.ll_factory_filtra_site));
        tapTheDimArea(popupUnder(row));
    }

    /**
     * 更多, with the zones and its five groups as the presenter hands them: the groups open under the filter row, each
     * titled above its tags, and scroll in the room under it, 确定 on screen; a tag touched in the first group and one
     * in the last, reached by scrolling, then 确定 filter the list (the row counts two filters).
     */
    @Test
    public void theMoreFiltersFitUnderTheRowAndApplyTags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeFactoryFragment factories = openFactoryHome(app);
        handZones(factories, 2);
        View root = factories.getView();
        View row = (View) root.findViewById(R.id.ll_factory_filtra_cate).getParent(); // the filter row

        UserSession.tap(root.findViewById(R.id.ll_factory_filtra_more));
        // Tapping 更多 starts the config read; its 筛选配置数据为空 toast marks the empty result, after
        // which the test passes in the config itself.
        UserSession.idleUntil(() -> "筛选配置数据为空".equals(ShadowToast.getTextOfLatestToast())); // the signed read fails here
        // Five groups: three factoryType tags, then two each for the others; ODM in foundryModel
        // is the last tag.
        FactoryPropertyBean config = new Gson().fromJson("{\"factoryType\":[{\"propertyId\":\"1\",\"propertyName\":\"外贸工厂\"},"
                + "{\"propertyId\":\"2\",\"propertyName\":\"内销工厂\"},{\"propertyId\":\"3\",\"propertyName\":\"跨境工厂\"}],"
                + "\"factoryAcreage\":[{\"propertyId\":\"4\",\"propertyName\":\"1000㎡以下\"},{\"propertyId\":\"5\",\"propertyName\":\"1000㎡以上\"}],"
                + "\"employeeNum\":[{\"propertyId\":\"7\",\"propertyName\":\"50人以下\"},{\"propertyId\":\"8\",\"propertyName\":\"50-200人\"}],"
                + "\"processMethod\":[{\"propertyId\":\"9\",\"propertyName\":\"清加工\"},{\"propertyId\":\"10\",\"propertyName\":\"包工包料\"}],"
                + "\"foundryModel\":[{\"propertyId\":\"11\",\"propertyName\":\"OEM\"},{\"propertyId\":\"12\",\"propertyName\":\"ODM\"}]}",
                FactoryPropertyBean.class);
        factories.onLoadPropertyConfigComplete(config, true);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup more = popupUnder(row);
        assertRowsOfAFingersHeight(more, "外贸工厂", "内销工厂", "重置", "确定");
        View chip = UserSession.find(more, "内销工厂");
        // A tag counts as a chip when it is narrower than half the row.
        assertTrue("a tag is a chip, not a row", chip.getWidth() < row.getWidth() / 2);
        assertTrue("工厂类型 is above its tags", top(UserSession.find(more, "工厂类型")) < top(chip));
        UserSession.assertWordsOnOwnBackground(more, "工厂类型");
        UserSession.tap(chip);
        // A picked chip's text turns #FF682F.
        assertEquals(Color.parseColor("#FF682F"), ((TextView) UserSession.find(more, "内销工厂")).getCurrentTextColor());

        View list = more.findViewById(R.id.rv_content);
        // The drags run 10 px inside the list's right edge, at most ten times, until the groups
        // cannot scroll down further.
        for (int i = 0; i < 10 && list.canScrollVertically(1); i++) {
            drag(more.getRootView(), list.getWidth() - 10f, top(list) + list.getHeight() - 10, top(list) + 10);
        }
        View odm = UserSession.find(more, "ODM");
        assertTrue("代工模式's tags are reached by scrolling the groups", odm != null && top(odm) >= top(list)
                && top(odm) + odm.getHeight() <= top(list) + list.getHeight());
        UserSession.tap(odm);
        UserSession.tap(UserSession.find(more, "确定"));
        assertTrue(!shadowOf(app).getLatestPopupWindow().isShowing());
        TextView count = root.findViewById(R.id.tv_filtra_more_number);
        // One tag from the first group and one from the last make the row's badge show 2, and the
        // badge must be on screen.
        assertTrue("the row counts two filters", count.isShown() && "2".contentEquals(count.getText()));
    }

    /** 更多's 加工方式 and 代工模式 tags picked by touch, then 确定: the factory list is asked for with both. */
    @Test
    public void theProcessAndFoundryFiltersBothReachTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeFactoryFragment factories = openFactoryHome(app);
        handZones(factories, 2);
        View root = factories.getView();
        UserSession.tap(root.findViewById(R.id.ll_factory_filtra_more));
        UserSession.idleUntil(() -> "筛选配置数据为空".equals(ShadowToast.getTextOfLatestToast())); // the signed read fails here
        // Only 加工方式 and 代工模式 are passed in, with one tag each.
        factories.onLoadPropertyConfigComplete(new Gson().fromJson("{\"processMethod\":[{\"propertyId\":\"9\",\"propertyName\":\"清加工\"}],"
                + "\"foundryModel\":[{\"propertyId\":\"12\",\"propertyName\":\"ODM\"}]}", FactoryPropertyBean.class), true);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup more = popupUnder((View) root.findViewById(R.id.ll_factory_filtra_cate).getParent());
        UserSession.tap(UserSession.find(more, "清加工"));
        View groups = more.findViewById(R.id.rv_content);
        for (int i = 0; i < 10 && groups.canScrollVertically(1); i++) {
            drag(more.getRootView(), groups.getWidth() - 10f, top(groups) + groups.getHeight() - 10, top(groups) + 10);
        }
        UserSession.tap(UserSession.find(more, "ODM"));
        UserSession.tap(UserSession.find(more, "确定"));

        HomeFactoryListFragment list = (HomeFactoryListFragment) factories.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFactoryListFragment).findFirst().get();
        // The presenter keeps the tag names 清加工 and ODM, not their property ids 9 and 12.
        assertEquals("清加工", list.getMPresenter().getMProcessMethod());
        assertEquals("ODM", list.getMPresenter().getMFoundryModel());
    }

    /**
     * A factory opened from 源头好厂, its product categories handed as the presenter hands them: the strip draws
     * them as chips, 更多分类 lists every one, and a category touched there is picked on the strip.
     */
    @Test
    public void aFactorysMoreCategoriesPickByTouch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeFactoryFragment factories = openFactoryHome(app);
        List<FactoryStrictWrapModel> modules = new ArrayList<>();
        // Only the fixed pair is passed in, so the tap on 源头好厂 is the only start to wait for.
        modules.add(new FactoryStrictWrapModel(Arrays.asList(subject("源头好厂", "3", "f-88"), subject("严选车间", "1", "s-9"))));
        factories.onShowFactoryStrictList(modules);
        for (int i = 0; i < 10; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        UserSession.tap(factories.getView(), "源头好厂");
        UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The details page is built from the intent that the tap queued, and it joins opened for
        // tearDown.
        ActivityController<FactoryDetailsActivity> controller =
                Robolectric.buildActivity(FactoryDetailsActivity.class, shadowOf(app).getNextStartedActivity());
        opened.add(controller);
        FactoryDetailsActivity factory = controller.setup().visible().get();
        View strip = factory.findViewById(R.id.rv_product_cate);
        // The strip is read later; this wait ends once the page's scrollview is shown, after its
        // own reads have failed.
        UserSession.idleUntil(() -> factory.findViewById(R.id.scrollview).isShown()); // its signed reads fail here

        List<FactoryProductCateBean> cates = new ArrayList<>();
        // Nine categories; the first, 全部, has an empty id.
        for (String[] each : new String[][] {{"", "全部"}, {"c1", "连衣裙"}, {"c2", "针织衫"}, {"c3", "牛仔裤"}, {"c4", "卫衣"},
                {"c5", "外套"}, {"c6", "半身裙"}, {"c7", "衬衫"}, {"c8", "风衣"}}) {
            FactoryProductCateBean cate = new FactoryProductCateBean();
            cate.setId(each[0]);
            cate.setName(each[1]);
            cates.add(cate);
        }
        factory.onShowProductCateData(false, cates);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View onStrip = UserSession.find(strip, "针织衫");
        // A chip is narrower than a third of the strip and at least 44dp high.
        assertTrue("the strip draws a category as a chip", onStrip != null && onStrip.getWidth() < strip.getWidth() / 3
                && onStrip.getHeight() >= 44 * density(strip) - 1);

        UserSession.tap(factory.findViewById(R.id.iv_product_cate_more));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue("更多分类 opens", popup != null && popup.isShowing());
        View all = popup.getContentView();
        // 全部, 连衣裙, 衬衫 and 风衣 cover the first to the last of the nine categories, so every one is
        // listed.
        assertRowsOfAFingersHeight(all, "全部", "连衣裙", "衬衫", "风衣");
        UserSession.tap(UserSession.find(all, "针织衫"));
        assertTrue("the pick closes 更多分类", !popup.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        TextView picked = (TextView) UserSession.find(strip, "针织衫");
        // The strip marks the pick with text colour #DA9C1C.
        assertTrue("针织衫 is shown picked on the strip", picked != null
                && picked.getCurrentTextColor() == Color.parseColor("#DA9C1C"));
    }

    /**
     * Returns the y of the view's top-left corner in its own window. Views inside a popup are
     * measured against the popup's window, not the page's.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }
}
