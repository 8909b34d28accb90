/*
 * Moves an interstitial's web view into the host's ad Activity. prepare must run before show: it
 * stores the launching Activity, the web view and the ad reference in ObjectRegistry. show then
 * passes the three IDs and the delegate name as Intent extras, so InterstitialPopupDelegate can
 * fetch them. dismiss finishes whichever Activity the web view now resolves to.
 */
package com.qq.e.comm.plugin.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.qq.e.comm.plugin.common.AdUtils;
import com.qq.e.comm.plugin.web.AdWebView;
import com.qq.e.comm.plugin.web.ObjectRegistry;

/**
 * 在宿主的广告Activity中以{@link InterstitialPopupDelegate}展示插屏广告的WebView
 */
public final class InterstitialPopup {
    public static final String DELEGATE_NAME = "interstitialPopup";
    private final Activity activity;
    private final AdWebView webView;
    private final InterstitialAd.InterstitialAdRef adRef;
    private int contextId;
    private int webViewId;
    private int listenerId;

    public InterstitialPopup(Activity activity, AdWebView webView, boolean fromRight, InterstitialAd.InterstitialAdRef adRef) {
        this.activity = activity;
        this.webView = webView;
        this.adRef = adRef;
    }

    /**
     * 登记InterstitialPopupDelegate要取回的对象
     */
    public void prepare() {
        contextId = ObjectRegistry.getInstance().register(activity);
        webViewId = ObjectRegistry.getInstance().register(webView);
        listenerId = ObjectRegistry.getInstance().register(adRef);
    }

    /**
     * Sizes the web view before the launch. If prepare was never called, the three IDs stay 0,
     * which ObjectRegistry never issues, so the delegate would find nothing.
     */
    public void show(int width, int height) {
        webView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        Intent intent = new Intent();
        intent.setClassName(activity, AdUtils.getActivityClassName());
        intent.putExtra("gdt_activity_delegate_name", DELEGATE_NAME);
        intent.putExtra("contexid", contextId);
        intent.putExtra("webviewid", webViewId);
        intent.putExtra("listenerid", listenerId);
        activity.startActivity(intent);
    }

    /**
     * 结束展示WebView的Activity，其Delegate随后通知广告关闭
     */
    public void dismiss() {
        Activity popupActivity = webView.getActivity();
        // Skips the finish when the web view has no Activity or still resolves to the launching
        // Activity, so the host's own screen is not closed.
        if (popupActivity != null && popupActivity != activity) {
            popupActivity.finish();
        }
    }
}
