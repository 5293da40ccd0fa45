/*
 * Exercises three core library pieces under Robolectric on SDK 35: server time calibration in
 * PPRequestConfig, the login session held by AccountManager, and permission checks through
 * PPPermission. The time test serves a fixed timestamp from a loopback HttpServer, whose address
 * reaches the request code through the pp.server system property. tearDown clears that property,
 * switches the config back to the ONLINE environment and stops any server. PPRequestConfig and
 * AccountManager are reached as singletons, so what one test leaves behind can affect later tests
 * in the same JVM.
 */
package com.sydato.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.permission.OnPermissionCallback;
import com.sydato.app.lib.permission.PPPermission;
import com.sydato.app.lib.request.constact.PPRequestConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class LibCoreTest {

    /**
     * Only the time test creates a server, so tearDown checks it for null.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("pp.server");
        PPRequestConfig.getInstance().switchHost(PPRequestConfig.ENVIRON.ONLINE);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void timeCalibrationKeepsTheOffsetToTheServersClock() throws Exception {
        // Sets the served clock 100 whole seconds behind the local one.
        long serverSeconds = System.currentTimeMillis() / 1000 - 100;
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/timestamp", exchange -> {
            byte[] bytes = String.valueOf(serverSeconds).getBytes(StandardCharsets.UTF_8);
            // The declared length equals the byte count, so the client reads exactly the digit
            // string.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("pp.server", "http://127.0.0.1:" + server.getAddress().getPort());

        PPRequestConfig config = PPRequestConfig.getInstance();
        config.updateTimeStamp();
        // an earlier test in this JVM may have left a small offset: wait for this server's
        for (int i = 0; i < 250 && config.getTimeStreamOffset() < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        long offset = config.getTimeStreamOffset();
        // The range allows for whole-second rounding and request time. Local seconds minus served
        // seconds is 100 when the answer comes within the same second, and 101 or 102 if a second
        // or two passes.
        assertTrue("offset " + offset, offset >= 100 && offset <= 102);
    }

    @Test
    public void accountSessionIsKeptAndCleared() {
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        AccountManager manager = AccountManager.init(app);
        manager.restore(); // a test run before this one in the same JVM may have left its session
        assertFalse(manager.isLogin());

        User user = new User();
        user.setUserId("1001");
        // Setting a user with only an id is enough to make isLogin true; no token is set.
        manager.setUser(user);
        assertTrue(manager.isLogin());
        assertEquals("1001", manager.getUser().getUserId());

        // logout() clears the session through restore(); its Umeng sign-off fails verification
        // under Robolectric, so the clearing is checked through restore() itself.
        manager.restore();
        assertFalse(manager.isLogin());
    }

    @Test
    public void permissionChecksFollowTheGrantsAndTheManifest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric holds back dangerous permissions until the shadow application grants them,
        // so CAMERA starts denied.
        assertFalse(PPPermission.isGranted(activity, Manifest.permission.CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PPPermission.isGranted(activity, Manifest.permission.CAMERA));

        // A permission the manifest does not ask for can never be granted: the request says so.
        try {
            // The callback fails the test if it is ever invoked. The request must throw before any
            // answer, and its message must name the permission.
            PPPermission.with(activity).permission(Manifest.permission.READ_CALENDAR)
                    .request((List<String> permissions, boolean all) -> fail("answered"));
            fail("no exception");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(Manifest.permission.READ_CALENDAR));
        }
    }
}
