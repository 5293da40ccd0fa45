package com.galvito.pilaipiwang.ui.activity.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.P14Session;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** P07 the old add-live-goods list, as the push screen's 添加商品 opens it: its first load lists the store's goods (PHP 11511). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddLiveGoodsListP07Test {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Test
    public void theStoresGoodsAreListedOnOpening() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        P14Session.login(app, "13800000003", "b83609f284accc69e58e665fa9342fad"); // seller01, store 2001
        AddLiveGoodsListActivity list = Robolectric.buildActivity(AddLiveGoodsListActivity.class,
                AddLiveGoodsListActivity.getLiveAddGoods(app, "4001")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // it starts its list's refresh 300 ms after opening
        View screen = list.getWindow().getDecorView();
        P14Session.idleUntil(() -> P14Session.shows(screen, "Cotton dress"));
        assertTrue(P14Session.shows(screen, "Cotton dress"));
        assertTrue(P14Session.shows(screen, "Wool coat"));
    }
}
