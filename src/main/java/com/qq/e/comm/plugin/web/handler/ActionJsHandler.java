/*
 * Opens the page's url with an ACTION_VIEW Intent, then fires ADLeftApplication through the parent
 * handler with the page's params.
 */
package com.qq.e.comm.plugin.web.handler;

import android.content.Intent;
import android.net.Uri;

import com.qq.e.comm.plugin.web.AdWebView;
import com.qq.e.comm.plugin.web.lifecycle.ADLifeEvent;

import org.json.JSONObject;

/**
 * 在浏览器等外部应用中打开页面给出的url，随后广告离开应用
 */
public final class ActionJsHandler extends LifeEventJsHandler {
    private static final ActionJsHandler INSTANCE = new ActionJsHandler();

    private ActionJsHandler() {
        super("action", ADLifeEvent.Type.ADLeftApplication);
    }

    public static ActionJsHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(AdWebView webView, JSONObject params) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.optString("url")));
        // NEW_TASK lets the start succeed when the web view's context is not an Activity. A
        // missing url key gives optString's empty string, which parses to an empty Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webView.getContext().startActivity(intent);
        // The lifecycle event fires only after startActivity returns. If no app accepts the
        // Intent, the ActivityNotFoundException is thrown first and the event is never fired.
        super.handle(webView, params);
    }
}
