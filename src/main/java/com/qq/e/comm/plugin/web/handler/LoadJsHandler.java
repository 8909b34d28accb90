/*
 * Turns the page's load result into ADLoadSucc or ADLoadFail. The page's params go along
 * unchanged, so listeners can read fields such as errorCode.
 */
package com.qq.e.comm.plugin.web.handler;

import com.qq.e.comm.plugin.web.AdWebView;
import com.qq.e.comm.plugin.web.lifecycle.ADLifeEvent;

import org.json.JSONObject;

/**
 * 页面的广告加载结果：{success, fullScreen} 或 {success:false, errorCode}
 */
public final class LoadJsHandler extends JsHandler {
    private static final LoadJsHandler INSTANCE = new LoadJsHandler();

    private LoadJsHandler() {
        super("load");
    }

    public static LoadJsHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(AdWebView webView, JSONObject params) {
        // optBoolean treats a missing or non-boolean success as false, so a load message of {}
        // counts as a failed load.
        webView.fireADLifeEvent(params.optBoolean("success") ? ADLifeEvent.Type.ADLoadSucc : ADLifeEvent.Type.ADLoadFail, params);
    }
}
