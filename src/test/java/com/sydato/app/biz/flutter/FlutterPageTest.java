/*
 * Opens a Flutter page the way the app does and talks to its method channel as the Dart side
 * would. After privacy consent, routing setup and a login, PPFlutterEngineBuilder navigates to
 * /flutter/order/detail. The started intent is built into a PPFlutterActivity, and its engine
 * receives encoded method calls on CHANNEL. callFromDart turns each reply into the success value,
 * an error text or not implemented. StubServer runs once for the whole class.
 */
package com.sydato.app.biz.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

/**
 * A Flutter page as the app opens one (PPFlutterEngineBuilder, then the route /flutter/detail):
 * its screen's ARouter injector gets its SerializationService, the page opens on the Flutter
 * stand-in, and the page's method channel answers the Dart side through the app's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPageTest {

    /**
     * Every call this test makes from the Dart side goes over this channel name.
     */
    private static final String CHANNEL = "com.sydato.app.flutter/channel";

    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /**
     * Polls through UserSession.idleUntil until an activity start is recorded; the one-element
     * array lets the lambda hand the intent out, and reading it removes it from the queue.
     */
    private static Intent nextStarted(Application app) throws InterruptedException {
        Intent[] started = new Intent[1];
        UserSession.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The Dart side's call on the page's channel; the decoded answer. */
    private static Object callFromDart(FlutterEngine engine, String method, Object arguments) {
        // Keeps the no answer marker if the reply is not delivered before handleMessageFromDart
        // returns.
        Object[] answer = {"no answer"};
        ByteBuffer call = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments));
        // The reply envelope is decoded with the same codec. An error becomes error followed by
        // its code and message, so, for example, an unknown failure reads as error CODE MESSAGE.
        engine.getDartExecutor().handleMessageFromDart(CHANNEL, call, reply -> StandardMethodCodec.INSTANCE.decodeEnvelope(reply, new MethodChannel.Result() {
            @Override public void success(Object result) { answer[0] = result; }
            @Override public void error(String code, String message, Object details) { answer[0] = "error " + code + " " + message; }
            @Override public void notImplemented() { answer[0] = "not implemented"; }
        }));
        return answer[0];
    }

    @Test
    public void aFlutterPageOpensAndItsChannelAnswersTheDartSide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Consent, routing and a session are all set before any navigation is asked for.
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        UserSession.routeFromThisApp(RuntimeEnvironment.getApplication());
        UserSession.login(app, "13800000001", "599538e836c19acb740e1866615bab80");

        // as the buyer centre opens an order
        PPFlutterEngineBuilder.build("/flutter/order/detail").withString("orderId", "5001").noDelay().navigation(app);
        // The started intent must target PPFlutterActivity for the route that was built.
        Intent page = nextStarted(app);
        assertEquals(PPFlutterActivity.class.getName(), page.getComponent().getClassName());

        PPFlutterActivity activity = Robolectric.buildActivity(PPFlutterActivity.class, page).setup().get();
        // The activity's static route is /order/detail, the built route without its /flutter
        // prefix.
        assertEquals("/order/detail", PPFlutterActivity.mRoute); // the page's route in the Flutter module
        FlutterEngine engine = activity.getFlutterEngine();
        assertNotNull(engine);

        // parameters answers with the values passed through withString, so orderId comes back as
        // 5001.
        Map<?, ?> parameters = (Map<?, ?>) callFromDart(engine, "parameters", null);
        assertEquals("5001", parameters.get("orderId"));
        // userInfo answers with text holding the logged-in user, whose user_id is 1001 after the
        // login above.
        assertTrue(String.valueOf(callFromDart(engine, "userInfo", null)).contains("\"user_id\":\"1001\""));

        // the page asks for a native screen with its parameters
        Map<String, Object> args = new HashMap<>();
        // goToNativePage takes a path plus a nested parameters map; storeId must reach the started
        // screen as a string extra.
        args.put("path", "/store/detail");
        Map<String, Object> storeParams = new HashMap<>();
        storeParams.put("storeId", "2001");
        args.put("parameters", storeParams);
        callFromDart(engine, "goToNativePage", args);
        Intent store = nextStarted(app);
        // The /store/detail path resolves to StoreDetailActivity, and storeId 2001 arrives in its
        // intent unchanged.
        assertEquals("com.sydato.app.biz.store.module.storeDetail.ui.StoreDetailActivity", store.getComponent().getClassName());
        assertEquals("2001", store.getStringExtra("storeId"));
    }
}
