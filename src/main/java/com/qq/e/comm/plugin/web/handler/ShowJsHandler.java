/*
 * Singleton that maps the page's show message to ADReady, so listeners get the same event for show
 * as for ready.
 */
package com.qq.e.comm.plugin.web.handler;

import com.qq.e.comm.plugin.web.lifecycle.ADLifeEvent;

/**
 * 页面广告已可展示
 */
public final class ShowJsHandler extends LifeEventJsHandler {
    private static final ShowJsHandler INSTANCE = new ShowJsHandler();

    private ShowJsHandler() {
        super("show", ADLifeEvent.Type.ADReady);
    }

    public static ShowJsHandler getInstance() {
        return INSTANCE;
    }
}
