/*
 * Checks that commands of Cmd travel through PPRequest to StubServer and back, both asynchronously
 * through a callback and synchronously on the calling thread. StubServer is started before each
 * test and stopped after it, so no server is left running from one test to the next. The
 * asynchronous path polls the main looper until the callback has delivered a response.
 */
package com.galvito.pilaipiwang.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** A command of Cmd goes through the request core to the server stand-in and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // MyApp (the manifest's) is not in the build yet
public class ServerCallTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Builds one PhpParam for command 5000 with a Map result type, sends it asynchronously and
     * returns whatever response the callback delivered, or null if none arrived in time.
     */
    private PPResponse buyerInfo(String userId) throws InterruptedException {
        PPParamSet.PhpParam param = new PPParamSet.PhpParam(Cmd.REQUEST_CODE_5000, Map.class);
        param.put("user_id", userId);
        // The callback sets the response here so the polling loop below can see it; null means no
        // answer yet.
        AtomicReference<PPResponse> result = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(param), new PPRequest.Callback() {
            @Override
            public void run(PPResponse response) {
                result.set(response);
            }
        });
        // Up to 250 rounds of 20 ms sleep, about five seconds; each round idles the main looper so
        // a callback posted to it can run. If nothing arrives, null is returned and the caller's
        // assertNotNull fails.
        for (int i = 0; i < 250 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void buyerInfoCommandAnswersTheSeededUser() throws Exception {
        PPResponse response = buyerInfo("1001");
        assertNotNull(response);
        assertFalse(response.hasException());
        // No tag is set on this param, so its data is read back under the command code itself.
        Map<?, ?> data = response.getData(Cmd.REQUEST_CODE_5000);
        assertEquals("buyer01", data.get("user_name"));
    }

    @Test
    public void syncCallAnswersOnTheCallingThreadUnderTheParamsTag() {
        // Two params in one set, one for the seeded user and one for an unknown user; each is
        // tagged so their answers can be read apart.
        PPParamSet.PhpParam known = new PPParamSet.PhpParam(Cmd.REQUEST_CODE_5000, Map.class);
        known.put("user_id", "1001");
        known.setTag("known");
        PPParamSet.PhpParam unknown = new PPParamSet.PhpParam(Cmd.REQUEST_CODE_5000, Map.class);
        unknown.put("user_id", "424242");
        unknown.setTag("unknown");
        PPResponse response = new PPRequest().excuteSync(new PPParamSet(known, unknown));
        Map<?, ?> data = response.getData(known.getTag());
        assertEquals("buyer01", data.get("user_name"));
        // The unknown user's 402 is readable under its tag, and the test expects the set's head
        // exception to carry the same code.
        assertEquals(402, response.getErrorException("unknown").getCode());
        assertEquals(402, response.getHeadException().getCode());
    }
}
