/*
 * Exercises the ORMLite stores BrowseGoodsDB, QuestionDB and UploadDB, plus the UploadService that
 * works from UploadDB's queue, against MyApp's database under Robolectric. StubServer runs for the
 * whole class and is started before the application is built; each test first agrees to the
 * privacy policy. BrowseGoodsDB and QuestionDB answer through QueryResult callbacks that fill
 * AtomicReferences, which await reads once the main looper has been pumped. UploadDB is read right
 * after writing. Test data is built from JSON with Gson, so only the fields named in each string
 * are set.
 */
package com.galvito.pilaipiwang.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.user.GoodsPriceScore;
import com.galvito.pilaipiwang.model.store.Question;
import com.galvito.pilaipiwang.model.upload.GoodsInfo;
import com.galvito.pilaipiwang.service.UploadService;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import com.galvito.pilaipiwang.stubserver.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The app's local stores (ORMLite tables of MyApp.dbHelper()). */
@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

    /** Before the app is made: MyApp's start-up request (the time calibration) then goes to the stand-in, not the default host. */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Before
    public void agreePrivacyPolicy() {
        // MyApp (whose dbHelper() the stores use) starts on the privacy page until agreed.
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
    }

    /**
     * Polls up to 250 times, idling the main looper and then sleeping 20 ms each round, so it
     * waits about 5 s at most. It returns null if nothing arrived, which the callers' assertions
     * then turn into a failure.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 250 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ref.get();
    }

    /**
     * Sets only goods_id, parent_id (the category this test groups by) and pack_price; for example
     * goods("g0", "12", "80") gives id g0 in category 12 at price 80.
     */
    private static Goods goods(String id, String parentCate, String price) {
        return new Gson().fromJson(String.format("{\"goods_id\":\"%s\",\"parent_id\":\"%s\",\"pack_price\":\"%s\"}",
                id, parentCate, price), Goods.class);
    }

    @Test
    public void twentiethBrowseRanksEachCategoryByShareAndPriceLevel() throws Exception {
        BrowseGoodsDB db = new BrowseGoodsDB();
        ArrayList<GoodsPriceScore> scores = new ArrayList<>();
        // Category 12 gets the price thresholds 50, 100 and 200; category 13 gets none.
        scores.add(new Gson().fromJson("{\"cate_id\":\"12\",\"level\":[50,100,200]}", GoodsPriceScore.class));
        AtomicReference<ArrayList<BrowseGoodsDB.CalculateCateScore>> result = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>();
        // Twenty browses: fifteen in category 12 at price 80 and five in category 13 at price 20.
        // Only the twentieth is flagged last, so done is set when the final call completes. result
        // keeps whatever onResult delivered most recently.
        for (int i = 0; i < 20; i++) {
            Goods goods = i < 15 ? goods("g" + i, "12", "80") : goods("g" + i, "13", "20");
            final boolean last = i == 19;
            db.saveBrowseGoodAndQuery(goods, null, scores, new QueryResult<ArrayList<BrowseGoodsDB.CalculateCateScore>>() {
                @Override
                public void onResult(ArrayList<BrowseGoodsDB.CalculateCateScore> data) {
                    result.set(data);
                }

                @Override
                public void onComplete() {
                    if (last) done.set(true);
                }
            });
        }
        await(done);
        ArrayList<BrowseGoodsDB.CalculateCateScore> ranked = result.get();
        assertNotNull(ranked);
        assertEquals(2, ranked.size());
        for (BrowseGoodsDB.CalculateCateScore one : ranked) {
            if ("12".equals(one.cateId)) {
                // The share is the category's browses over the batch: 15 / 20 = 0.75 for category
                // 12, and 5 / 20 = 0.25 for category 13 below.
                assertEquals(0.75f, one.count, 0.001f);
                assertEquals(1, one.level); // average 80 is below the second threshold (100)
            } else {
                assertEquals("13", one.cateId);
                assertEquals(0.25f, one.count, 0.001f);
                assertEquals(0, one.level); // no price levels for this category
            }
        }
        // The scored batch is removed so the next 20 browses make a fresh score.
        assertNull(db.find("g0"));
    }

    @Test
    public void questionIsFoundByItsKeywordsWithinItsStore() throws Exception {
        Gson gson = new Gson();
        ArrayList<Question> questions = new ArrayList<>();
        // Two questions for store S1; only the first contains both keywords searched below.
        questions.add(gson.fromJson("{\"question\":\"退货运费谁出\",\"answer\":\"卖家\"}", Question.class));
        questions.add(gson.fromJson("{\"question\":\"什么时候发货\",\"answer\":\"48小时内\"}", Question.class));
        AtomicReference<List<Question>> saved = new AtomicReference<>();
        QuestionDB.saveAllQuestion(questions, "S1", new QueryResult<List<Question>>() {
            @Override
            public void onResult(List<Question> data) {
                saved.set(data);
            }

            @Override
            public void onComplete() {
            }
        });
        // The save must have called back before the lookup runs, or the search would read a table
        // without these rows.
        assertNotNull(await(saved));

        AtomicReference<List<Question>> found = new AtomicReference<>();
        // Only the first question holds both keywords. It comes back alone, with each keyword
        // bracketed in getShowQuestion.
        QuestionDB.loadQuestionByKey("S1", new String[]{"退货", "运费"}, new QueryResult<List<Question>>() {
            @Override
            public void onResult(List<Question> data) {
                found.set(data);
            }

            @Override
            public void onComplete() {
            }
        });
        List<Question> matches = await(found);
        assertNotNull(matches);
        assertEquals(1, matches.size());
        assertEquals("卖家", matches.get(0).getAnswer());
        assertEquals("[退货][运费]谁出", matches.get(0).getShowQuestion());
        assertEquals(4, matches.get(0).getScore());

        AtomicReference<List<Question>> otherStore = new AtomicReference<>();
        // The same keyword under store S2 finds nothing, so questions are kept per store. The
        // callback must deliver an empty list rather than null for the equality to hold.
        QuestionDB.loadQuestionByKey("S2", new String[]{"退货"}, new QueryResult<List<Question>>() {
            @Override
            public void onResult(List<Question> data) {
                otherStore.set(data);
            }

            @Override
            public void onComplete() {
            }
        });
        assertEquals(Collections.emptyList(), await(otherStore));
    }

    @Test
    public void uploadQueueEntryIsKeptUntilRemoved() {
        // The status is only a lookup key here; the entry is found again below by this same value.
        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.setUserId("1001");
        goodsInfo.setStatus(7);
        // The entry is read right after saving with no await, so these UploadDB calls finish
        // before they return.
        UploadDB.saveGoodsInfo(goodsInfo);

        GoodsInfo waiting = UploadDB.getGoodsInfoByStatus(7);
        assertNotNull(waiting);
        assertEquals("1001", waiting.getUserId());
        assertTrue(UploadDB.getGoodsInfos("1001").size() == 1);

        // deleteGoodsInfo returns the number of rows removed, 1 for this entry, after which the
        // status lookup gives null.
        assertEquals(1, UploadDB.deleteGoodsInfo(waiting.getGoodsId()));
        assertNull(UploadDB.getGoodsInfoByStatus(7));
    }

    /** The upload service submits a waiting goods while no server answers: the failure is broadcast, as a failed image upload's is. */
    @Test
    public void aGoodsWhoseSubmitFailsIsReportedAsFailed() throws Exception {
        // The current user is given id 1001, the same user id that the queued entry carries.
        User seller = new User();
        seller.setUserId("1001");
        AccountManager.getInstance().setUser(seller);
        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.setUserId("1001");
        UploadDB.saveGoodsInfo(goodsInfo);
        // The host property is swapped for this run and put back in finally, so later tests in the
        // class still reach StubServer.
        String host = System.getProperty(StubServer.HOST_PROPERTY);
        System.setProperty(StubServer.HOST_PROPERTY, "http://127.0.0.1:1"); // nothing listens there
        try {
            // create() and then startCommand() run the service once, as a real start would.
            Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            // Matches only the error action carrying this entry's goods id; -1 is the default when
            // the extra is absent, so a broadcast without an id, or for another entry, does not
            // count.
            BooleanSupplier failed = () -> app.getBroadcastIntents().stream().anyMatch(sent -> UploadService.P_ACTION_UPDATE_ERROR.equals(sent.getAction())
                    && sent.getIntExtra(UploadService.P_VALUE_OBJECT_GOODS_ID, -1) == goodsInfo.getGoodsId());
            // Pumps the looper until the broadcast appears; the assert below fails if the wait
            // ended without it.
            UserSession.idleUntil(failed);
            assertTrue(failed.getAsBoolean());
        } finally {
            System.setProperty(StubServer.HOST_PROPERTY, host);
            // The queued entry is removed even when an assertion fails, so it does not remain in
            // the store for later tests.
            UploadDB.deleteGoodsInfo(goodsInfo.getGoodsId());
        }
    }
}
