/*
 * Robolectric tests of the interstitial ad. They cover the event codes for page load results,
 * showing the page in the popup Activity only once, showing from a given Activity, forwarding
 * exposure, click and action, closing and cleanup, the order of destroy calls, and download
 * confirmation. setUp resets the shown flag, creates and loads an ad, and keeps its web view as
 * page. Each event is recorded as its type followed by its params, such as 1[501].
 */
package com.qq.e.comm.plugin.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;

import com.qq.e.ads.AdActivity;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private final List<String> events = new ArrayList<String>();
    private Activity activity;
    private InterstitialAd ad;
    private AdWebView page;

    @Before
    public void setUp() throws Exception {
        // The static flag is reset so that each test starts with no ad marked as shown.
        InterstitialAd.shown = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GDTADManager.getInstance().initWith(activity, "1000001");
        ad = new InterstitialAd(activity, "1000001", "interstitial-pos");
        ad.setAdListener(new ADListener() {
            @Override
            public void onADEvent(ADEvent event) {
                events.add(event.getType() + Arrays.toString(event.getParas()));
            }
        });
        // The web view exists only after loadAd, so page is read after this call.
        ad.loadAd();
        page = AdPage.webViewOf(ad);
    }

    private ActivityController<AdActivity> showPopup() {
        ad.show();
        // show only records the Intent; building AdActivity from it with setup runs the popup
        // delegate.
        return Robolectric.buildActivity(AdActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    @Test
    public void loadGivesReceivedOrNoAdWithTheErrorCode() throws Exception {
        // The URL carries the position ID and further parameters in its fragment and ends in a
        // random value, so only a contains check is made.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("#posId=interstitial-pos&conn=2&apil=35&random="));
        AdPage.send(page, "load", "{\"success\":true}");
        AdPage.send(page, "show", "{}");
        // A successful load gives 2[], the show message adds no event, a WebView error gives
        // 1[405], and a load with no errorCode gives 1[603]. After that failure the ad has dropped
        // its web view, so loadAd must build a new one before the 501 case.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "host lookup", "https://static.example/");
        AdPage.send(page, "load", "{\"success\":false}");
        assertNull(AdPage.webViewOf(ad));
        ad.loadAd();
        AdPage.send(AdPage.webViewOf(ad), "load", "{\"success\":false,\"errorCode\":501}");
        assertEquals(Arrays.asList("2[]", "1[405]", "1[603]", "1[501]"), events);
    }

    @Test
    public void showLocksTheActivityAndPutsThePageInThePopupOnce() {
        AdActivity popup = showPopup().get();
        // Showing locks the launching Activity to portrait, moves page into a ScrollView inside
        // the popup Activity, and sends the page an expandAd event.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(page.getParent() instanceof ScrollView);
        assertSame(popup, ((View) page.getParent()).getContext());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("(\"expandAd\","));
        // A second show must neither start another Activity nor repeat the 4[] event.
        ad.show();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("4[]"), events);
    }

    @Test
    public void showAsPopupWindowShowsInTheGivenActivity() {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // showAsPopupWindown launches from the Activity it is given, not the one the ad was built
        // with, and passes the same web view by registry ID.
        ad.showAsPopupWindown(other);
        Intent intent = shadowOf(other).getNextStartedActivity();
        assertEquals(InterstitialPopup.DELEGATE_NAME, intent.getStringExtra("gdt_activity_delegate_name"));
        assertSame(page, ObjectRegistry.getInstance().get(intent.getIntExtra("webviewid", -1)));
        assertEquals(Arrays.asList("4[]"), events);
    }

    @Test
    public void exposureClickAndActionReachTheListener() {
        showPopup();
        AdPage.send(page, "exposure", "{}");
        AdPage.send(page, "click", "{}");
        AdPage.send(page, "action", "{\"url\":\"https://example.com/app\"}");
        // The action message's ACTION_VIEW Intent is started on the ad's Activity. After 4[], the
        // events are expected as 3[], 5[] and 6[], in message order.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/app", browser.getDataString());
        assertEquals(Arrays.asList("4[]", "3[]", "5[]", "6[]"), events);
    }

    @Test
    public void pageCloseEndsThePopupAndRestoresTheActivity() {
        ad.show();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Keeps the Intent so its registry IDs can still be checked after the popup is gone.
        ActivityController<AdActivity> popup = Robolectric.buildActivity(AdActivity.class, intent).setup();
        AdPage.send(page, "close", "{}");
        assertTrue(popup.get().isFinishing());
        // Destroying the popup gives 7[], returns the launching Activity to unspecified
        // orientation, and removes all three registry entries.
        popup.pause().stop().destroy();
        assertEquals(Arrays.asList("4[]", "7[]"), events);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        for (String id : new String[]{"contexid", "webviewid", "listenerid"}) {
            assertNull(ObjectRegistry.getInstance().get(intent.getIntExtra(id, -1)));
        }
    }

    @Test
    public void destroyReleasesOnlyAfterTheClose() throws Exception {
        ActivityController<AdActivity> popup = showPopup();
        // A destory while the popup is open is refused. The web view stays, and a log line is
        // written under the gdt_mob_log tag.
        ad.destory();
        assertSame(page, AdPage.webViewOf(ad));
        assertTrue(ShadowLog.getLogsForTag("gdt_mob_log").stream().anyMatch(log -> log.msg.equals("should call close before destory")));
        // Once closePopupWindow has finished the popup and the popup is destroyed, a second
        // destory releases the web view.
        ad.closePopupWindow();
        assertTrue(popup.get().isFinishing());
        popup.pause().stop().destroy();
        ad.destory();
        assertNull(AdPage.webViewOf(ad));
    }

    @Test
    public void confirmPolicyAsksBeforeTheDownload() {
        ad.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Confirm);
        // With Confirm set, nothing is queued until the dialog's positive button is clicked. The
        // main looper is idled after the click so that any posted work runs before the check.
        AdPage.send(page, "download", "{\"url\":\"https://example.com/app.apk\"}");
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        assertEquals(0, shadowOf(downloads).getRequestCount());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/app.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }
}
