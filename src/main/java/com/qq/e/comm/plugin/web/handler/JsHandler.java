/*
 * Base of every page message handler. The fixed name is the key JsBridge looks handlers up by, and
 * handle is run on the main thread with non-null params.
 */
package com.qq.e.comm.plugin.web.handler;

import com.qq.e.comm.plugin.web.AdWebView;

import org.json.JSONObject;

/**
 * 处理广告页面通过JsBridge发来的同名消息，在主线程调用
 */
public abstract class JsHandler {
    private final String name;

    protected JsHandler(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public abstract void handle(AdWebView webView, JSONObject params);
}
