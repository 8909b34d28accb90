/*
 * A Robolectric walk-through of both ad flows, driven as a host would drive them, printing every
 * callback. The interstitial is loaded and gets load and show messages. show then starts the ad
 * Activity, which is built from the started Intent before the exposure, click, action and close
 * messages are sent. The app wall is shown, its Activity built, and a failed load and a close are
 * sent. Each ad Activity is taken through pause, stop and destroy so its teardown callbacks run.
 */
package com.qq.e.comm.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.qq.e.ads.AdActivity;
import com.qq.e.ads.appwall.GridAPPWallListener;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.appwall.GridAppWallAd;
import com.qq.e.comm.plugin.interstitial.InterstitialAd;
import com.qq.e.comm.plugin.web.AdWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The start: does the host's part for an interstitial ad and an app wall, and prints each callback that the host gets.
 * The ad page's messages are played by {@link AdPage}. Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialises the manager with the app ID before any ad exists; DownloadJsHandler later
        // reads its settings from this manager.
        GDTADManager.getInstance().initWith(app, "1000001");

        InterstitialAd interstitial = new InterstitialAd(app, "1000001", "interstitial-pos");
        interstitial.setAdListener(new ADListener() {
            @Override
            public void onADEvent(ADEvent event) {
                System.out.println("interstitial onADEvent " + event.getType() + " " + Arrays.toString(event.getParas()));
            }
        });
        interstitial.loadAd();
        // Reads the ad's private webView field by reflection, so page messages can be sent
        // straight to its bridge.
        AdWebView page = AdPage.webViewOf(interstitial);
        System.out.println("interstitial page " + shadowOf(page).getLastLoadedUrl());
        AdPage.send(page, "load", "{\"success\":true,\"fullScreen\":false}");
        AdPage.send(page, "show", "{}");
        // Under Robolectric, show only records the started Intent. The next line builds AdActivity
        // from that Intent, so the popup delegate really runs.
        interstitial.show();
        ActivityController<AdActivity> popup = Robolectric.buildActivity(AdActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        AdPage.send(page, "exposure", "{}");
        AdPage.send(page, "click", "{}");
        AdPage.send(page, "action", "{\"url\":\"https://example.com/landing\"}");
        // The action message started an ACTION_VIEW Intent on the app Activity; its data is the
        // landing url sent above.
        System.out.println("host opens " + shadowOf(app).getNextStartedActivity().getData());
        AdPage.send(page, "close", "{}");
        popup.pause().stop().destroy();
        // Called only after the popup Activity is destroyed, because InterstitialAdTest shows that
        // an earlier call is refused with a log line.
        interstitial.destory();

        GridAppWallAd wall = new GridAppWallAd(app, "1000001", "wall-pos");
        wall.setAdListener(new GridAPPWallListener() {
            @Override
            public void onADPresent() {
                System.out.println("app wall onADPresent");
            }

            @Override
            public void onADDismissed() {
                System.out.println("app wall onADDismissed");
            }

            @Override
            public void onNoAD(int errorCode) {
                System.out.println("app wall onNoAD " + errorCode);
            }
        });
        wall.show();
        ActivityController<AdActivity> wallActivity = Robolectric.buildActivity(AdActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The wall's web view belongs to the Activity's delegate field, so it is reached in two
        // reflective steps.
        AdWebView wallPage = AdPage.webViewOf(AdPage.field(wallActivity.get(), "delegate"));
        System.out.println("app wall page " + shadowOf(wallPage).getLastLoadedUrl());
        // A failed load with errorCode 501 should print onNoAD 501. The close that follows should
        // finish the Activity, and destroy then prints onADDismissed.
        AdPage.send(wallPage, "load", "{\"success\":false,\"errorCode\":501}");
        AdPage.send(wallPage, "close", "{}");
        wallActivity.pause().stop().destroy();
    }
}
