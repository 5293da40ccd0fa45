package com.galvito.pilaipiwang.ui.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.router.PPRouteTable;
import com.galvito.pilaipiwang.stubserver.StubServer;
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

/**
 * P08 keyword search: the search screen (route /goods/search) first asks whether the word is a
 * red-packet token (Java host, unsigned here, so it fails) and then opens the goods results for the
 * word and keeps it as a history tag; an empty box searches the route's word, and with neither
 * nothing is searched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoodsKeywordSearchP08Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPCache.initialize(app);
        PPCache.removeKey("search_histroy_v2");
        AccountManager.init(app);
        PPRouteTable.install();
        ARouter.init(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static SearchActivity open(String searchKey) {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/goods/search").withString("searchKey", searchKey).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static Intent search(SearchActivity activity, String text) throws InterruptedException {
        EditText input = activity.findViewById(R.id.et_search_bar);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
            if (started == null) Thread.sleep(20);
        }
        return started;
    }

    @Test
    public void aTypedWordOpensTheGoodsResultsAndIsKeptAsHistory() throws Exception {
        SearchActivity activity = open(null);
        Intent results = search(activity, "dress");
        assertEquals(SearchContentActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("dress", results.getStringExtra("param_key_word"));

        ViewGroup tags = open(null).findViewById(R.id.fl_history_tag_container);
        assertEquals(1, tags.getChildCount());
    }

    @Test
    public void anEmptyBoxSearchesTheRouteWordAndWithoutOneNothing() throws Exception {
        assertEquals("coat", search(open("coat"), "").getStringExtra("param_key_word"));
        assertNull(search(open(null), ""));
    }
}
