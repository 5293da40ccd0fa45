package com.galvito.pilaipiwang.ui.activity.goodsManagerNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.upload.NewGoodsInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.model.goods.CommonGoodsModel;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.release.ReleaseGoodsSuccessActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.module.goods.details.model.GoodsStockModel;
import com.google.android.material.tabs.TabLayout;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.uikit.widget.SearchBarView;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType;
import com.sydato.module.goods.NewGoodsInfoDao;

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

/** Goods management: the goods manager as the seller centre opens it, its tabs, search and edit; drafts kept in the local store. */
@RunWith(RobolectricTestRunner.class)
public class GoodsManagerNewActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // the app's own host: the upload queue keeps its drafts in MyApp's database
        MyApp myApp = (MyApp) RuntimeEnvironment.getApplication();
        myApp.notifyPrivacyPolicyAgree(myApp, false);
        app = myApp;
        AccountManager.init(app);
        User seller = new User();
        seller.setUserId("2001");
        AccountManager.getInstance().setUser(seller);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private GoodsManagerNewActivity open(Intent intent) {
        GoodsManagerNewActivity activity = Robolectric.buildActivity(GoodsManagerNewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A user's tap: ButterKnife's click debouncing lets the next tap through once the main looper runs. */
    private static void tap(GoodsManagerNewActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String tabTitle(GoodsManagerNewActivity activity, int index) {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        return ((TextView) tabs.getTabAt(index).getCustomView().findViewById(R.id.tv_tab_title)).getText().toString();
    }

    @Test
    public void theManagerShowsItsFourTabsAndSearchesByKeywordOnly() {
        // as the seller centre's "goods manager" entry opens it
        GoodsManagerNewActivity activity = open(GoodsManagerNewActivity.getIntent(app, 1, 1, null, null));

        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tablayout)).getTabCount());
        assertEquals("上架", tabTitle(activity, 0));
        assertEquals("上传中", tabTitle(activity, 3));
        assertEquals("请输入关键字或选择分类", ((SearchBarView) activity.findViewById(R.id.search_bar)).mEditText.getHint().toString());

        // nothing typed, no category chosen: refused
        tap(activity, R.id.tv_confirm);
        assertEquals("请输入关键字或选择分类", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((SearchBarView) activity.findViewById(R.id.search_bar)).mEditText.setText("连衣裙");
        tap(activity, R.id.tv_confirm);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsManagerNewActivity.class.getName(), result.getComponent().getClassName());

        GoodsManagerNewActivity filtered = open(result);
        assertEquals("筛选结果", ((TextView) filtered.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, filtered.findViewById(R.id.tv_upload_goods).getVisibility());
    }

    @Test
    public void theOffShelfTabsEditorPutsOnlyChosenGoodsOnTheShelf() throws Exception {
        GoodsManagerNewActivity activity = open(GoodsManagerNewActivity.getIntent(app, 1, 1, null, null));

        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity, R.id.iv_edit);

        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsManagerEditNewActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(GoodsManagerNewActivity.KEY_MANAGER_SALE_OUT, edit.getIntExtra("key_goods_type", -1));

        // the editor puts off-shelf goods on the shelf; its list is on the signed Java host (error page here)
        GoodsManagerEditNewActivity editor = Robolectric.buildActivity(GoodsManagerEditNewActivity.class, edit).setup().get();
        assertEquals("上架", ((TextView) editor.findViewById(R.id.tv_up_down_goods)).getText().toString());
        PUIMultiStatesLayout states = editor.findViewById(R.id.multistatus_layout);
        for (int i = 0; i < 150 && states.getCurrentState() == MultiStatesType.STATES_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(MultiStatesType.STATES_ERROR, states.getCurrentState());
        editor.findViewById(R.id.tv_up_down_goods).performClick();
        assertEquals("请至少选中一件商品再操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDraftWhoseUploadFailedStaysInTheLocalStoreAndShowsOnTheUploadingTab() {
        // a goods the release page queued earlier, its upload failed: kept in t_new_goods_info
        NewGoodsInfo draft = new NewGoodsInfo();
        draft.setUserId("2001");
        draft.setDescription("春款连衣裙");
        draft.setFailMsg("网络异常");
        draft.setPhoto(java.util.Collections.singletonList("https://img.shop.example/dress.jpg"));
        assertTrue(NewGoodsInfoDao.INSTANCE.save(draft));

        // as the release success page opens it: the uploading tab
        GoodsManagerNewActivity activity = open(GoodsManagerNewActivity.getIntent(app, 1, 3, null, null));

        assertEquals(3, ((ViewPager2) activity.findViewById(R.id.vp_goods_manager)).getCurrentItem());
        assertEquals("一键重新上传", ((TextView) activity.findViewById(R.id.tv_upload_goods)).getText().toString());
        // the uploading tab's list holds the draft, with its failure and no upload running
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("f3").requireView().findViewById(R.id.rv_goods);
        CommonGoodsModel row = (CommonGoodsModel) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
        assertEquals("春款连衣裙", row.getDescription());
        assertEquals("网络异常", row.getFailMsg());
        assertEquals(1, NewGoodsInfoDao.INSTANCE.findAll().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void batchOffShelfWithStockLeftListsEachGoodsStock() throws Exception {
        GoodsManagerNewActivity activity = open(GoodsManagerNewActivity.getIntent(app, 1, 1, null, null));
        tap(activity, R.id.iv_edit);
        GoodsManagerEditNewActivity editor = Robolectric.buildActivity(GoodsManagerEditNewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("下架", ((TextView) editor.findViewById(R.id.tv_up_down_goods)).getText().toString());

        // the list and its stock check are on the signed Java host: the sheet is opened as the check's answer opens it
        GoodsStockModel stock = new GoodsStockModel();
        stock.setCode("A01");
        stock.setSaleableStock("5");
        stock.setWhite(true);
        java.lang.reflect.Method show = GoodsManagerEditNewActivity.class.getDeclaredMethod("showSaleableStockDialog", java.util.List.class, java.util.ArrayList.class);
        show.setAccessible(true);
        show.invoke(editor, java.util.Collections.singletonList(stock), new java.util.ArrayList<>(java.util.Collections.singletonList("g1")));
        shadowOf(Looper.getMainLooper()).idle();

        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        View root = sheet.getWindow().getDecorView();
        assertTrue(UserSession.shows(root, "货号：A01  实际库存：5件；"));
        UserSession.assertWordsOnOwnBackground(root, "是否确认下架"); // the goods list stays behind the sheet
        UserSession.tap(root, "确认下架");
        assertTrue(!sheet.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void batchOffShelfAsksOnItsOwnBackgroundWhenTheStockCheckFails() throws Exception {
        GoodsManagerNewActivity activity = open(GoodsManagerNewActivity.getIntent(app, 1, 1, null, null));
        tap(activity, R.id.iv_edit);
        GoodsManagerEditNewActivity editor = Robolectric.buildActivity(GoodsManagerEditNewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // the on-shelf list is a signed Java-host read (it fails here): its page is handed over as the presenter hands it
        PUIMultiStatesLayout states = editor.findViewById(R.id.multistatus_layout);
        UserSession.idleUntil(() -> states.getCurrentState() == MultiStatesType.STATES_ERROR);
        CommonGoodsModel goods = new CommonGoodsModel();
        goods.setGoodsId("g1");
        goods.setDescription("春款连衣裙");
        goods.setPrice("59.00");
        editor.getMPresenter().setOffset(1); // as the presenter's offset++ leaves it: the next read is the second page
        editor.onShowGoodsList(new java.util.ArrayList<>(java.util.Collections.singletonList(goods)), 0);
        shadowOf(Looper.getMainLooper()).idle();
        View page = editor.getWindow().getDecorView();
        UserSession.idleUntil(() -> UserSession.shows(page, "春款连衣裙"));
        UserSession.tap(page, "春款连衣裙");
        UserSession.tap(editor.findViewById(R.id.tv_up_down_goods));

        // the stock check is signed too and fails: the plain confirm is asked, drawn on its own background
        UserSession.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && UserSession.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否确认批量下架该商品"));
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        UserSession.assertWordsOnOwnBackground(ask.getWindow().getDecorView(), "是否确认批量下架该商品");
        UserSession.assertWordsOnOwnBackground(ask.getWindow().getDecorView(), "提示");
    }

    /** 上架's 排序, touched: its four choices drop down on the screen under it; 更新时间由远及近 asks the list by last update, oldest first. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void theSortShowsItsFourChoicesOnScreenAndAChoiceSorts() {
        GoodsManagerNewActivity activity = Robolectric.buildActivity(GoodsManagerNewActivity.class,
                GoodsManagerNewActivity.getIntent(app, 1, 1, null, null)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.galvito.pilaipiwang.ui.fragment.GoodsManagerListFragment onShelf =
                (com.galvito.pilaipiwang.ui.fragment.GoodsManagerListFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        TextView sort = onShelf.requireView().findViewById(R.id.tv_goods_sort);
        UserSession.tap(sort);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        int top = ((android.view.WindowManager.LayoutParams) popup.getRootView().getLayoutParams()).y;
        for (String choice : new String[]{"上架时间由近及远", "上架时间由远及近", "更新时间由近及远", "更新时间由远及近"}) {
            View shown = UserSession.find(popup.getRootView(), choice);
            assertTrue(choice + " is shown", shown != null && shown.getHeight() > 0);
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            assertTrue(choice + " is on the screen", top + at[1] + shown.getHeight() <= activity.getWindow().getDecorView().getHeight());
        }
        UserSession.tap(popup, "更新时间由远及近");
        assertEquals("更新时间由远及近", sort.getText().toString());
        assertEquals("last_update", onShelf.getMPresenter().getSortField());
        assertTrue(!onShelf.getMPresenter().isSortDesc());
    }

    /** After a release from the 上架 tab, 查看上传列表 goes to 上传中; back on 上架, the queued goods are not listed there. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theUploadListLeavesTheOnShelfTabWithoutUploadRows() throws Exception {
        NewGoodsInfo draft = new NewGoodsInfo();
        draft.setUserId("2001");
        draft.setDescription("春款连衣裙");
        draft.setPhoto(java.util.Collections.singletonList("https://img.shop.example/dress.jpg"));
        assertTrue(NewGoodsInfoDao.INSTANCE.save(draft));
        GoodsManagerNewActivity activity = Robolectric.buildActivity(GoodsManagerNewActivity.class,
                GoodsManagerNewActivity.getIntent(app, 1, 1, null, null)).setup().visible().get();
        PUIMultiStatesLayout states = activity.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.multistatus_layout);
        UserSession.idleUntil(() -> states.getCurrentState() != MultiStatesType.STATES_LOADING); // its own read has answered

        // the 上架 tab's 上传商品 releases with (3, "商品管理"); its success page is opened as the release page opens it
        ReleaseGoodsSuccessActivity success = Robolectric.buildActivity(ReleaseGoodsSuccessActivity.class,
                ReleaseGoodsSuccessActivity.Companion.getIntent(app, "商品管理", 3)).setup().visible().get();
        UserSession.tap(success.getWindow().getDecorView(), "查看上传列表");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewPager2) activity.findViewById(R.id.vp_goods_manager)).getCurrentItem());

        // back on 上架: its list shows shelf goods only, not the queued upload
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        View shelf = activity.getSupportFragmentManager().findFragmentByTag("f0").requireView();
        assertTrue(shelf.isShown());
        assertFalse(UserSession.shows(shelf, "春款连衣裙"));
    }
}
