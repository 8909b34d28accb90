/*
 * Singleton that turns the page's click message into a Clicked lifecycle event and passes the
 * page's params along.
 */
package com.qq.e.comm.plugin.web.handler;

import com.qq.e.comm.plugin.web.lifecycle.ADLifeEvent;

/**
 * 广告被点击
 */
public final class ClickJsHandler extends LifeEventJsHandler {
    private static final ClickJsHandler INSTANCE = new ClickJsHandler();

    private ClickJsHandler() {
        super("click", ADLifeEvent.Type.Clicked);
    }

    public static ClickJsHandler getInstance() {
        return INSTANCE;
    }
}
