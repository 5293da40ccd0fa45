/*
 * Robolectric test that sends a request through a BaseServerApi subclass to the local StubServer
 * and checks how a server failure comes back to the caller. Each test initialises PPCache, then
 * starts the server, and stops the server afterwards. The login helper drives the request on the
 * main looper and waits for the listener's response.
 */
package com.belreren.net;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.ServerError;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.ppbase.base.net.ApiURLConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class ApiRequestTest {

    /** A *ServerApi as the app writes them: one PHP command posted as "json", read back by key. */
    static class LoginApi extends BaseServerApi {
        LoginApi(Context context) {
            super(context);
        }

        void login(String json, ApiListener<JsonObject> listener) {
            // The request posts the text unchanged as its "json" parameter. The parser keeps only
            // the object stored under the "8000" key of the response data.
            ApiRequest<JsonObject> request = newRequest(1, ApiURLConfig.getBaseUrl() + "/index.php?c=login", listener);
            request.addParam("json", json);
            request.request(new ResponseParser<JsonObject>() {
                @Override
                public JsonObject parse(JsonElement data) {
                    return data.getAsJsonObject().getAsJsonObject("8000");
                }
            });
        }

        @Override
        public void responseParser(JsonElement data, boolean result) {
        }
    }

    @Before
    public void setUp() throws Exception {
        PPCache.initialize(RuntimeEnvironment.getApplication());
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private ApiResponse<JsonObject> login(String json) throws InterruptedException {
        AtomicReference<ApiResponse<JsonObject>> result = new AtomicReference<>();
        new LoginApi(RuntimeEnvironment.getApplication()).login(json, result::set);
        // Waits at most 250 rounds of 20 ms, about 5 seconds, running queued main-looper work each
        // round so the callback can be delivered. If the listener never fires, null is returned
        // and the test's assertNotNull fails.
        for (int i = 0; i < 250 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void serverFailureReachesTheListenerAsError() throws Exception {
        // A body that is not JSON must come back as a ServerError with no parsed value.
        ApiResponse<JsonObject> response = login("not json");

        assertNotNull(response);
        assertTrue(response.hasError());
        assertTrue(response.getError() instanceof ServerError);
        assertNull(response.get());
    }
}
