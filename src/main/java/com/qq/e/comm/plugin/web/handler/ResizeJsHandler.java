/*
 * Resizes the web view to the width and height the page gives in dp.
 */
package com.qq.e.comm.plugin.web.handler;

import android.view.ViewGroup;

import com.qq.e.comm.plugin.web.AdWebView;

import org.json.JSONObject;

/**
 * 按页面给出的宽高（dp）设置WebView大小
 */
public final class ResizeJsHandler extends JsHandler {
    private static final ResizeJsHandler INSTANCE = new ResizeJsHandler();

    private ResizeJsHandler() {
        super("resize");
    }

    public static ResizeJsHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(AdWebView webView, JSONObject params) {
        float density = webView.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams lp = webView.getLayoutParams();
        // Converts dp to pixels by screen density and edits the current params in place. For
        // example, a width of 100 at density 2.0 gives 200 px, and a missing width gives 0.
        lp.width = Math.round(params.optInt("width") * density);
        lp.height = Math.round(params.optInt("height") * density);
        webView.setLayoutParams(lp);
    }
}
