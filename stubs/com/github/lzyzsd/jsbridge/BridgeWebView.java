// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served here): a WebView whose pages get window.WebViewJavascriptBridge
// (callHandler(name, data, callback)), answered by the handlers registered here on the main thread.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String JS_OBJECT = "__nativeBridge";
    /**
     * The injected object offers only callHandler and _respond, while the library's bridge object
     * also has init, send and registerHandler, so a page calling those here fails with a
     * TypeError.
     */
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},seq=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(n,d,cb){var id='';if(cb){id='cb_'+(++seq);cbs[id]=cb;}"
            + JS_OBJECT + ".send(n,typeof d==='string'?d:JSON.stringify(d),id);},"
            + "_respond:function(id,d){var cb=cbs[id];if(cb){delete cbs[id];cb(d);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), JS_OBJECT);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) handlers.put(handlerName, handler);
    }

    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    /** Runs a registered handler as the page's call does (on the main thread). */
    void dispatch(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) return;
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                if (callbackId == null || callbackId.isEmpty()) return;
                evaluateJavascript("WebViewJavascriptBridge._respond(" + JSONObject.quote(callbackId) + ","
                        + JSONObject.quote(response == null ? "" : response) + ");", null);
            }
        });
    }

    private class NativeSide {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, data, callbackId);
                }
            });
        }
    }
}
