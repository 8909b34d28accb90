/*
 * Runs the activity that hosts the interstitial's web view once it is shown. onBeforeCreate reads
 * three registry IDs from the intent, resolves the InterstitialAdRef and the AdWebView, and sets a
 * dialog theme, a transparent background and portrait orientation. onAfterCreate detaches the web
 * view from its current parent, wraps it in a ScrollView as the content view and registers this
 * object as a close listener. onDestroy removes the three registry entries, marks the ad closed,
 * clears InterstitialAd.shown, restores the saved orientations, sends event 7 and destroys the
 * ad's web view.
 */
package com.qq.e.comm.plugin.interstitial;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.pi.ACTD;
import com.qq.e.comm.plugin.web.AdWebView;
import com.qq.e.comm.plugin.web.ObjectRegistry;
import com.qq.e.comm.plugin.web.listener.CloseListener;
import com.qq.e.comm.util.GDTLogger;

/**
 * 此Delegate类负责完成插屏展示的较为复杂的逻辑，并提供集中管理。
 * <p>
 * 
 */

public final class InterstitialPopupDelegate implements ACTD, CloseListener {

    /**
     * The IDs default to -1 when the extra is missing. They are looked up with get, not remove, so
     * the objects stay registered until onDestroy removes all three.
     */
    private int webViewId;
    private int contextId;

    private int listenerId;
    private Activity activity;
    private AdWebView webView;
    private InterstitialAd.InterstitialAdRef adHolder;

    public InterstitialPopupDelegate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final String getName() {
        // This name is also the key used to remove the listener in onDestroy.
        return "interstitialcloseListener";
    }

    @Override
    public final void onAfterCreate(Bundle bundle) {
        // If no web view was resolved from the registry, no content view is set.
        if (webView != null) {
            webView.addCloseListener(this);

            // A view can have only one parent, and adding an attached view throws
            // IllegalStateException, so it is detached first.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }

            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            ScrollView scrollView = new ScrollView(activity);
            activity.setContentView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            scrollView.addView(webView);

        }

    }

    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onBeforeCreate(Bundle bundle) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.contextId = this.activity.getIntent().getIntExtra("contexid", -1);
        this.listenerId = this.activity.getIntent().getIntExtra("listenerid", -1);
        Object object = ObjectRegistry.getInstance().get(listenerId);
        if (object != null && object instanceof InterstitialAd.InterstitialAdRef) {
            this.adHolder = (InterstitialAd.InterstitialAdRef) object;
        }
        this.webViewId = activity.getIntent().getIntExtra("webviewid", -1);
        Object webviewObject = ObjectRegistry.getInstance().get(webViewId);
        if (webviewObject != null && webviewObject instanceof AdWebView) {
            this.webView = (AdWebView) webviewObject;
        }
        // The theme is set here because setContentView runs later, in onAfterCreate.
        activity.setTheme(android.R.style.Theme_Dialog);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Only from API 11; touching outside the dialog then does not finish the activity.
            activity.setFinishOnTouchOutside(false);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public final void onDestroy() {
        ObjectRegistry.getInstance().remove(webViewId);
        ObjectRegistry.getInstance().remove(contextId);
        ObjectRegistry.getInstance().remove(listenerId);
        if (null != this.webView) {
            this.webView.removeCloseListener(getName());
        }
        if (adHolder != null) {
            InterstitialAd ad = adHolder.getInterstitialAd();
            GDTLogger.d("OnIntertitialAD.onADClose");
            ad.closed = true;
            InterstitialAd.shown = false;
            // 恢复原来Activity的方向。
            if (ad.activityOrientationMap.size() > 1) {
                GDTLogger.report("HoldingActivityOrientationMap is holding More than one entry");
            }
            for (Activity heldActivity : ad.activityOrientationMap.keySet()) {
                heldActivity.setRequestedOrientation(ad.activityOrientationMap.get(heldActivity));
            }
            ad.activityOrientationMap.clear();
            if (ad.adListener != null) {
                ad.adListener.onADEvent(new ADEvent(7));
            }
            // This sets the ad's web view to null, so the next loadAd builds a new one.
            ad.destroyWebView();
        }
        // Resets this hosting activity's own portrait lock, separately from the host activities
        // restored above.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onStop() {
    }

}
