/*
 * Exercises the live room's goods dialogs with the app's StubServer running. Two tests open
 * PlayActivity for a logged-in store's room: one checks the highlight dialog and the goods window
 * after selectGoods, and the other checks the list dialog behind a tapped label. A third binds
 * HighLightSelectGoodsDialog to goods that carry an activity price, and a fourth sends a new price
 * through LiveUpdatePriceDialog. setUp gives each test the same Goods, and logOut clears the
 * account user after each test.
 */
package com.galvito.pilaipiwang.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.live.PlayActivity;
import com.galvito.pilaipiwang.ui.dialog.live.HignLightGoodsDialog;
import com.galvito.pilaipiwang.ui.dialog.live.LiveUpdatePriceDialog;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.ui.fragment.live.LivePushFragment;
import com.sydato.app.biz.base.model.ActivityInfoModel;
import com.sydato.app.bundle.account.AccountManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import org.junit.After;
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

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** Live push: the push screen highlights a goods; its goods window and the highlight dialog show it. */
@RunWith(RobolectricTestRunner.class)
public class HighLightSelectGoodsDialogTest {

    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /**
     * JUnit creates a new instance for each test, so this field is read from Robolectric's runtime
     * again for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Goods goods;

    @Before
    public void setUp() {
        ((MyApp) app).notifyPrivacyPolicyAgree(app, false);
        goods = new Goods();
        goods.setDescription("春款连衣裙");
        // Pack and retail prices are kept as two-decimal strings. Without an activity price they
        // are expected to show as ¥45.00 - ¥59.00.
        goods.setPackPrice("45.00");
        goods.setRetailPrice("59.00");
        goods.setGoodsNum("7");
    }

    @After
    public void logOut() {
        // AccountManager.getInstance() is shared across the tests in this class, so the user that
        // UserSession.login set is cleared after each test.
        AccountManager.getInstance().setUser(null);
    }

    private static LivePushFragment pushOptions(PlayActivity screen) {
        // Only a LivePushFragment that already has a view counts. Until one exists the method
        // returns null, which the tests poll on.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof LivePushFragment && f.getView() != null) {
                return (LivePushFragment) f;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void goodsHighlightedOnThePushScreenShowsItsPricesAndNumber() throws Exception {
        V2TIMManager.getInstance().initSDK(app, 1400000001, new V2TIMSDKConfig());
        UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d"); // seller01, store 2001
        // Gson builds the Live with only roomId and storeId, the room and store that the logged-in
        // account belongs to.
        Live live = new com.google.gson.Gson().fromJson("{\"roomId\":\"4001\",\"storeId\":\"2001\"}", Live.class);
        Intent play = new Intent(app, PlayActivity.class)
                .putExtra(PlayActivity.LIVE_PULL_URL, "rtmp://live.example/4001")
                .putExtra(PlayActivity.LIVE_PULL_LIVE, live)
                .putExtra(PlayActivity.PARAM_FROM_PAGE, 1); // the store's helper: the push screen's options
        PlayActivity screen = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
        // The push options exist only once a LivePushFragment has a view, so the looper runs until
        // pushOptions finds one.
        UserSession.idleUntil(() -> pushOptions(screen) != null);
        LivePushFragment push = pushOptions(screen);
        assertNotNull(push);

        push.selectGoods(goods, "1"); // as the screen does with a goods just uploaded

        // selectGoods shows the dialog, so the most recent dialog Robolectric recorded must be the
        // highlight dialog, and it must be showing.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof HighLightSelectGoodsDialog);
        assertTrue(shown.isShowing());
        View dialog = shown.getWindow().getDecorView();
        assertEquals("春款连衣裙", text(dialog, R.id.highlight_goods_desc));
        // With no activity info, the price line joins the pack and retail prices with ¥ and " - ",
        // and the struck-through regular price stays gone.
        assertEquals("¥45.00 - ¥59.00", text(dialog, R.id.highlight_goods_price));
        assertEquals("7", text(dialog, R.id.pp_live_goods_info_num));
        assertEquals(View.GONE, dialog.findViewById(R.id.pp_live_play_discount_price).getVisibility());
        // The push fragment's own goods window must show the same number, 7, so a single
        // selectGoods call feeds both places.
        View goodsWindow = push.getView().findViewById(R.id.pp_live_high_light_goods_info_layout);
        assertEquals(View.VISIBLE, goodsWindow.getVisibility());
        assertEquals("7", text(goodsWindow, R.id.pp_live_goods_info_num));
    }

    /** 讲解商品 of the room opened for the store's helper: tapped, its dialog lists the room's goods. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void explainGoodsListsTheRoomsGoods() throws Exception {
        V2TIMManager.getInstance().initSDK(app, 1400000001, new V2TIMSDKConfig());
        UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d"); // seller01, store 2001
        Live live = new com.google.gson.Gson().fromJson("{\"roomId\":\"4001\",\"storeId\":\"2001\"}", Live.class);
        Intent play = PlayActivity.getIntent(app, "4001", 0, "rtmp://live.example/4001", live, 1); // the store's helper
        // visible() attaches the window, so the label can be found as shown and then tapped.
        PlayActivity screen = Robolectric.buildActivity(PlayActivity.class, play).setup().visible().get();
        View room = screen.getWindow().getDecorView();
        UserSession.idleUntil(() -> UserSession.shows(room, "讲解商品"));
        UserSession.tap(room, "讲解商品");

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof HignLightGoodsDialog);
        View list = shown.getWindow().getDecorView();
        // The loop polls at most 50 times, each advancing the looper 100 ms and sleeping 20 ms of
        // real time. That is 5 seconds on the looper's clock, well past the 300 ms delay.
        for (int i = 0; i < 50 && !UserSession.shows(list, "Cotton dress"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the list loads 300 ms after it shows
            Thread.sleep(20);
        }
        assertTrue(UserSession.shows(list, "Cotton dress")); // its first row (the highest sort order)
    }

    @Test
    public void goodsInAnActivityShowsTheActivityPriceAndTheRegularOneStruckThrough() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HighLightSelectGoodsDialog dialog = new HighLightSelectGoodsDialog(activity); // as the push screen makes it
        ActivityInfoModel activityInfo = new ActivityInfoModel();
        activityInfo.setDiscountPackPrice("3900"); // in cents
        activityInfo.setDiscountRetailPrice("4900");
        goods.setActivityInfo(Collections.singletonList(activityInfo));
        dialog.setValue(goods);
        dialog.show();

        // The activity prices 3900 and 4900 are divided by 100 and shown as ¥39.00 - ¥49.00, while
        // the regular 45.00 and 59.00 move into the discount field.
        assertEquals("¥39.00 - ¥49.00", text(dialog.getWindow().getDecorView(), R.id.highlight_goods_price));
        TextView regular = dialog.findViewById(R.id.pp_live_play_discount_price);
        assertEquals(View.VISIBLE, regular.getVisibility());
        assertEquals("¥45.00 - ¥59.00", regular.getText().toString());
        // STRIKE_THRU_TEXT_FLAG is one bit among the paint flags, so it is tested with a mask and
        // not by equality.
        assertTrue((regular.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    /** The price dialog made for a goods id alone: its new price goes to that goods, and the server's yes comes back. */
    @Test
    public void priceDialogMadeWithAGoodsIdChangesThatGoodsPrice() throws Exception {
        UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d"); // seller01, store 2001, its goods 3001
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveUpdatePriceDialog dialog = new LiveUpdatePriceDialog(activity, "3001");
        // A one-slot array lets the lambda record the price, because a local captured by a lambda
        // must be effectively final.
        String[] changed = {null};
        dialog.setOnUpdateGoodsPriceListener(price -> changed[0] = price);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.live_update_goods_price)).setText("88");
        UserSession.tap(dialog.findViewById(R.id.screen_shot_goods_upload));
        // Waits until the listener has run, which the dialog does once its price request has
        // returned.
        UserSession.idleUntil(() -> changed[0] != null);
        assertEquals("88", changed[0]);
    }
}
