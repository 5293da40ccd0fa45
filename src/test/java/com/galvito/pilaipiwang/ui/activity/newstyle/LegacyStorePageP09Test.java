package com.galvito.pilaipiwang.ui.activity.newstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * P09 legacy store page (newstyle StoreActivity): one PHP request (2001 the store, 1000 its goods)
 * fills the header and the goods rows from the server stand-in; an unknown store shows no header
 * and the empty row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyStorePageP09Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPCache.initialize(app);
        AccountManager.init(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static StoreActivity open(String storeId) throws InterruptedException {
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class,
                StoreActivity.getIntent(RuntimeEnvironment.getApplication(), storeId)).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 150 && loading != null && loading.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int goodsRows(StoreActivity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        return adapter.getCount();
    }

    @Test
    public void theStoreAndItsGoodsAreShown() throws Exception {
        StoreActivity activity = open("2001");
        assertEquals("Seller One", ((TextView) activity.findViewById(R.id.store_name)).getText().toString());
        // the members' row (empty: a guest sees none) and one row of the two goods of the day
        assertEquals(2, goodsRows(activity));
    }

    @Test
    public void anUnknownStoreShowsNoHeaderAndTheEmptyRow() throws Exception {
        StoreActivity activity = open("9999");
        assertNull(activity.findViewById(R.id.store_name));
        assertEquals(1, goodsRows(activity));
    }
}
