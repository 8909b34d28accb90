/*
 * Applies the page's orientation value to the Activity that currently shows the web view.
 */
package com.qq.e.comm.plugin.web.handler;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.qq.e.comm.plugin.web.AdWebView;

import org.json.JSONObject;

/**
 * 展示WebView的Activity请求页面给出的屏幕方向（ActivityInfo.SCREEN_ORIENTATION_*）
 */
public final class OrientationJsHandler extends JsHandler {
    private static final OrientationJsHandler INSTANCE = new OrientationJsHandler();

    private OrientationJsHandler() {
        super("orientation");
    }

    public static OrientationJsHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(AdWebView webView, JSONObject params) {
        Activity activity = webView.getActivity();
        // Nothing happens when the view resolves to no Activity. A missing orientation key
        // requests UNSPECIFIED, which leaves the choice to the system.
        if (activity != null) {
            activity.setRequestedOrientation(params.optInt("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        }
    }
}
