/*
 * Checks the in-store search screen. search types text into the search box, fires the editor's
 * search action and idles the looper; the tests then read the started Intents and the history
 * model kept in PPCache. A non-empty search starts the results screen for the store and records
 * the word under the store's id. An empty one starts nothing and records nothing.
 */
package com.sydato.app.biz.store.module.storeDetail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.ViewGroup;

import com.sydato.app.biz.store.R;
import com.sydato.app.biz.store.module.storeDetail.model.SearchHistoryWordsModel;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Searching inside a store: a search opens the store's results and is kept in the store's history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreGoodsSearchTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        PPCache.initialize(app);
        // PPCache keeps the history across screens, so the key is removed before each test to keep
        // one test's words out of the next.
        PPCache.removeKey(StoreGoodsSearchActivity.STORE_SEARCH_HISTORY);
    }

    private StoreGoodsSearchActivity open(String storeId) {
        Intent intent = StoreGoodsSearchActivity.getIntent(RuntimeEnvironment.getApplication(), storeId);
        return Robolectric.buildActivity(StoreGoodsSearchActivity.class, intent).setup().get();
    }

    private void search(StoreGoodsSearchActivity activity, String text) {
        EditText input = activity.findViewById(R.id.et_search);
        input.setText(text);
        // onEditorAction with IME_ACTION_SEARCH goes through the same path as the keyboard's
        // search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSearchOpensTheStoreResultsAndIsKeptInTheStoreHistory() {
        StoreGoodsSearchActivity activity = open("s1");
        search(activity, "dress");
        search(activity, "coat");
        // dress is searched twice, yet the kept history below is dress then coat, so a repeated
        // word is not added again.
        search(activity, "dress");

        // Started Intents come back oldest first: this one is from the first search, and the next
        // call below returns the second search's Intent, for coat.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreGoodsSearchResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("s1", started.getStringExtra(StoreDetailActivity.Companion.getKEY_STORE_ID()));
        assertEquals("coat", shadowOf(activity).getNextStartedActivity().getStringExtra(StoreGoodsSearchResultActivity.Companion.getKEY_KEYWORD()));

        SearchHistoryWordsModel kept = PPCache.getModel(StoreGoodsSearchActivity.STORE_SEARCH_HISTORY, SearchHistoryWordsModel.class);
        assertEquals(Arrays.asList("dress", "coat"), kept.historyWordsMap.get("s1"));

        // Another visit of the store shows its history as tags; another store has none.
        ViewGroup tags = open("s1").findViewById(R.id.fl_history_tag_container);
        assertEquals(2, tags.getChildCount());
        // s2 has no entry in the history map, so its screen shows no tags.
        ViewGroup otherTags = open("s2").findViewById(R.id.fl_history_tag_container);
        assertEquals(0, otherTags.getChildCount());
    }

    @Test
    public void anEmptySearchIsRefusedWithAHint() {
        StoreGoodsSearchActivity activity = open("s1");
        // An empty string is refused before any screen is started or any history is written.
        search(activity, "");

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请输入商品名称/商品货号", ShadowToast.getTextOfLatestToast());
        // Null because setUp removed the key and the refused search wrote nothing.
        assertNull(PPCache.getModel(StoreGoodsSearchActivity.STORE_SEARCH_HISTORY, SearchHistoryWordsModel.class));
    }
}
