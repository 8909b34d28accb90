/*
 * Robolectric tests that an AdWebView turns page messages into lifecycle events for every
 * listener, reports a failed page load, writes dispatched events out as JavaScript, and lets the
 * page resize the view, turn the activity and show a dialog. setUp builds a new activity and view
 * for each test, attaches two recording listeners in the order first then second, and installs the
 * four handlers the tests exercise. The last test checks the shared ObjectRegistry on its own.
 */
package com.qq.e.comm.plugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.qq.e.comm.plugin.AdPage;
import com.qq.e.comm.plugin.web.event.JsEvent;
import com.qq.e.comm.plugin.web.handler.JsHandler;
import com.qq.e.comm.plugin.web.handler.LoadJsHandler;
import com.qq.e.comm.plugin.web.handler.OrientationJsHandler;
import com.qq.e.comm.plugin.web.handler.PopupJsHandler;
import com.qq.e.comm.plugin.web.handler.ResizeJsHandler;
import com.qq.e.comm.plugin.web.lifecycle.ADLifeEvent;
import com.qq.e.comm.plugin.web.lifecycle.ADLifeEventListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdWebViewTest {
    /**
     * Each list collects, in arrival order, the events given to one of the two listeners, so
     * comparing them shows both listeners get the same events in the same order.
     */
    private final List<ADLifeEvent> first = new ArrayList<ADLifeEvent>();
    private final List<ADLifeEvent> second = new ArrayList<ADLifeEvent>();
    private Activity activity;
    private AdWebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new AdWebView(activity, null);
        webView.init();
        webView.addADLifeEventListener(record(first));
        webView.addADLifeEventListener(record(second));
        webView.setJsHandlers(Arrays.<JsHandler>asList(LoadJsHandler.getInstance(), ResizeJsHandler.getInstance(),
                OrientationJsHandler.getInstance(), PopupJsHandler.getInstance()));
    }

    /**
     * Returns a listener that appends each event to the given list; JUnit makes a new test
     * instance per test, so the lists start empty every time.
     */
    private static ADLifeEventListener record(final List<ADLifeEvent> events) {
        return new ADLifeEventListener() {
            @Override
            public void onADLifeEvent(ADLifeEvent event) {
                events.add(event);
            }
        };
    }

    @Test
    public void pageMessagesReachTheirHandlerOnTheMainThreadAndEveryListener() {
        JsBridge bridge = webView.getJsBridge();
        // invoke is expected to queue the work for the main thread rather than run it now, which
        // is why nothing has been recorded yet.
        bridge.invoke("load", "{\"success\":false,\"errorCode\":501}");
        assertTrue("runs only when the main thread gets to it", first.isEmpty());
        // After send, both the queued failure and this success are expected to have run, failure
        // first: first holds [ADLoadFail with errorCode 501, ADLoadSucc with fullScreen true].
        AdPage.send(webView, "load", "{\"success\":true,\"fullScreen\":true}");
        assertEquals(2, first.size());
        assertEquals(ADLifeEvent.Type.ADLoadFail, first.get(0).getType());
        assertEquals(501, first.get(0).getParams().optInt("errorCode"));
        // Index 1 of the second list matching the success shows the second listener saw the same
        // two events in the same order.
        assertEquals(ADLifeEvent.Type.ADLoadSucc, second.get(1).getType());
        assertTrue(second.get(1).getParams().optBoolean("fullScreen"));

        // Neither a name with no handler nor a body that is not valid JSON may add an event, so
        // the count stays at 2.
        AdPage.send(webView, "unknown", "{}");
        AdPage.send(webView, "load", "{not json");
        assertEquals(2, first.size());
    }

    @Test
    public void pageFailingToLoadGivesResourceLoadFail() {
        // Error -2 with a description and URL still gives a ResourceLoadFail with empty params, so
        // none of those values reaches the listeners.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "https://static.example/");
        assertEquals(ADLifeEvent.Type.ResourceLoadFail, first.get(0).getType());
        assertEquals(0, first.get(0).getParams().length());
    }

    @Test
    public void dispatchEventHandsNameAndParamsToThePage() throws Exception {
        webView.getJsBridge().dispatchEvent(new JsEvent("expandAd", new JSONObject().put("w", 3)));
        // The window.onAdEvent&& guard short-circuits, so a page without that function gets no
        // script error; params appear as JSON text.
        assertEquals("window.onAdEvent&&window.onAdEvent(\"expandAd\",{\"w\":3})", shadowOf(webView).getLastEvaluatedJavascript());
        // Null params are written as an empty object, {}.
        webView.getJsBridge().dispatchEvent(new JsEvent("expandAd", null));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().endsWith("(\"expandAd\",{})"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pageResizesTheViewTurnsTheActivityAndShowsMessages() {
        // Under xhdpi the density is 2, so 300 by 250 from the page becomes 600 by 500 pixels on
        // the layout params.
        AdPage.send(webView, "resize", "{\"width\":300,\"height\":250}");
        assertEquals(600, webView.getLayoutParams().width);
        assertEquals(500, webView.getLayoutParams().height);

        // The orientation is sent as the platform's integer constant and applied to the activity
        // that hosts the view.
        AdPage.send(webView, "orientation", "{\"orientation\":" + ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE + "}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        AdPage.send(webView, "popup", "{\"message\":\"Thanks\"}");
        assertEquals("Thanks", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void registryGivesEachObjectItsOwnId() {
        // The registry is one shared instance across tests, so only relations between ids are
        // checked, never fixed values.
        ObjectRegistry registry = ObjectRegistry.getInstance();
        Object a = new Object();
        Object b = new Object();
        int idA = registry.register(a);
        int idB = registry.register(b);
        assertNotEquals(idA, idB);
        assertSame(a, registry.get(idA));
        // remove hands back the object it drops, after which get for that id gives null; an id
        // never issued, such as -1, also gives null.
        assertSame(b, registry.remove(idB));
        assertNull(registry.get(idB));
        assertNull(registry.remove(-1));
    }
}
