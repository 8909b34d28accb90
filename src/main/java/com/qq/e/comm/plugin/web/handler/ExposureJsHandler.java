/*
 * Singleton that turns the page's exposure message into an Exposured lifecycle event carrying the
 * page's params.
 */
package com.qq.e.comm.plugin.web.handler;

import com.qq.e.comm.plugin.web.lifecycle.ADLifeEvent;

/**
 * 广告已曝光
 */
public final class ExposureJsHandler extends LifeEventJsHandler {
    private static final ExposureJsHandler INSTANCE = new ExposureJsHandler();

    private ExposureJsHandler() {
        super("exposure", ADLifeEvent.Type.Exposured);
    }

    public static ExposureJsHandler getInstance() {
        return INSTANCE;
    }
}
