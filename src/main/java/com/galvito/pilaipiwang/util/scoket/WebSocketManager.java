/*
 * Opens signed WebSocket connections through one shared OkHttp client and forwards each socket
 * event to a listener the caller supplies. A caller gets the lazily created singleton with get()
 * and calls requestConnect. That call builds a request with a signature header and a Base64 header
 * of the parameters, then opens a new socket for it. The listener's only handle for sending and
 * closing is the WebSocketWraper it receives on open. Text frames arrive unchanged, binary frames
 * arrive as Base64 text, and both closing and closed events arrive as onClose.
 */
package com.galvito.pilaipiwang.util.scoket;

import android.util.Base64;

import com.sydato.app.lib.request.exception.PPNetException;
import com.sydato.app.lib.request.utils.SignUtils;

import java.util.SortedMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 管理器只负责提供一个入口，处理所有连接；
 * 每一次使用都进行一次连接；
 * 参数以base64字符串放在请求头中传输；
 */
public class WebSocketManager {
    /**
     * 10 * 1000 = 10000 ms, so OkHttp sends a ping frame every 10 seconds on each socket from the
     * shared client.
     */
    private static final int CONSTANT_PING_INTERVAL = 10 * 1000;

    /**
     * volatile so the double-checked locking in get() never hands another thread a reference to a
     * half-built instance.
     */
    private static volatile WebSocketManager me;

    /**
     * Static and built once by makeSureClient; every connection shares it, and with it the ping
     * interval.
     */
    private static OkHttpClient mOkHttpClient;

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static WebSocketManager get() {
        if (me == null) {
            synchronized (WebSocketManager.class) {
                if (me == null) {
                    me = new WebSocketManager();
                }
            }
        }
        return me;
    }

    private WebSocketManager() {
    }

    /**
     * Returns before the socket opens. The listener is called later on OkHttp's threads and may be
     * null, in which case events are dropped.
     */
    public void requestConnect(String url, SortedMap<Object, Object> params, OnReceiveMessageListener listener) {
        OkHttpClient client = makeSureClient();
        Request request;
        try {
            request = generateRequest(url, params);
        } catch (PPNetException e) {
            // Not signed (no sign key on this host): the socket is not opened, as a failed connection.
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        // The returned WebSocket is not kept, so nothing can be sent until onOpen hands the
        // listener a wrapper.
        client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                if (listener != null && webSocket != null) {
                    listener.onOpen(new WebSocketWraper(webSocket));
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                if (listener != null) {
                    listener.onMessage(text);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                if (listener != null) {
                    // Binary frames become Base64 text so one onMessage(String) serves both frame
                    // kinds; the listener cannot tell which kind arrived.
                    listener.onMessage(bytes.base64());
                }
            }

            // Both this and onClosed forward to onClose, so a listener can get onClose twice for
            // one socket.
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                if (listener != null) {
                    listener.onClose(code, reason);
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                if (listener != null) {
                    listener.onClose(code, reason);
                }
            }

            // Called for network errors and for a missed pong under the ping interval; the
            // Throwable and response are not passed on.
            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    private OkHttpClient makeSureClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .pingInterval(CONSTANT_PING_INTERVAL, TimeUnit.MILLISECONDS)
                    .build();
        }
        return mOkHttpClient;
    }

    /**
     * 请求头携带签名和base64编码后的参数
     */
    private Request generateRequest(String url, SortedMap<Object, Object> params) throws PPNetException {
        // With null or empty params both stay empty, yet the sign and parameters headers are still
        // sent, with empty values.
        String sign = "";
        String parameters = "";
        if (params != null && params.size() > 0) {
            sign = SignUtils.createSign(params);
            parameters = SignUtils.createParamters(params);
        }
        // Parameters travel in a header rather than the URL or body, so they must be Base64 to
        // stay ASCII.
        Headers headers = new Headers.Builder()
                .add("sign", sign)
                .add("parameters", base64Encode(parameters))
                .build();
        return new Request.Builder().url(url).headers(headers).build();
    }

    private String base64Encode(String src) {
        String result = "";
        if (src != null) {
            try {
                byte[] data = src.getBytes("UTF-8");
                // UTF-8 keeps non-ASCII text intact, and NO_WRAP leaves out line breaks that a
                // header value cannot hold; for example "a=1" becomes "YT0x".
                result = Base64.encodeToString(data, Base64.NO_WRAP);
            } catch (Exception e) {
                // On an encoding error the stack trace is printed and an empty string is returned.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Exposes only send and close of the socket passed to onOpen; the private constructor means
     * only WebSocketManager creates one.
     */
    public static class WebSocketWraper {
        private WebSocket mWebSocket;

        private WebSocketWraper(WebSocket webSocket) {
            mWebSocket = webSocket;
        }

        public void send(String text) {
            if (mWebSocket != null) {
                mWebSocket.send(text);
            }
        }

        public void close() {
            // 1001 is the WebSocket going-away status code; the fixed reason text says the client
            // closed the connection.
            close(1001, "客户端主动关闭连接");
        }

        public void close(int code, String reason) {
            if (mWebSocket != null) {
                mWebSocket.close(code, reason);
            }
        }
    }

    /**
     * Events for one connection as forwarded by requestConnect; onFailure also fires when the
     * request cannot be built, before any socket exists.
     */
    public interface OnReceiveMessageListener {
        void onOpen(WebSocketWraper webSocket);
        void onMessage(String text);
        void onClose(int code, String reason);
        void onFailure();
    }

}
