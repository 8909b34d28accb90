/*
 * Robolectric tests of the app wall ad. They cover the page preloaded at construction, the Intent
 * extras show passes to the ad Activity, how that Activity presents and loads the page, how page
 * failures and a close end the wall, and downloads without confirmation. Listener callbacks are
 * kept as strings in events, and setUp builds a fresh Activity, manager and wall for each test.
 */
package com.qq.e.comm.plugin.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.qq.e.ads.AdActivity;
import com.qq.e.ads.appwall.GridAPPWallListener;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.AdPage;
import com.qq.e.comm.plugin.web.AdWebView;
import com.qq.e.comm.plugin.web.ObjectRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridAppWallAdTest {
    /**
     * Callbacks in arrival order, such as present followed by noAD 501, so a test can assert the
     * whole sequence at once.
     */
    private final List<String> events = new ArrayList<String>();
    private Activity activity;
    private GridAppWallAd wall;

    /** Keeps the URL that any web view loaded last, the preloading one included. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static so a test can read it without reaching a shadow instance. A web view that the
         * wall creates for preloading still leaves its URL here.
         */
        static String lastUrl;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Calls the stock shadow first, so getLastLoadedUrl still works for the other checks.
            super.loadUrl(url);
            lastUrl = url;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GDTADManager.getInstance().initWith(activity, "1000001");
        wall = new GridAppWallAd(activity, "1000001", "wall-pos");
        wall.setAdListener(new GridAPPWallListener() {
            @Override
            public void onADPresent() {
                events.add("present");
            }

            @Override
            public void onADDismissed() {
                events.add("dismissed");
            }

            @Override
            public void onNoAD(int errorCode) {
                events.add("noAD " + errorCode);
            }
        });
    }

    /**
     * show only records an Intent. Building AdActivity from it with setup runs create, start and
     * resume, so the wall's delegate takes over the screen.
     */
    private ActivityController<AdActivity> launch() {
        wall.show();
        return Robolectric.buildActivity(AdActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    private static AdWebView pageOf(ActivityController<AdActivity> wallActivity) throws Exception {
        // The wall's web view sits in the AdActivity's delegate field, so it is fetched in two
        // reflective steps.
        return AdPage.webViewOf(AdPage.field(wallActivity.get(), "delegate"));
    }

    @Test
    @Config(shadows = RecordingWebView.class)
    public void constructionPreloadsTheWallPage() {
        // No show call is needed: the preload URL ending in cacheOnly=true was recorded while
        // setUp constructed the wall.
        assertEquals("https://static.example/mob/sdk/v2/android01/grid.html#cacheOnly=true", RecordingWebView.lastUrl);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void showStartsTheAdActivityWithTheWallsExtras() {
        // xhdpi means density 2. The pixel offsets 100 and 50 are expected in the extras as 50 and
        // 25, so the offsets are divided by density.
        wall.showRelativeTo(100, 50);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.qq.e.ads.AdActivity", intent.getComponent().getClassName());
        assertEquals("1000001", intent.getStringExtra("appid"));
        assertEquals("gridAppWall", intent.getStringExtra("gdt_activity_delegate_name"));
        // The listener travels as an ObjectRegistry ID, so that exact object must come back from
        // the registry.
        assertSame(wall.getAdListener(), ObjectRegistry.getInstance().get(intent.getIntExtra("adlistenerid", -1)));
        assertEquals("wall-pos", intent.getStringExtra("posid"));
        assertEquals(50, intent.getIntExtra("extendPositionX", -1));
        assertEquals(25, intent.getIntExtra("extendPositionY", -1));
        // A second wall with the same app and position must still get a different adthreadid.
        new GridAppWallAd(activity, "1000001", "wall-pos").show();
        assertNotEquals(intent.getStringExtra("adthreadid"), shadowOf(activity).getNextStartedActivity().getStringExtra("adthreadid"));
    }

    @Test
    public void theActivityShowsTheWallAndLoadsItOnce() throws Exception {
        ActivityController<AdActivity> wallActivity = launch();
        AdWebView page = pageOf(wallActivity);
        // The wall Activity is locked to portrait, its content view holds the page as the first
        // child, and the page is loaded with the position ID and zero offsets because show was
        // given none.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, wallActivity.get().getRequestedOrientation());
        assertSame(page, ((ViewGroup) wallActivity.get().findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("https://static.example/mob/sdk/v2/android01/grid.html#posid=wall-pos&ex=0&ey=0", shadowOf(page).getLastLoadedUrl());
        // Pausing and resuming must not report present again; exactly one present is expected.
        wallActivity.pause().resume();
        assertEquals(Arrays.asList("present"), events);
    }

    @Test
    public void pageFailuresAndCloseEndTheWall() throws Exception {
        ActivityController<AdActivity> wallActivity = launch();
        AdWebView page = pageOf(wallActivity);
        // Two failed loads give noAD 501 and, with no errorCode, noAD 603, but neither finishes
        // the Activity. Only the WebView error, reported as noAD 405, finishes it.
        AdPage.send(page, "load", "{\"success\":false,\"errorCode\":501}");
        AdPage.send(page, "load", "{\"success\":false}");
        assertFalse(wallActivity.get().isFinishing());
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "host lookup", "https://static.example/");
        assertTrue(wallActivity.get().isFinishing());
        // Destroying the finished Activity delivers dismissed as the last event.
        wallActivity.pause().stop().destroy();
        assertEquals(Arrays.asList("present", "noAD 501", "noAD 603", "noAD 405", "dismissed"), events);

        // A fresh launch checks that a page close on its own finishes the Activity.
        ActivityController<AdActivity> closed = launch();
        AdPage.send(pageOf(closed), "close", "{}");
        assertTrue(closed.get().isFinishing());
    }

    @Test
    public void noConfirmPolicyDownloadsAtOnce() throws Exception {
        // With NOConfirm no dialog may appear, and the request is queued at once. The first queued
        // request must carry the page's url.
        wall.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        AdPage.send(pageOf(launch()), "download", "{\"url\":\"https://example.com/app.apk\"}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        assertEquals("https://example.com/app.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }
}
