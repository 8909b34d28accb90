/*
 * Package-private base whose handle only forwards the page's params to AdWebView.fireADLifeEvent,
 * under a type fixed at construction. Subclasses add side effects by overriding handle and calling
 * super.
 */
package com.qq.e.comm.plugin.web.handler;

import com.qq.e.comm.plugin.web.AdWebView;
import com.qq.e.comm.plugin.web.lifecycle.ADLifeEvent;

import org.json.JSONObject;

/**
 * 只向AdWebView的监听器发出一个生命周期事件的JsHandler
 */
class LifeEventJsHandler extends JsHandler {
    private final ADLifeEvent.Type type;

    LifeEventJsHandler(String name, ADLifeEvent.Type type) {
        super(name);
        this.type = type;
    }

    @Override
    public void handle(AdWebView webView, JSONObject params) {
        webView.fireADLifeEvent(type, params);
    }
}
