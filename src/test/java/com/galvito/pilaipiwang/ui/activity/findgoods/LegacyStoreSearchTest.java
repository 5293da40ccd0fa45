/*
 * Drives the legacy store search screens under Robolectric against a stub server that is started
 * before each test and stopped after it. search builds the results activity with the keyword
 * extra, then runs the main looper until the list shows a row or gets an empty view. stores counts
 * only data rows, leaving out header views. The tests check three things: one match lists its
 * store and opens it with its id, a word with no match leaves zero rows behind the empty view, and
 * the search page's history keeps a word searched twice only once.
 */
package com.galvito.pilaipiwang.ui.activity.findgoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.newstyle.StoreActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Legacy keyword search of stores (findgoods SearchResultForStoreActivity, opened by the legacy
 * search page with the typed word): the stores whose names hold the word (PHP 2000) are listed and a
 * row opens its store; a word no store holds shows the empty view. The legacy search page keeps the
 * searched words (once each) and searches again from its history.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyStoreSearchTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
    }

    @After
    public void tearDown() {
        // Pairs with the start in setUp, so each test runs its own server session.
        StubServer.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so its first search request is
     * already sent when polling begins.
     */
    private static ListView search(String word) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultForStoreActivity.class)
                .putExtra(SearchResultForStoreActivity.PARAM_KEY_WORD, word);
        SearchResultForStoreActivity activity = Robolectric.buildActivity(SearchResultForStoreActivity.class, intent).setup().get();
        ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        // At most 150 rounds of idle plus a 20 ms sleep, about 3 s in all. The sleep gives
        // background threads time to answer, and idle runs the callbacks they post. The loop ends
        // as soon as either an empty view is attached or a row arrives. On timeout it returns
        // anyway and leaves the assertions to fail.
        for (int i = 0; i < 150 && rows.getEmptyView() == null && stores(rows) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return rows;
    }

    /**
     * When headers exist, the list wraps its adapter in a HeaderViewListAdapter whose count
     * includes headers and footers. Unwrapping counts store rows only, and a null adapter counts
     * as 0.
     */
    private static int stores(ListView rows) {
        Adapter adapter = rows.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Test
    public void theStoresHoldingTheWordAreListedAndOneOpensItsStore() throws Exception {
        ListView rows = search("one");
        assertEquals(1, stores(rows));
        // Data positions start after the headers: with one header view, position 1 is the first
        // store.
        int first = rows.getHeaderViewsCount();
        View row = rows.getAdapter().getView(first, null, rows);
        assertEquals("Seller One", ((TextView) row.findViewById(R.id.store_name)).getText().toString());

        // Passing the row's own position and id drives the list's item click listener as a real
        // tap would.
        rows.performItemClick(row, first, rows.getAdapter().getItemId(first));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("2001", store.getStringExtra("store_id"));
    }

    @Test
    public void aWordNoStoreHoldsShowsTheEmptyView() throws Exception {
        ListView rows = search("zzz");
        // An empty view can be set before any answer arrives, so the zero count is what confirms
        // nothing was listed.
        assertNotNull(rows.getEmptyView());
        assertEquals(0, stores(rows));
    }

    @Test
    public void theSearchPageOpensTheStoreResultsOfTheTypedWordAndKeepsTheWordOnce() throws Exception {
        // Each visit builds a new page, so the history must outlive a single activity instance.
        for (int visit = 0; visit < 2; visit++) {
            SearchActivity page = Robolectric.buildActivity(SearchActivity.class).setup().get();
            ((TextView) page.findViewById(R.id.search_input)).setText("one");
            // The store entry is only expected to be visible once text is typed.
            assertEquals(View.VISIBLE, page.findViewById(R.id.search_store_layout).getVisibility());
            page.findViewById(R.id.search_store_layout).performClick();
            Intent results = shadowOf(page).getNextStartedActivity();
            assertEquals(SearchResultForStoreActivity.class.getName(), results.getComponent().getClassName());
            assertEquals("one", results.getStringExtra(SearchResultForStoreActivity.PARAM_KEY_WORD));
        }
        // the next visit lists the word once, and its row searches the stores again
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = page.findViewById(R.id.search_history_list);
        // Two searches for the same word leave one history entry.
        assertEquals(1, history.getAdapter().getCount());
        // The view and id are passed as null and 0, so the history's click handling must work from
        // the position alone.
        history.performItemClick(null, 0, 0);
        assertEquals("one", shadowOf(page).getNextStartedActivity().getStringExtra(SearchResultForStoreActivity.PARAM_KEY_WORD));
    }
}
