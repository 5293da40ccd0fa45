/*
 * WebSocket client using the RFC 6455 protocol. Its callbacks only log the callback's name at
 * error level. Message text, close codes and exceptions are not otherwise handled.
 */
package com.galvito.pilaipiwang.util;

import android.util.Log;

import java.net.URI;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class JWebSocketClient extends WebSocketClient {


    public JWebSocketClient(URI serverUri, Map<String, String> httpHeaders) {
        // The headers are sent with the opening handshake, and the trailing 0 is passed to the
        // library as the connect timeout.
        super(serverUri, new Draft_6455() , httpHeaders,0);
    }


    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("JWebSocketClient", "onOpen()");
    }

    @Override
    public void onMessage(String message) {
        Log.e("JWebSocketClient", "onMessage()");
    }


    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e("JWebSocketClient", "onClose()");
    }

    @Override
    public void onError(Exception ex) {
        Log.e("JWebSocketClient", "onError()");
    }


}
