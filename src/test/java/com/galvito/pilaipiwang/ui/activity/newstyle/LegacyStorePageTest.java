package com.galvito.pilaipiwang.ui.activity.newstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydato.app.bundle.account.AccountManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Legacy store page (newstyle StoreActivity, as the legacy goods page and store search open it): one PHP request
 * (2001 the store, 1000 its goods) fills the header (rating, market, evaluations) and the goods rows from the server
 * stand-in; an unknown store shows no header and the empty row. Its 分类 searches the store's goods (PHP 3000, 99994).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyStorePageTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        AccountManager.getInstance().setUser(null); // a guest (a user an earlier test left has no session here)
    }

    /** The page for the store, once its answer is in (its header shown, or for an unknown store its loading gone). */
    private static StoreActivity open(String storeId, boolean known) throws InterruptedException {
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class,
                StoreActivity.getIntent(RuntimeEnvironment.getApplication(), storeId)).setup().visible().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 750 && (known ? activity.findViewById(R.id.store_name) == null : loading != null && loading.isShowing()); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a frame lays the page out
        return activity;
    }

    private static int goodsRows(StoreActivity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        return adapter.getCount();
    }

    private static String text(StoreActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theStoreAndItsGoodsAreShown() throws Exception {
        StoreActivity activity = open("2002", true);
        assertEquals("Seller Two", text(activity, R.id.store_name));
        assertEquals("浙江省 杭州市·四季青", text(activity, R.id.store_location));
        assertEquals("0.0", text(activity, R.id.goods_quality)); // no reviews yet
        assertEquals(0f, ((RatingBar) activity.findViewById(R.id.rating_goods_quality)).getRating(), 0.01f);
        assertEquals("店铺评价 0", text(activity, R.id.evaluate_total));
        // the members' row (empty: a guest sees none) and one row of the store's goods of the day
        assertEquals(2, goodsRows(activity));
        TextView archives = activity.findViewById(R.id.layout_archives);
        assertTrue(archives.isShown() && archives.getHeight() > 0);
        assertEquals("档案", archives.getText().toString());
    }

    /** A review buyer01 writes of his 5001 (PHP 21005, as the review page sends it) counts in Seller One's header: the average of its reviews' goods_quality, as its 店铺印象 (2003) counts it. */
    @Test
    public void aNewReviewCountsInTheStoresScore() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        java.util.concurrent.atomic.AtomicReference<Boolean> sent = new java.util.concurrent.atomic.AtomicReference<>();
        new com.galvito.pilaipiwang.net.ReviewServer(app).commitEvaluate(UserSession.login(app, "13800000001", "597c78493618f246139fd7b3ece79bbc"),
                "5001", "3001", 0, 3, 5, 2, "版型很正", null, response -> sent.set(response.get()));
        UserSession.idleUntil(() -> sent.get() != null);
        StoreActivity activity = open("2001", true);
        assertEquals("4.0", text(activity, R.id.goods_quality)); // the seeded review's 5 and this 3
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.rating_goods_quality)).getRating(), 0.01f);
    }

    @Test
    public void anUnknownStoreShowsNoHeaderAndTheEmptyRow() throws Exception {
        StoreActivity activity = open("9999", false);
        assertNull(activity.findViewById(R.id.store_name));
        assertEquals(1, goodsRows(activity));
    }

    /** The names on the drawn goods rows of the in-store search. */
    private static List<String> names(StoreSearchActivity search) {
        RecyclerView rows = search.findViewById(R.id.rv_goods);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.goods_name);
            if (name != null && name.isShown()) names.add(name.getText().toString());
        }
        return names;
    }

    /** The in-store search the page opened, once its goods are drawn. */
    private static StoreSearchActivity results(Activity from) throws InterruptedException {
        StoreSearchActivity search = Robolectric.buildActivity(StoreSearchActivity.class, shadowOf(from).getNextStartedActivity()).setup().visible().get();
        UserSession.idleUntil(() -> !names(search).isEmpty());
        return search;
    }

    @Test
    public void itsCategoriesSearchTheStoresGoodsByWordAndCategoryAndOrderThemByPrice() throws Exception {
        StoreActivity page = open("2001", true);
        UserSession.tap(page.findViewById(R.id.layout_category));
        StoreCategoryActivity categories = Robolectric.buildActivity(StoreCategoryActivity.class, shadowOf(page).getNextStartedActivity()).setup().visible().get();
        UserSession.idleUntil(() -> UserSession.shows(categories.getWindow().getDecorView(), "外套(1)"));
        // a category row a finger's height (48dp), not a line of text a finger covers twice
        assertTrue(UserSession.find(categories.getWindow().getDecorView(), "外套(1)").getHeight() >= 48 * categories.getResources().getDisplayMetrics().density);
        EditText box = categories.findViewById(R.id.et_search);
        box.setText("T"); // in all three goods' names, any case; Knit sweater is Seller Two's
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StoreSearchActivity found = results(categories);
        assertEquals(Arrays.asList("Cotton dress", "Wool coat"), names(found));
        for (String[] tab : new String[][] {{"新品", "Wool coat", "Cotton dress"}, {"价格", "Cotton dress", "Wool coat"}, {"价格", "Wool coat", "Cotton dress"}}) {
            UserSession.tap(found.getWindow().getDecorView(), tab[0]); // the newest first; the cheapest, again the dearest
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the tab's underline moves before the list asks
            UserSession.idleUntil(() -> names(found).equals(Arrays.asList(tab[1], tab[2])));
            assertEquals(Arrays.asList(tab[1], tab[2]), names(found));
        }

        UserSession.tap(categories.getWindow().getDecorView(), "外套(1)");
        assertEquals(Arrays.asList("Wool coat"), names(results(categories)));
    }
}
