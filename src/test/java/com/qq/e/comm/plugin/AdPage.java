package com.qq.e.comm.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.e.comm.plugin.web.AdWebView;
import com.qq.e.comm.plugin.web.JsBridge;

import java.lang.reflect.Field;

/**
 * Plays the ad page's part, which belongs to the ad service: sends the page's messages through the web view's bridge.
 */
public final class AdPage {
    private AdPage() {
    }

    /**
     * Looks only at fields declared on the owner's exact class, not its superclasses.
     */
    public static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The web view that an ad or a delegate holds. */
    public static AdWebView webViewOf(Object owner) throws ReflectiveOperationException {
        return (AdWebView) field(owner, "webView");
    }

    /** Sends a message as the page does, then runs the main thread's posted work. */
    public static void send(AdWebView webView, String handler, String params) {
        ((JsBridge) shadowOf(webView).getJavascriptInterface("AdBridge")).invoke(handler, params);
        // Handlers are posted to the main looper, so idling it runs them before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
