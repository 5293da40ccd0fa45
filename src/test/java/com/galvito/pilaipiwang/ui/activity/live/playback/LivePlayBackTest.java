/*
 * Robolectric tests that open LivePlayBackActivity with the StubServer running for the whole
 * class. The first test checks that the goods description arrives while the play-list read fails
 * with the signing-error toast and the activity stays open. The second test opens the goods sheet
 * and answers each of its paged reads by hand through handGoods. It then drags the list to set off
 * the next-page read and the pull re-read. Each test agrees to the privacy policy before building
 * the activity.
 */
package com.galvito.pilaipiwang.ui.activity.live.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.ui.dialog.live.LiveExplainGoodsListSheet;
import com.google.gson.Gson;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.module.live.model.LiveRoomGoodsModel;
import com.sydato.net.LiveApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

/** Playback of a past live's explanation of a goods: the goods from the server; its play list is on the signed Java host. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayBackTest {

    /**
     * Runs once, before any test in the class, so the server already answers when the app and
     * activities send their first requests.
     */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Test
    public void playbackShowsItsGoodsAndThePlayListsSigningError() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // The app starts its SDKs only after this agreement, and the playback screen depends on
        // them.
        app.notifyPrivacyPolicyAgree(app, false);
        LivePlayBackActivity playback = Robolectric.buildActivity(LivePlayBackActivity.class,
                LivePlayBackActivity.getIntent(app, "3001", null, null, 0)).setup().get();
        TextView desc = playback.findViewById(R.id.tv_goods_desc);
        // Replies come back off the main thread, so this polls up to 100 times, idling the main
        // looper and sleeping 50 ms each round (about 5 s in all). It stops once the description
        // has text and some toast has been shown.
        for (int i = 0; i < 100 && (desc.getText().length() == 0 || ShadowToast.getTextOfLatestToast() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Cotton dress", desc.getText().toString());
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        // The signing failure only shows a toast; the screen must not close because of it.
        assertTrue(!playback.isFinishing());
    }

    /** Hands the 商品 sheet's goods read (signed) of room 4001 goods from..to (商品i) as that page's answer. */
    private static void handGoods(LiveExplainGoodsListSheet sheet, int page, int from, int to) throws Exception {
        ArrayList<LiveRoomGoodsModel> goods = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            goods.add(new Gson().fromJson("{\"goodsId\":\"g" + i + "\",\"description\":\"商品" + i + "\"}", LiveRoomGoodsModel.class));
        }
        // Builds the same request the sheet made for this page, so its tag matches the read the
        // sheet is waiting on. The sheet's Kotlin lambda is then called directly with that tag's
        // answer. For example, handGoods(sheet, 0, 1, 20) hands page 0 with goods g1 to g20,
        // described 商品1 to 商品20.
        PPParamSet.Param read = LiveApi.createLiveGoodsListParam("4001", null, true, page);
        ListPages.hand(LiveExplainGoodsListSheet.class, "loadGoodsListData$lambda$0", sheet, read, new Ref.ObjectRef<>(), ListPages.answer(read.getTag(), goods));
    }

    /** A past live (as its room opens it) → 商品: 20 goods a page, the list's end asks the next page until the last goods shows; a pull reads the first page again. */
    @Test
    public void theGoodsSheetListsPageByPageAndAPullReadsThemAgain() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        ShadowToast.reset();
        LivePlayBackActivity playback = Robolectric.buildActivity(LivePlayBackActivity.class,
                LivePlayBackActivity.getIntent(app, "3001", "4001", null, 0)).setup().get();
        // Waits for the play-list toast and then clears it, so the next toast can only come from
        // the sheet's own read.
        UserSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null); // the play list's signed read
        ShadowToast.reset();
        UserSession.tap(playback.findViewById(R.id.pp_live_play_goods));
        UserSession.idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        LiveExplainGoodsListSheet sheet = (LiveExplainGoodsListSheet) ShadowDialog.getLatestDialog();
        handGoods(sheet, 0, 1, 20);
        RecyclerView rows = sheet.findViewById(R.id.rv_goods_content);
        View window = sheet.getWindow().getDecorView();
        assertTrue(UserSession.shows(window, "商品1"));
        ShadowToast.reset();
        // Drags toward the end up to 30 times. The first toast marks the next-page read, which
        // fails signing here.
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) ListPages.drag(rows, true);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // the next page asked at the list's end
        // Page 1 holds 5 goods, 21 to 25, for 25 goods in all.
        handGoods(sheet, 1, 21, 25);
        for (int i = 0; i < 30 && !UserSession.shows(window, "商品25"); i++) ListPages.drag(rows, true);
        assertTrue(UserSession.shows(window, "商品25"));
        ShadowToast.reset();
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) ListPages.drag(rows, false);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // the pull reads the first page again
        // The re-read page starts at 商品0, a row the earlier pages never had, so seeing it proves
        // that the pull's answer is shown.
        handGoods(sheet, 0, 0, 19);
        assertTrue(UserSession.shows(window, "商品0"));
        sheet.dismiss();
    }
}
