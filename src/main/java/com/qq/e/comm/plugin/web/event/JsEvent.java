/*
 * Holds an immutable name and an optional JSON payload. JsBridge.dispatchEvent turns these into a
 * call to the page's onAdEvent and sends {} when the payload is null.
 */
package com.qq.e.comm.plugin.web.event;

import org.json.JSONObject;

/**
 * 发给广告页面的事件，params可为null
 */
public final class JsEvent {
    private final String name;
    private final JSONObject params;

    public JsEvent(String name, JSONObject params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public JSONObject getParams() {
        return params;
    }
}
