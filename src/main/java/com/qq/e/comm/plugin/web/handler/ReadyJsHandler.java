/*
 * Singleton that maps the page's ready message to ADReady, the same event ShowJsHandler fires for
 * show.
 */
package com.qq.e.comm.plugin.web.handler;

import com.qq.e.comm.plugin.web.lifecycle.ADLifeEvent;

/**
 * 页面广告已可展示
 */
public final class ReadyJsHandler extends LifeEventJsHandler {
    private static final ReadyJsHandler INSTANCE = new ReadyJsHandler();

    private ReadyJsHandler() {
        super("ready", ADLifeEvent.Type.ADReady);
    }

    public static ReadyJsHandler getInstance() {
        return INSTANCE;
    }
}
