/*
 * Hosts an ad page and links it to the plugin. init registers the JsBridge under its script name
 * and reports page load errors as ResourceLoadFail. Handlers reach back through the view to fire
 * lifecycle events at the registered listeners, and release drops every listener before it
 * destroys the view. init should run before the page loads, since a JavaScript interface becomes
 * visible to the page only from the next load.
 */
package com.qq.e.comm.plugin.web;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qq.e.comm.plugin.web.handler.JsHandler;
import com.qq.e.comm.plugin.web.lifecycle.ADLifeEvent;
import com.qq.e.comm.plugin.web.lifecycle.ADLifeEventListener;
import com.qq.e.comm.plugin.web.listener.CloseListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示广告页面的WebView，页面通过{@link JsBridge}调用JsHandler
 */
public class AdWebView extends WebView {
    private final AdInfoProvider adInfoProvider;
    private final JsBridge jsBridge = new JsBridge(this);
    private final List<ADLifeEventListener> lifeEventListeners = new ArrayList<ADLifeEventListener>();
    private final Map<String, CloseListener> closeListeners = new HashMap<String, CloseListener>();

    public AdWebView(Context context, AdInfoProvider adInfoProvider) {
        super(context);
        this.adInfoProvider = adInfoProvider;
        // Fills the parent by default. This gives ResizeJsHandler non-null params to edit in place
        // until a parent or InterstitialPopup.show replaces them.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void init() {
        addJavascriptInterface(jsBridge, JsBridge.NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                fireADLifeEvent(ADLifeEvent.Type.ResourceLoadFail, null);
            }
        });
    }

    public AdInfoProvider getAdInfoProvider() {
        return adInfoProvider;
    }

    /**
     * 展示此WebView的Activity：父View所在的Activity，否则为创建它的Activity
     */
    public Activity getActivity() {
        // The parent's context is tried first because the view is built with one Activity and can
        // later sit inside the popup Activity. A non-Activity parent context falls back to the
        // creating context, and the result is null when neither context is an Activity.
        Context context = getParent() instanceof View ? ((View) getParent()).getContext() : null;
        if (!(context instanceof Activity)) {
            context = getContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    public void setJsHandlers(List<JsHandler> handlers) {
        jsBridge.setHandlers(handlers);
    }

    public void addADLifeEventListener(ADLifeEventListener listener) {
        lifeEventListeners.add(listener);
    }

    public void fireADLifeEvent(ADLifeEvent.Type type, JSONObject params) {
        ADLifeEvent event = new ADLifeEvent(type, params);
        // Iterates over a copy, so a listener may add listeners during delivery without a
        // ConcurrentModificationException. Listeners added this way first hear the next event.
        for (ADLifeEventListener listener : new ArrayList<ADLifeEventListener>(lifeEventListeners)) {
            listener.onADLifeEvent(event);
        }
    }

    public void addCloseListener(CloseListener listener) {
        // Keyed by getName, so a second listener with the same name replaces the first.
        closeListeners.put(listener.getName(), listener);
    }

    public void removeCloseListener(String name) {
        closeListeners.remove(name);
    }

    public void release() {
        // Empties both listener collections before the WebView teardown; the view is not meant to
        // be used after this.
        lifeEventListeners.clear();
        closeListeners.clear();
        destroy();
    }
}
