package com.galvito.pilaipiwang.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.google.gson.Gson;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** P06: entering a live room plays its stream; a room opened without a live closes with a hint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomWatchP06Test {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AccountManager.init(app);
        PPToast.init(app);
        V2TIMManager.getInstance().initSDK(app, 1400000001, new V2TIMSDKConfig());
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void enteringARoomPlaysItsStream() {
        Live live = new Gson().fromJson("{\"roomId\":\"4001\",\"storeId\":\"2001\",\"storeName\":\"Seller One\","
                + "\"groupid\":\"g4001\",\"liveStatus\":\"1\",\"pullUrls\":{\"smooth\":\"rtmp://live.example/4001\"}}", Live.class);
        LiveRoomWatchActivity activity = Robolectric.buildActivity(LiveRoomWatchActivity.class,
                LiveRoomWatchActivity.Companion.getIntent(app, live)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TXCloudVideoView video = find(activity.getWindow().getDecorView(), TXCloudVideoView.class);
        assertNotNull("the stream's video view is in the room", video);
    }

    @Test
    public void roomOpenedWithoutALiveClosesWithAHint() {
        LiveRoomWatchActivity activity = Robolectric.buildActivity(LiveRoomWatchActivity.class,
                new Intent(app, LiveRoomWatchActivity.class)).setup().get();
        assertEquals("直播间数据异常，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
