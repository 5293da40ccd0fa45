/*
 * Tests PPRequest.excute against a loopback HttpServer playing the PHP endpoint, reached through
 * the pp.server system property that setUp sets and tearDown clears. The handler reads the whole
 * form body and records the path and the URL-decoded body in received. It picks its answer from
 * the command number in the body: 5019 cuts the answer short, 5017 succeeds with data, and
 * anything else gets a 402 status with an error message. The excute helper turns the asynchronous
 * callback into a return value by polling the main looper. The tests check how successes, server
 * errors, dropped connections, unsigned Java calls and unbuildable requests reach PPResponse.
 */
package com.sydato.app.lib.request.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.exception.PPNetException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class PPRequestTest {

    private HttpServer server;
    /**
     * The server thread writes this and the test thread reads it, hence an AtomicReference.
     */
    private final AtomicReference<String> received = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/index.php", exchange -> {
            java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Reads until read returns a non-positive count (end of stream), so bodies larger than
            // 4096 bytes are gathered whole.
            for (int n; (n = exchange.getRequestBody().read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            received.set(exchange.getRequestURI() + " " + URLDecoder.decode(body, "UTF-8"));
            if (body.contains("5019")) { // the connection drops while the answer's body is sent
                // Announces 1000 bytes but writes only eight before closing, so the client reaches
                // end of stream before the declared length.
                exchange.sendResponseHeaders(200, 1000);
                exchange.getResponseBody().write("{\"5019\":".getBytes(StandardCharsets.UTF_8));
                exchange.getResponseBody().flush();
                exchange.close();
                return;
            }
            // Any body without 5017 or 5019 gets the 402 answer keyed by 6502, whatever command
            // was sent.
            String answer = body.contains("5017")
                    ? "{\"5017\":{\"statusCode\":\"200\",\"errorMsg\":\"\",\"data\":{\"level\":3}}}"
                    : "{\"6502\":{\"statusCode\":\"402\",\"errorMsg\":\"订单不存在\",\"data\":null}}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("pp.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("pp.server");
        server.stop(0);
    }

    /**
     * Polls up to 250 times 20 ms, about 5 s. Idling the main looper lets a callback posted there
     * run. The result is null if no callback arrives in that time.
     */
    private PPResponse excute(PPParamSet set) throws InterruptedException {
        AtomicReference<PPResponse> result = new AtomicReference<>();
        new PPRequest().excute(set, new PPRequest.Callback() {
            @Override
            public void run(PPResponse response) {
                result.set(response);
            }
        });
        for (int i = 0; i < 250 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void phpParamReachesItsHostAndItsDataReachesTheCallback() throws Exception {
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("5017", Map.class);
        param.module(PPParamSet.PhpParam.Module.STORE);
        param.put("storeId", "88");

        PPResponse response = excute(new PPParamSet(param));

        assertNotNull(response);
        assertFalse(response.hasException());
        // Module STORE turns into the c=store query on index.php. A space separates the path from
        // the body in received.
        assertTrue(received.get(), received.get().startsWith("/index.php?c=store "));
        assertTrue(received.get(), received.get().contains("\"cmd\":\"5017\"") && received.get().contains("\"storeId\":\"88\""));
        Map<?, ?> data = response.getData(param.getTag());
        // The JSON number 3 arrives in the untyped Map as the Double 3.0.
        assertEquals(3.0, data.get("level"));
    }

    @Test
    public void anAnswerCutOffInItsBodyReachesTheCallbackAsANetworkError() throws Exception {
        PPResponse response = excute(new PPParamSet(new PPParamSet.PhpParam("5019", Map.class)));

        assertNotNull(response);
        // A body cut off mid-way is reported with the network code CODE_NET.
        assertEquals(PPNetException.CODE_NET, response.getErrorException("5019").getCode());
    }

    @Test
    public void serverStatusAndUnsignedJavaCallFailThroughTheResponse() throws Exception {
        PPParamSet.Param php = new PPParamSet.PhpParam("6502", Object.class);
        // The JAVA host needs the native sign key, which this host lacks: it is not sent.
        PPParamSet.JavaParam java = new PPParamSet.JavaParam("/order/detail", Object.class);

        // Both params go out in one PPParamSet, and each fails separately under its own tag.
        PPResponse response = excute(new PPParamSet(php).addParam(java));

        assertTrue(response.hasException());
        PPNetException phpError = response.getErrorException("6502");
        assertEquals(402, phpError.getCode());
        // The head message is the errorMsg from the PHP answer.
        assertEquals("订单不存在", response.getHeadExceptionMsg());
        assertEquals(PPNetException.CODE_LOCAL, response.getErrorException("/order/detail").getCode());
        assertEquals("请求签名失败", response.getErrorException("/order/detail").getMessage());
        assertEquals(null, response.getData("6502"));
    }

    @Test
    public void aPhpRequestThatCannotBeBuiltIsReportedAsItselfNotAsASigningFailure() throws Exception {
        System.setProperty("pp.server", "no host"); // no URL: the PHP request can't be built
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("5017", Map.class);

        PPNetException error = excute(new PPParamSet(param)).getErrorException("5017");

        // The failure is local and carries the HTTP library's own message, not the "请求签名失败"
        // message the Java path gives.
        assertEquals(PPNetException.CODE_LOCAL, error.getCode());
        assertTrue(error.getMessage(), error.getMessage().contains("URL scheme")); // OkHttp's own words
    }
}
