package com.galvito.pilaipiwang.ui.activity.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.uikit.widget.SearchBarView;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Keyword search of orders, as a buyer: the typed text offers the fields to search in; the
 * chosen field opens the results, which list the goods of the buyer's matching orders (PHP 5432,
 * the ES search the app's switch picks; 5429 otherwise).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderSearchTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000001", "597c78493618f246139fd7b3ece79bbc");
        AccountManager.getInstance().setCurrentUserState(0); // the buyer side
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().setUser(null);
        StubServer.stop();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Types the word on the buyer's order search page and picks the field at the given row. */
    private static Intent searchIn(String word, int row) {
        SearchNewOrderActivity page = Robolectric.buildActivity(SearchNewOrderActivity.class,
                SearchNewOrderActivity.getSearchIntentByBuyer(RuntimeEnvironment.getApplication())).setup().get();
        ((SearchBarView) page.findViewById(R.id.search_bar)).mEditText.setText(word);
        RecyclerView fields = page.findViewById(R.id.recycle_search_new_order);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, fields.getChildCount());
        UserSession.tap(fields.getChildAt(row).findViewById(R.id.layout_search_order));
        return shadowOf(page).getNextStartedActivity();
    }

    /** The goods the results page draws, row by row in its list, for the search the intent carries. */
    private static List<String> results(Intent intent) throws InterruptedException {
        return results(Robolectric.buildActivity(BuyerSearchOrderActivity.class, intent).setup().get());
    }

    private static List<String> results(BuyerSearchOrderActivity activity) throws InterruptedException {
        RecyclerView rows = ((ExPullRecycleView) activity.findViewById(R.id.content_layout)).getRefreshableView();
        PUIMultiStatesLayout states = activity.findViewById(R.id.multistatus_layout);
        waitUntil(() -> states.getCurrentState() == MultiStatesType.STATES_CONTENT && rows.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView goods = rows.getChildAt(i).findViewById(R.id.item_goods_desc);
            if (goods != null && goods.isShown() && goods.getHeight() > 0 && rows.getChildAt(i).getTop() < rows.getHeight()) {
                shown.add(goods.getText().toString());
            }
        }
        return shown;
    }

    /** Typed text shows the bar's clear mark, drawn with a size; a tap on it clears the text. */
    @Test
    public void theClearMarkClearsTheTypedText() {
        SearchNewOrderActivity page = Robolectric.buildActivity(SearchNewOrderActivity.class,
                SearchNewOrderActivity.getSearchIntentByBuyer(RuntimeEnvironment.getApplication())).setup().get();
        SearchBarView bar = page.findViewById(R.id.search_bar);
        bar.mEditText.setText("5001");
        android.widget.ImageView clear = page.findViewById(R.id.iv_search_bar_clean);
        assertEquals(true, clear.getDrawable().getIntrinsicWidth() > 0);
        UserSession.tap(clear);
        assertEquals("", bar.getText());
        assertEquals(android.view.View.GONE, clear.getVisibility());
    }

    @Test
    public void anOrderNumberListsTheGoodsOfThatOrder() throws Exception {
        Intent intent = searchIn("5001", 1);
        assertEquals(BuyerSearchOrderActivity.class.getName(), intent.getComponent().getClassName());
        BuyerSearchOrderActivity activity = Robolectric.buildActivity(BuyerSearchOrderActivity.class, intent).setup().get();
        assertEquals(java.util.Arrays.asList("Cotton dress"), results(activity));
        // a finger on the drawn row reaches it (no other list lies over it): the order's page opens
        UserSession.routeFromThisApp(RuntimeEnvironment.getApplication());
        UserSession.tap(activity.findViewById(R.id.item_goods_desc));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the Flutter page opens a second later
        Intent[] page = new Intent[1];
        UserSession.idleUntil(() -> (page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("5001", page[0].getBundleExtra("FlutterBundleParameters").getString("orderId"));
    }

    @Test
    public void aStoreNameFindsItsOrdersAndANumberNoOrderHasFindsNone() throws Exception {
        assertEquals(2, results(searchIn("seller one", 0)).size()); // 5001 and the unpaid 5101
        assertEquals(0, results(searchIn("9999", 1)).size());
    }

    /** A number no order has: the results page draws its empty view (5432 answers no data). */
    @Test
    public void aNumberNoOrderHasShowsTheEmptyView() throws Exception {
        BuyerSearchOrderActivity activity = Robolectric.buildActivity(BuyerSearchOrderActivity.class, searchIn("9999", 1)).setup().get();
        android.view.View root = activity.getWindow().getDecorView();
        waitUntil(() -> UserSession.shows(root, "暂无订单"));
        org.junit.Assert.assertTrue(UserSession.shows(root, "暂无订单"));
    }
}
