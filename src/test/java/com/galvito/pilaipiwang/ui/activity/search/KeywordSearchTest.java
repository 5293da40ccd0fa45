package com.galvito.pilaipiwang.ui.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.router.PPRouteTable;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Keyword search (SearchActivity, as the home page opens it): a typed word opens the results of
 * its search type and is kept in that type's history; a history tag searches again. The red-packet
 * token check asks the signed Java host and fails here, so the search goes on as a plain one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class KeywordSearchTest {

    private SearchActivity activity;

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
        activity = Robolectric.buildActivity(SearchActivity.class, SearchActivity.getIntent(app, "", null))
                .setup().get();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Taps the search box as drawn (shown, with a size), types into it and presses search. */
    private void search(String word) {
        EditText box = activity.findViewById(R.id.et_search_bar);
        UserSession.tap(box);
        shadowOf(activity).setCurrentFocus(box); // the host keeps the focused view apart from the views
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 150 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private ViewGroup historyTags() {
        return activity.findViewById(R.id.fl_history_tag_container);
    }

    /** Picks a search type in the type menu the way a user does: taps the type, then the word in the menu. */
    private void chooseType(String type) {
        UserSession.tap(activity.findViewById(R.id.tv_search_type));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        UserSession.tap(menu.getContentView(), type);
    }

    @Test
    public void aTypedWordOpensItsResultsAndIsKeptInTheHistoryOfItsType() throws Exception {
        search("dress");
        Intent results = nextStarted();
        assertEquals(SearchContentActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("dress", results.getStringExtra(SearchContentActivity.PARAM_KEY_WORD));
        assertEquals(0, results.getIntExtra(SearchContentActivity.PARAM_TYPE_SEARCH, -1));
        assertEquals(1, historyTags().getChildCount());

        // the store search keeps a history of its own
        chooseType("找店铺");
        assertEquals("找店铺", ((TextView) activity.findViewById(R.id.tv_search_type)).getText().toString());
        assertEquals(0, historyTags().getChildCount());
        search("Seller");
        Intent storeResults = nextStarted();
        assertEquals("Seller", storeResults.getStringExtra(SearchContentActivity.PARAM_KEY_WORD));
        assertEquals(1, storeResults.getIntExtra(SearchContentActivity.PARAM_TYPE_SEARCH, -1));

        // back to goods: its history tag searches the word again, marked as coming from the history
        chooseType("找货源");
        assertEquals(1, historyTags().getChildCount());
        UserSession.tap(historyTags().getChildAt(0));
        Intent again = nextStarted();
        assertEquals("dress", again.getStringExtra(SearchContentActivity.PARAM_KEY_WORD));
        assertTrue(again.getBooleanExtra(SearchContentActivity.PARAM_IS_HISTORY, false));
    }

    @Test
    public void anEmptySearchWithoutAHintWordOpensNothingAndKeepsNoHistory() throws Exception {
        search("   ");
        assertNull(nextStarted());
        assertEquals(0, historyTags().getChildCount());
        assertFalse(activity.isFinishing());
    }
}
