/*
 * Shows the page's message in an AlertDialog built on the view's Activity, with a single OK button
 * that only dismisses it.
 */
package com.qq.e.comm.plugin.web.handler;

import android.app.AlertDialog;

import com.qq.e.comm.plugin.web.AdWebView;

import org.json.JSONObject;

/**
 * 以原生对话框显示页面给出的消息
 */
public final class PopupJsHandler extends JsHandler {
    private static final PopupJsHandler INSTANCE = new PopupJsHandler();

    private PopupJsHandler() {
        super("popup");
    }

    public static PopupJsHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(AdWebView webView, JSONObject params) {
        // A missing message key shows an empty message, because optString returns an empty string.
        new AlertDialog.Builder(webView.getActivity()).setMessage(params.optString("message"))
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
