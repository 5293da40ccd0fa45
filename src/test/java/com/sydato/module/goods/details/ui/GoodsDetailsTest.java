package com.sydato.module.goods.details.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.module.goods.details.model.multi.MultiGoodsDescModel;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.module.goods.details.adapter.GoodsMultiDescAdapter;
import com.sydato.module.goods.details.model.multi.MultiGoodsDescModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods detail page in the app's own host, opened by its route /goods/detail. All of its reads
 * (the goods, evaluations, banner, cart count) go to the Java host, whose requests are signed with
 * keys this host lacks (README), so the page ends empty with the request core's message.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
    }

    private org.robolectric.android.controller.ActivityController<GoodsDetailsActivity> opened;

    @After
    public void tearDown() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null) dialog.dismiss();
        if (opened != null) opened.pause().stop().destroy();
        StubServer.stop();
    }

    private static GoodsDetailsActivity openRouted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/goods/detail").withString("goodsId", "3001").navigation(app);
        for (int i = 0; i < 150 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return Robolectric.buildActivity(GoodsDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * The goods' description pictures (商品实拍): the page's own adapter binds a picture row (its
     * layout once lacked iv_desc_image, so any goods with pictures threw). The goods read is
     * signed, so the rows are given as the page's presenter builds them.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("unchecked")
    public void aDescriptionPictureRowBindsOnTheRoutedGoodsPage() throws Exception {
        GoodsDetailsActivity activity = openRouted();
        RecyclerView rv = activity.findViewById(R.id.rv_goods_img_desc_content);
        // the goods the page holds once its read answered (its rows then ask for recommendations by its category)
        java.lang.reflect.Field held = GoodsDetailsActivity.class.getDeclaredField("mGoodsInfo");
        held.setAccessible(true);
        held.set(activity, new com.sydato.module.goods.details.model.GoodsDetailModel());
        List<MultiGoodsDescModel> rows = new ArrayList<>();
        rows.add(MultiGoodsDescModel.Companion.createGoodsDescTextItem("商品实拍", null));
        rows.add(MultiGoodsDescModel.Companion.createGoodsDescImgItem("http://127.0.0.1:1/goods/3001.jpg"));
        GoodsMultiDescAdapter adapter = (GoodsMultiDescAdapter) rv.getAdapter();
        adapter.setNewData(rows);
        // the picture row, as the page's list makes and binds it below its header
        int at = adapter.getHeaderLayoutCount() + 1;
        RecyclerView.ViewHolder row = adapter.createViewHolder(rv, adapter.getItemViewType(at));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) (RecyclerView.Adapter<?>) adapter).bindViewHolder(row, at);
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.itemView.layout(0, 0, 1080, row.itemView.getMeasuredHeight());
        ImageView picture = row.itemView.findViewById(R.id.iv_desc_image);
        org.junit.Assert.assertNotNull("the picture row is bound", picture);
        org.junit.Assert.assertNotNull("it shows the placeholder until the picture loads", picture.getDrawable());
        org.junit.Assert.assertTrue(picture.getWidth() > 0);

        // its 商品实拍 title row above it holds only the words its adapter binds (no stray 讲解 / 新品 under them)
        RecyclerView.ViewHolder titleRow = adapter.createViewHolder(rv, adapter.getItemViewType(at - 1));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) (RecyclerView.Adapter<?>) adapter).bindViewHolder(titleRow, at - 1);
        titleRow.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        titleRow.itemView.layout(0, 0, 1080, titleRow.itemView.getMeasuredHeight());
        android.widget.TextView title = titleRow.itemView.findViewById(R.id.tv_title);
        assertEquals("商品实拍", title.getText().toString());
        assertTrue(title.getHeight() > 0);
        assertEquals(titleRow.itemView.getHeight(), title.getHeight()); // no description given: the title is all it draws
        for (String stray : new String[]{"讲解", "新品"}) {
            ArrayList<View> found = new ArrayList<>();
            titleRow.itemView.findViewsWithText(found, stray, View.FIND_VIEWS_WITH_TEXT);
            assertTrue(found.isEmpty());
        }
    }

    /**
     * The goods' coupon strip (its mixed-batch count, then its coupons): each is a cell of its own, side by side
     * within the strip (the strip does not scroll, so a cell as wide as the strip hid the rest). The goods read is
     * signed, so its answer is handed to the page's own callback once the read has failed.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCouponStripShowsEachOfTheGoodsCoupons() throws Exception {
        GoodsDetailsActivity activity = openRouted();
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        com.sydato.module.goods.details.model.GoodsDetailModel goods = new com.google.gson.Gson().fromJson(
                "{\"mixBuy\":3,\"couponInfoList\":[\"满100减10\",\"满200减30\"]}",
                com.sydato.module.goods.details.model.GoodsDetailModel.class);
        activity.onShowGoodsDetails(goods, null);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView strip = activity.findViewById(R.id.coupon_list_view).findViewById(R.id.rv_content);
        assertEquals(3, strip.getChildCount());
        String[] words = {"3件混批", "满100减10", "满200减30"};
        int left = 0;
        for (int i = 0; i < 3; i++) {
            View cell = strip.getChildAt(i);
            assertEquals(words[i], ((android.widget.TextView) cell.findViewById(R.id.tv_discount_content)).getText().toString());
            assertTrue(cell.getWidth() > 0 && cell.getLeft() >= left && cell.getRight() <= strip.getWidth());
            left = cell.getRight();
        }
    }

    @Test
    public void theRoutedGoodsPageEndsEmptyWithTheSigningMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // with this test's context: ARouter keeps the first context it was given for the whole JVM
        ARouter.getInstance().build("/goods/detail").withString("goodsId", "3001").navigation(app);
        for (int i = 0; i < 150 && shadowOf(app).peekNextStartedActivity() == null; i++) { // the route's interceptors run off the main thread
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), routed.getComponent().getClassName());

        GoodsDetailsActivity activity = Robolectric.buildActivity(GoodsDetailsActivity.class, routed).setup().get();
        PUIMultiStatesLayout states = activity.findViewById(R.id.multistatus_layout);
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        assertEquals(MultiStatesType.STATES_EMPTY, states.getCurrentState());

        // its recommended goods are asked for nowhere (loadRecommendGoods answers none): the title row heading them,
        // made by the page's own adapter, reads 更多推荐 at a size
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.rv_goods_img_desc_content);
        View title = list.getAdapter().createViewHolder(list, MultiGoodsDescModel.TYPE_GOODS_RECOMMEND_ICON).itemView;
        title.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        java.util.ArrayList<View> words = new java.util.ArrayList<>();
        title.findViewsWithText(words, "更多推荐", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, words.size());
        assertTrue(words.get(0).getMeasuredHeight() > 0 && words.get(0).getMeasuredWidth() > 0);
    }

    /**
     * The goods' pictures banner (a ViewPager2 of pages, each page as item_goods_details_banner_layout lays it out):
     * the goods read is signed, so the goods is handed to the page as its presenter hands it; its first page is
     * drawn, the picture filling it (a page not filling the pager threw).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGoodsPicturesBannerDrawsItsFirstPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/goods/detail").withString("goodsId", "3001").navigation(app);
        for (int i = 0; i < 150 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        GoodsDetailsActivity activity = Robolectric.buildActivity(GoodsDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) { // its own read ends at signing
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        com.sydato.module.goods.details.model.GoodsDetailModel goods = new com.google.gson.Gson().fromJson(
                "{\"goodsId\":\"3001\",\"description\":\"Cotton dress\",\"retailPrice\":\"59\",\"packPrice\":\"49\",\"retailNum\":\"1\","
                        + "\"packNum\":\"5\",\"imageList\":[\"" + StubServer.baseUrl() + "/goods/3001a.jpg\",\"" + StubServer.baseUrl() + "/goods/3001b.jpg\"]}",
                com.sydato.module.goods.details.model.GoodsDetailModel.class);
        activity.onShowGoodsDetails(goods, null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        com.sydato.app.lib.uikit.banner.PUIBanner<?> banner = activity.findViewById(R.id.banner);
        assertEquals(2, banner.getData().size());
        androidx.viewpager2.widget.ViewPager2 pager = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof androidx.viewpager2.widget.ViewPager2) pager = (androidx.viewpager2.widget.ViewPager2) banner.getChildAt(i);
        }
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View page = pages.getChildAt(0);
        assertEquals(pager.getWidth(), page.getWidth());
        assertEquals(pager.getHeight(), page.getHeight());
        ImageView picture = page.findViewById(R.id.iv_avatar);
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);
        org.junit.Assert.assertNotNull("the placeholder until the picture loads", picture.getDrawable());
    }

    /** With pictures the page settles: no more layouts over a second of its clock, the banner square. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withPicturesThePageSettlesWithASquareBanner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/goods/detail").withString("goodsId", "3001").navigation(app);
        com.galvito.pilaipiwang.ui.activity.user.UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        opened = Robolectric.buildActivity(GoodsDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible();
        GoodsDetailsActivity activity = opened.get();
        com.galvito.pilaipiwang.ui.activity.user.UserSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null); // its read ends at signing
        activity.onShowGoodsDetails(new com.google.gson.Gson().fromJson("{\"goodsId\":\"3001\",\"imageList\":[\"" + StubServer.baseUrl()
                + "/goods/3001a.jpg\",\"" + StubServer.baseUrl() + "/goods/3001b.jpg\"]}", com.sydato.module.goods.details.model.GoodsDetailModel.class), null);
        int[] layouts = {0};
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> layouts[0]++);
        int settled = 0;
        for (int i = 0; i < 150 && layouts[0] - settled < 12; i++) { // its pictures load in real time, its clock runs in small steps: a loop ends the run
            if (i == 50) settled = layouts[0]; // then a second of its clock
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(settled, layouts[0]);
        View banner = activity.findViewById(R.id.banner);
        assertTrue(banner.getWidth() > 0);
        assertEquals(banner.getWidth(), banner.getHeight());
    }

    /** The goods as its presenter hands them, the page laid out: a touch on the 图文详情 tab scrolls the list down past the header. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDetailsTabScrollsThePageToItsSection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/goods/detail").withString("goodsId", "3001").navigation(app);
        com.galvito.pilaipiwang.ui.activity.user.UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        opened = Robolectric.buildActivity(GoodsDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible();
        GoodsDetailsActivity activity = opened.get();
        com.galvito.pilaipiwang.ui.activity.user.UserSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null); // its read ends at signing
        activity.onShowGoodsDetails(new com.google.gson.Gson().fromJson("{\"goodsId\":\"3001\",\"description\":\"Cotton dress\"}",
                com.sydato.module.goods.details.model.GoodsDetailModel.class), null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_goods_img_desc_content);
        assertEquals(0, list.computeVerticalScrollOffset());

        com.galvito.pilaipiwang.ui.activity.user.UserSession.forgetLastClick();
        com.galvito.pilaipiwang.ui.activity.user.UserSession.tap(activity.getWindow().getDecorView(), "图文详情");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue("the list scrolled to the section", list.computeVerticalScrollOffset() > 0);
    }

    /**
     * The page at its top keeps its status strip see-through; the strip's white is its own (mutate), so the 更多 sheet
     * opened by touch draws its words on its own white, not over the page.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMoreSheetDrawsItsWordsOnItsOwnWhite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/goods/detail").withString("goodsId", "3001").navigation(app);
        com.galvito.pilaipiwang.ui.activity.user.UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        opened = Robolectric.buildActivity(GoodsDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible();
        GoodsDetailsActivity activity = opened.get();
        com.galvito.pilaipiwang.ui.activity.user.UserSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null); // its read ends at signing
        com.galvito.pilaipiwang.ui.activity.user.UserSession.tap(activity.findViewById(R.id.iv_top_view_more));
        android.app.Dialog more = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(more instanceof com.galvito.pilaipiwang.ui.dialog.goods.GoodsDetailsOperateDialog && more.isShowing());
        for (String words : new String[]{"下载图片", "首页", "消息", "意见反馈"}) {
            com.galvito.pilaipiwang.ui.activity.user.UserSession.assertWordsOnOwnBackground(more.getWindow().getDecorView(), words);
        }
    }

    /** The goods shown again (as a new-message or logout broadcast reloads them): each AI label is shown once. */
    @Test
    public void theAiLabelsAreShownOnceWhenTheGoodsAreShownAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/goods/detail").withString("goodsId", "3001").navigation(app);
        com.galvito.pilaipiwang.ui.activity.user.UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        opened = Robolectric.buildActivity(GoodsDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible();
        GoodsDetailsActivity activity = opened.get();
        com.galvito.pilaipiwang.ui.activity.user.UserSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null); // its read ends at signing
        for (int i = 0; i < 2; i++) {
            activity.onShowGoodsDetails(new com.google.gson.Gson().fromJson("{\"goodsId\":\"3001\",\"aiLabel\":[\"莫代尔\",\"宽松\"]}",
                    com.sydato.module.goods.details.model.GoodsDetailModel.class), null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ArrayList<View> labels = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(labels, "莫代尔", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, labels.size());
    }

    /** A goods' activity countdown shown again with half an hour left (as a broadcast reloads the goods): only the new countdown is drawn. */
    @Test
    public void aCountdownShownAgainDrawsOnlyItsNewTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/goods/detail").withString("goodsId", "3001").navigation(app);
        com.galvito.pilaipiwang.ui.activity.user.UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        opened = Robolectric.buildActivity(GoodsDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible();
        GoodsDetailsActivity activity = opened.get();
        com.galvito.pilaipiwang.ui.activity.user.UserSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null); // its read ends at signing
        for (String left : new String[]{"36000000", "1800000"}) { // ten hours, then half an hour; the first timer's next tick falls after the second's first
            activity.onShowGoodsDetails(new com.google.gson.Gson().fromJson("{\"goodsId\":\"3001\",\"activityInfo\":[{\"discountPackPrice\":\"4900\",\"discountRetailPrice\":\"5900\","
                    + "\"activityExpandData\":\"{\\\"timeRemaining\\\":\\\"" + left + "\\\"}\"}]}", com.sydato.module.goods.details.model.GoodsDetailModel.class), null);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        }
        assertEquals("00", ((android.widget.TextView) activity.findViewById(R.id.tv_activity_cd_hour)).getText().toString());
    }

    /** Goods with a cross-store reduction and an empty activity list: the reduction is shown. */
    @Test
    public void aCrossStoreReductionWithAnEmptyActivityListIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/goods/detail").withString("goodsId", "3001").navigation(app);
        com.galvito.pilaipiwang.ui.activity.user.UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        opened = Robolectric.buildActivity(GoodsDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible();
        GoodsDetailsActivity activity = opened.get();
        com.galvito.pilaipiwang.ui.activity.user.UserSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null); // its read ends at signing
        activity.onShowGoodsDetails(new com.google.gson.Gson().fromJson("{\"goodsId\":\"3001\",\"activityInfo\":[],"
                + "\"crossStoreFullReduction\":{\"crossStoreFullReductionDesc\":\"满300减30\"}}", com.sydato.module.goods.details.model.GoodsDetailModel.class), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("满300减30", ((android.widget.TextView) activity.findViewById(R.id.tv_activity_type_name)).getText().toString());
    }
}
