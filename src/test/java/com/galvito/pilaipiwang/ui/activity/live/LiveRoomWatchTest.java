package com.galvito.pilaipiwang.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.fragment.live.PlayFragment;
import com.galvito.pilaipiwang.ui.view.live.LivePreviewWindowManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A live room opened without a live closes with a hint (and does not crash on the missing live); the old player shows the host's pushed goods. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomWatchTest {

    /** Before the app is made: MyApp's start-up request (the time calibration) then goes to the stand-in, not the default host. */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ((MyApp) app).notifyPrivacyPolicyAgree(app, false); // the app starts its SDKs once agreed
        V2TIMManager.getInstance().initSDK(app, 1400000001, new V2TIMSDKConfig());
    }

    @Test
    public void roomOpenedWithoutALiveClosesWithAHint() {
        LiveRoomWatchActivity activity = Robolectric.buildActivity(LiveRoomWatchActivity.class,
                new Intent(app, LiveRoomWatchActivity.class)).create().get(); // finished in onCreate: not started
        assertEquals("直播间数据异常，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** A viewer whose IM login was lost (the app still holds the user) logs in again with it and joins the room's chat. */
    @Test
    public void aViewerWhoseImLoginWasLostStillJoinsTheRoomsChat() {
        V2TIMManager.getInstance().logout(null);
        com.sydato.app.bundle.account.model.User user = new com.sydato.app.bundle.account.model.User();
        user.setUserId("20065");
        user.setUserSig(com.tencent.imsdk.v2.IMServerStandIn.userSig("20065"));
        com.sydato.app.bundle.account.AccountManager.getInstance().setUser(user);
        String[] failed = {null};
        com.galvito.pilaipiwang.logic.im.TCImGroupChatMgr.get().joinGroup("live_room_w", new com.tencent.imsdk.v2.V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                failed[0] = code + " " + desc;
            }
        });
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        com.sydato.app.bundle.account.AccountManager.getInstance().setUser(null);
        assertEquals(null, failed[0]);
        assertEquals("20065", V2TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void oldPlayerScreenPlaysTheRoomStartedDirectly() throws Exception {
        Live live = new com.google.gson.Gson().fromJson("{\"roomId\":\"4001\",\"storeId\":\"2001\"}", Live.class); // as the server gives it
        Intent play = new Intent(app, PlayActivity.class)
                .putExtra(PlayActivity.LIVE_PULL_URL, "rtmp://live.example/4001")
                .putExtra(PlayActivity.LIVE_PULL_LIVE, live);
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
        View waiting = player.findViewById(R.id.pp_play_live_wait_layout);
        UserSession.idleUntil(() -> waiting.getVisibility() == View.GONE); // the stream began
        assertEquals(View.GONE, waiting.getVisibility());

        // the goods the host pushed in the room (PHP 11524), its specs then asked (1001)
        java.lang.reflect.Field fragmentField = PlayActivity.class.getDeclaredField("mFragment");
        fragmentField.setAccessible(true);
        Object fragment = fragmentField.get(player);
        java.lang.reflect.Field goodsField = PlayFragment.class.getDeclaredField("mCurrentGoods");
        goodsField.setAccessible(true);
        UserSession.idleUntil(() -> {
            try {
                Goods g = (Goods) goodsField.get(fragment);
                return g != null && g.getGoodsSpec() != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        Goods pushed = (Goods) goodsField.get(fragment);
        assertEquals("3001", pushed.getGoodsdId());
        assertEquals(2, pushed.getGoodsSpec().size());
    }

    /** The goods-video page (LiveVideoFragment, as the room's pager makes it for a goods video): the buyers' order and goods words arrive as rows, one a second. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theGoodsVideoPageShowsItsOrderAndGoodsWordsAsRows() throws Exception {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        com.sydato.app.biz.home.model.home.HomeItemModel video = gson.fromJson(
                "{\"type\":2,\"data\":{\"goodsId\":\"3001\",\"storeId\":\"2001\"}}", com.sydato.app.biz.home.model.home.HomeItemModel.class);
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        LiveVideoFragment page = (LiveVideoFragment) LiveVideoFragment.newInstance(video);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // the words list (/goods/detail/messageList) is a signed Java-host request that fails here: handed to the page as its presenter does
        java.util.List<com.galvito.pilaipiwang.model.live.GoodsEvaluateMessageModel> words = java.util.Arrays.asList(
                gson.fromJson("{\"content\":\"下单了2件\",\"contentTypeId\":1,\"userName\":\"小王\"}", com.galvito.pilaipiwang.model.live.GoodsEvaluateMessageModel.class),
                gson.fromJson("{\"content\":\"面料很舒服\",\"contentTypeId\":2,\"userName\":\"小李\"}", com.galvito.pilaipiwang.model.live.GoodsEvaluateMessageModel.class));
        page.showGoodsEvaluteMessageList(words);
        androidx.recyclerview.widget.RecyclerView rows = page.requireView().findViewById(R.id.recyclerview);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < 2; i++) {
            android.widget.TextView row = rows.getChildAt(i).findViewById(R.id.tv_content);
            assertTrue(row.getText().toString().endsWith(words.get(i).getContent()));
            assertTrue(row.getHeight() > 0);
            assertEquals(0xFFFFFFFF, row.getCurrentTextColor()); // light words on the page's black
        }
    }

    /** The floating preview a paused room shows, shown again (another room paused) with no hide between, stays where it was. */
    @Test
    public void thePreviewShownAgainStaysWhereItWas() throws Exception {
        Live live = new com.google.gson.Gson().fromJson("{\"roomId\":\"4001\",\"pullUrls\":{\"smooth\":\"rtmp://live.example/4001\"}}", Live.class);
        LivePreviewWindowManager preview = LivePreviewWindowManager.getInstance();
        java.lang.reflect.Field window = LivePreviewWindowManager.class.getDeclaredField("mPreviewWindow");
        window.setAccessible(true);
        try {
            preview.setLive(live); // as a room does once paused
            preview.show();
            WindowManager.LayoutParams first = (WindowManager.LayoutParams) ((View) window.get(preview)).getLayoutParams();
            int x = first.x, y = first.y;
            preview.setLive(live);
            preview.show();
            WindowManager.LayoutParams again = (WindowManager.LayoutParams) ((View) window.get(preview)).getLayoutParams();
            assertTrue(x > 0);
            assertEquals(x, again.x);
            assertEquals(y, again.y);
        } finally {
            preview.hide();
        }
    }
    /** The floating preview of a paused room, shown again for another room: a tap on it opens the room it plays now. */
    @Test
    public void aTapOnThePreviewOpensTheRoomItPlaysNow() throws Exception {
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get(); // the page under the preview
        LivePreviewWindowManager preview = LivePreviewWindowManager.getInstance();
        java.lang.reflect.Field window = LivePreviewWindowManager.class.getDeclaredField("mPreviewWindow");
        window.setAccessible(true);
        try {
            for (String room : new String[]{"4001", "4002"}) {
                preview.setLive(new com.google.gson.Gson().fromJson("{\"roomId\":\"" + room + "\",\"pullUrls\":{\"smooth\":\"rtmp://live.example/" + room + "\"}}", Live.class));
                preview.show();
            }
            View shown = (View) window.get(preview);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            UserSession.tapAt(shown, shown.getWidth() / 2f, shown.getHeight() / 2f);
            Intent opened = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
            assertEquals("4002", ((Live) opened.getSerializableExtra("key_live")).getRoomID());
        } finally {
            preview.hide();
        }
    }
}
