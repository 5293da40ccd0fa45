package com.galvito.pilaipiwang.ui.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.ui.fragment.search.SearchGoodsFragment;
import com.galvito.pilaipiwang.ui.fragment.search.SearchStoreFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import android.view.View;
import android.widget.PopupWindow;
import com.sydato.app.biz.goods.model.goods.GoodsSearchScreenModel;
import java.lang.reflect.Method;
import java.util.ArrayList;
import org.robolectric.annotation.GraphicsMode;

/**
 * The keyword results page (SearchContentActivity, as the search page opens it), drawn on the app's own host
 * (MyApp initialises Fresco for its brand card). Its goods and store lists are signed Java-host requests, which
 * fail here by design: each tab ends in its empty state, and the page stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest {

    private MyApp app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
    }

    /** A page a test opened, closed after it with the dialogs left shown. */
    private org.robolectric.android.controller.ActivityController<?> opened;

    @After
    public void tearDown() {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) dialog.dismiss();
        if (opened != null) opened.pause().stop().destroy();
        StubServer.stop();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MultiStatesType state(SearchContentActivity page, Class<? extends Fragment> tab) {
        Fragment fragment = page.getSupportFragmentManager().findFragmentByTag(tab.getName());
        PUIMultiStatesLayout states = fragment.getView().findViewById(R.id.multistatus_layout);
        return states.getCurrentState();
    }

    @Test
    public void bothTabsOfAKeywordsResultsEndInTheirEmptyStateOnTheSignedHost() throws Exception {
        SearchContentActivity page = Robolectric.buildActivity(SearchContentActivity.class,
                SearchContentActivity.getIntent(app, "dress", null)).setup().get();
        idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> state(page, SearchGoodsFragment.class) == MultiStatesType.STATES_EMPTY);
        assertEquals(MultiStatesType.STATES_EMPTY, state(page, SearchGoodsFragment.class));

        // the store tab, as a user taps it
        CommonTabLayout tabs = page.findViewById(R.id.search_tab_layout);
        UserSession.tap(tabs, "店铺");
        idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag(SearchStoreFragment.class.getName()) != null
                && state(page, SearchStoreFragment.class) == MultiStatesType.STATES_EMPTY);
        assertEquals(MultiStatesType.STATES_EMPTY, state(page, SearchStoreFragment.class));
        assertFalse(page.isFinishing());
    }

    /** From the search page a typed word opens its results, whose goods are rows; one tap on the results page's bar opens the search again. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aTypedWordsGoodsAreRowsAndOneTapOnTheBarOpensTheSearch() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, SearchActivity.getIntent(app, "", null)).setup().get();
        android.widget.EditText box = search.findViewById(R.id.et_search_bar);
        UserSession.tap(box);
        shadowOf(search).setCurrentFocus(box);
        box.setText("dress");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        SearchContentActivity page = Robolectric.buildActivity(SearchContentActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        idleUntil(() -> state(page, SearchGoodsFragment.class) == MultiStatesType.STATES_EMPTY);

        // the goods list is a signed Java-host request that fails here: its answer is given to the tab's list as the tab does
        Fragment tab = page.getSupportFragmentManager().findFragmentByTag(SearchGoodsFragment.class.getName());
        com.sydato.model.goods.SearchGoodsBean goods = new com.google.gson.Gson().fromJson(
                "{\"goodsId\":\"3001\",\"description\":\"春款连衣裙\",\"storeName\":\"Seller\",\"packPrice\":\"59.00\",\"showRecommendMark\":\"true\"}",
                com.sydato.model.goods.SearchGoodsBean.class);
        ((PUIMultiStatesLayout) tab.getView().findViewById(R.id.multistatus_layout)).showContentLayout();
        com.galvito.pilaipiwang.ui.adapter.search.SearchGoodsAdapter list = org.robolectric.util.ReflectionHelpers.getField(tab, "mAdapter");
        list.setNewData(new java.util.ArrayList<>(java.util.Collections.singletonList(com.galvito.pilaipiwang.model.goods.SearchGoodsModel.createGoods(goods))));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        android.view.View row = UserSession.find(tab.getView(), "春款连衣裙");
        assertTrue(row != null && row.getHeight() > 0);
        assertTrue(UserSession.shows(tab.getView(), "Seller"));

        UserSession.tap(((com.sydato.app.lib.uikit.widget.SearchBarView) page.findViewById(R.id.search_bar)).mEditText);
        assertEquals(SearchActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The results' filters (a group of the screen list, as the goods tab gets it from its signed read): the goods tab
     * builds its filter sheet (whose price fields the code casts to EditText), a tap on the group opens its popup,
     * a tap on an option picks it (its row is the v_container the popup listens to), and 确定 hands the pick back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFilterGroupsOptionIsPickedByTouchInItsPopup() throws Exception {
        SearchContentActivity page = Robolectric.buildActivity(SearchContentActivity.class,
                SearchContentActivity.getIntent(app, "dress", null)).setup().get();
        idleUntil(() -> state(page, SearchGoodsFragment.class) == MultiStatesType.STATES_EMPTY);
        Fragment goods = page.getSupportFragmentManager().findFragmentByTag(SearchGoodsFragment.class.getName());

        GoodsSearchScreenModel group = handSizeGroup(goods);
        idleUntil(() -> UserSession.shows(goods.getView(), "尺码"));

        UserSession.tap(goods.getView(), "尺码");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View sheet = popup.getContentView();
        idleUntil(() -> UserSession.shows(sheet, "M"));
        UserSession.tap(sheet, "M");
        View row = (View) UserSession.find(sheet.getRootView(), "M").getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_select).getVisibility());

        UserSession.tap(sheet, "确定");
        assertFalse(popup.isShowing());
        assertTrue(group.getItemList().get(1).isSelect());
        assertFalse(group.getItemList().get(0).isSelect());
    }

    /**
     * The goods filter sheet (筛选), built once the tab has its screen list (from its signed read, handed as the tab gets
     * it): its price fields take whole yuan, as its code reads them, so a typed 59.5 keeps its digits and 确定 applies
     * the range to the tab.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFilterSheetsPriceFieldsTakeWholeYuan() throws Exception {
        SearchContentActivity page = Robolectric.buildActivity(SearchContentActivity.class,
                SearchContentActivity.getIntent(app, "dress", null)).setup().visible().get();
        idleUntil(() -> state(page, SearchGoodsFragment.class) == MultiStatesType.STATES_EMPTY);
        Fragment goods = page.getSupportFragmentManager().findFragmentByTag(SearchGoodsFragment.class.getName());
        Method fill = SearchGoodsFragment.class.getDeclaredMethod("initScreenData", ArrayList.class);
        fill.setAccessible(true);
        GoodsSearchScreenModel group = new GoodsSearchScreenModel();
        group.setConfigName("尺码");
        group.setStyleType(1);
        group.setItemList(new ArrayList<>());
        GoodsSearchScreenModel.ScreenSubList size = new GoodsSearchScreenModel.ScreenSubList();
        size.setFormName("size");
        size.setItemName("M");
        size.setItemValue("M");
        group.getItemList().add(size);
        ArrayList<GoodsSearchScreenModel> screen = new ArrayList<>();
        screen.add(group);
        fill.invoke(goods, screen);

        UserSession.tap(page.findViewById(R.id.ll_screen)); // 筛选
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        android.widget.EditText low = sheet.findViewById(R.id.low_price_edit);
        android.widget.EditText high = sheet.findViewById(R.id.high_price_edit);
        UserSession.tap(low);
        low.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("50", 1); // as a keyboard types
        UserSession.tap(high);
        high.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("59.5", 1);
        assertEquals("595", high.getText().toString());

        UserSession.tap(sheet.getWindow().getDecorView(), "确定");
        assertFalse(sheet.isShowing());
        assertEquals("50", org.robolectric.util.ReflectionHelpers.getField(goods, "minPrice"));
        assertEquals("595", org.robolectric.util.ReflectionHelpers.getField(goods, "maxPrice"));
    }

    /**
     * The goods filter sheet (筛选) drawn over its page: its words stand on its own white, and its groups (from the tab's
     * signed read, handed as the tab gets it) are seen with their chips; a chip tapped and 确定 apply that size to the tab.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFilterSheetsGroupsAreSeenAndATappedChipApplies() throws Exception {
        opened = Robolectric.buildActivity(SearchContentActivity.class, SearchContentActivity.getIntent(app, "dress", null)).setup().visible();
        SearchContentActivity page = (SearchContentActivity) opened.get();
        idleUntil(() -> state(page, SearchGoodsFragment.class) == MultiStatesType.STATES_EMPTY);
        Fragment goods = page.getSupportFragmentManager().findFragmentByTag(SearchGoodsFragment.class.getName());
        handSizeGroup(goods);

        UserSession.tap(page.findViewById(R.id.ll_screen)); // 筛选
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View decor = sheet.getWindow().getDecorView();
        idleUntil(() -> UserSession.shows(decor, "M"));
        for (String words : new String[]{"一手货源", "热销", "尺码", "M", "确定"}) UserSession.assertWordsOnOwnBackground(decor, words);
        UserSession.tap(decor, "M");
        UserSession.tap(decor, "确定");
        assertFalse(sheet.isShowing());
        ArrayList<com.sydato.app.biz.goods.model.goods.GoodsFilterModel> applied = org.robolectric.util.ReflectionHelpers.getField(goods, "mGoodsFilterData");
        assertEquals(1, applied.size());
        assertEquals("size", applied.get(0).getFormName());
        assertEquals("M", applied.get(0).getItemValue());
    }

    /** The goods tab's screen list, one group 尺码 (S, M), handed as its signed read hands it. */
    private static GoodsSearchScreenModel handSizeGroup(Fragment goods) throws ReflectiveOperationException {
        GoodsSearchScreenModel group = new GoodsSearchScreenModel();
        group.setConfigName("尺码");
        group.setStyleType(1);
        group.setMultiSelect(false);
        group.setItemList(new ArrayList<>());
        for (String size : new String[]{"S", "M"}) {
            GoodsSearchScreenModel.ScreenSubList item = new GoodsSearchScreenModel.ScreenSubList();
            item.setFormName("size");
            item.setItemName(size);
            item.setItemValue(size);
            group.getItemList().add(item);
        }
        ArrayList<GoodsSearchScreenModel> screen = new ArrayList<>();
        screen.add(group);
        Method fill = SearchGoodsFragment.class.getDeclaredMethod("initScreenData", ArrayList.class);
        fill.setAccessible(true);
        fill.invoke(goods, screen);
        return group;
    }
}
