package com.galvito.pilaipiwang.ui.activity.autoRecommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * P08 recommendations: a store's recommendation log (PHP 6011) with the recommendations it has left
 * (6008); a user whose store has recommended nothing sees the empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendLogP08Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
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

    /** Logs in through the login command (8000), as the login screen does. */
    private static void login(String phone, String md5Password) throws InterruptedException {
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", phone);
        login.put("pwd", md5Password);
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        waitUntil(() -> answer.get() != null);
        AccountManager.getInstance().setUser(answer.get().getData("8000"));
    }

    private static int rows(ListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        return adapter.getCount();
    }

    @Test
    public void theStoreSeesItsRecommendationsAndWhatIsLeft() throws Exception {
        login("13800000003", "b83609f284accc69e58e665fa9342fad");
        RecommendLogActivity activity = Robolectric.buildActivity(RecommendLogActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        waitUntil(() -> rows(list) > 0);
        assertEquals(1, rows(list));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Cotton dress", ((TextView) row.findViewById(R.id.desc)).getText().toString());
        assertEquals("3", ((TextView) list.findViewById(R.id.count)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void aStoreWithoutRecommendationsShowsTheEmptyText() throws Exception {
        login("13800000001", "597c78493618f246139fd7b3ece79bbc");
        RecommendLogActivity activity = Robolectric.buildActivity(RecommendLogActivity.class).setup().get();
        View empty = activity.findViewById(R.id.empty_text);
        TextView count = activity.findViewById(R.id.count);
        waitUntil(() -> count.getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", count.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
