/*
 * invoke is exposed to page script under the name AdBridge and is called on a WebView thread, not
 * the main thread. It therefore only looks up the handler and parses the params there, then posts
 * handle to the main looper. Unknown names and malformed JSON are logged and dropped.
 * dispatchEvent goes the other way and calls window.onAdEvent when the page defines it.
 */
package com.qq.e.comm.plugin.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.qq.e.comm.plugin.web.event.JsEvent;
import com.qq.e.comm.plugin.web.handler.JsHandler;
import com.qq.e.comm.util.GDTLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告页面与插件之间的桥：页面以JsHandler名称和JSON参数调用{@link #invoke}，插件以{@link #dispatchEvent}向页面发事件
 */
public final class JsBridge {
    static final String NAME = "AdBridge";
    private final AdWebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, JsHandler> handlers = new HashMap<String, JsHandler>();

    JsBridge(AdWebView webView) {
        this.webView = webView;
    }

    void setHandlers(List<JsHandler> list) {
        // Replaces the whole set. When two handlers in the list share a name, the later one wins.
        handlers.clear();
        for (JsHandler handler : list) {
            handlers.put(handler.getName(), handler);
        }
    }

    @JavascriptInterface
    public void invoke(String name, String params) {
        final JsHandler handler = handlers.get(name);
        if (handler == null) {
            GDTLogger.e("Unknown JsHandler: " + name);
            return;
        }
        final JSONObject json;
        try {
            // A null params string becomes an empty object, so handlers never see null JSON;
            // invoke("close", null) still reaches CloseJsHandler.
            json = params == null ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            GDTLogger.e("Bad params for JsHandler " + name + ": " + params);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.handle(webView, json);
            }
        });
    }

    public void dispatchEvent(JsEvent event) {
        String params = event.getParams() == null ? "{}" : event.getParams().toString();
        // The name is quoted as a JSON string. An event expandAd with null params becomes
        // window.onAdEvent&&window.onAdEvent("expandAd",{}), and the && guard makes the script do
        // nothing when the page lacks the function.
        webView.evaluateJavascript("window.onAdEvent&&window.onAdEvent(" + JSONObject.quote(event.getName()) + "," + params + ")", null);
    }
}
