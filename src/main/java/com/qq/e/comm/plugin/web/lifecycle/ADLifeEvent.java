/*
 * Pairs an event type with the page's params. The constructor puts an empty object in place of
 * null, so listeners can read params without a null check.
 */
package com.qq.e.comm.plugin.web.lifecycle;

import org.json.JSONObject;

/**
 * 广告页面的生命周期事件，params为页面传来的参数，不为null
 */
public final class ADLifeEvent {
    /**
     * Kinds of lifecycle event that AdWebView delivers to its listeners.
     */
    public enum Type {
        ADLoadSucc, ADLoadFail, ResourceLoadFail, ADReady, PopupClosed, Exposured, Clicked, ADLeftApplication
    }

    private final Type type;
    private final JSONObject params;

    public ADLifeEvent(Type type, JSONObject params) {
        this.type = type;
        this.params = params == null ? new JSONObject() : params;
    }

    public Type getType() {
        return type;
    }

    public JSONObject getParams() {
        return params;
    }
}
