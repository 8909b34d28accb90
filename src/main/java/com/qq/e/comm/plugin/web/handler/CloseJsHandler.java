/*
 * Singleton that turns the page's close message into a PopupClosed lifecycle event; the actual
 * closing is left to whoever listens for that event.
 */
package com.qq.e.comm.plugin.web.handler;

import com.qq.e.comm.plugin.web.lifecycle.ADLifeEvent;

/**
 * 页面要求关闭广告
 */
public final class CloseJsHandler extends LifeEventJsHandler {
    private static final CloseJsHandler INSTANCE = new CloseJsHandler();

    private CloseJsHandler() {
        super("close", ADLifeEvent.Type.PopupClosed);
    }

    public static CloseJsHandler getInstance() {
        return INSTANCE;
    }
}
