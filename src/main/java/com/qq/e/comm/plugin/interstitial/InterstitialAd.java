/*
 * Manages one interstitial ad backed by an AdWebView. loadAd loads the interstitial page, and the
 * web view's lifecycle events set the fullScreen flag and are forwarded to the ADListener as
 * numbered ADEvents. doShow locks the host activity's orientation, rotates the web view in the
 * full-screen landscape case and hands it to an InterstitialPopup together with an
 * InterstitialAdRef. When the popup's activity is destroyed, InterstitialPopupDelegate.onDestroy
 * sets closed, clears the static shown flag, restores the orientations saved in
 * activityOrientationMap and destroys the web view. The host activity is held only weakly, so the
 * no-argument show methods fail once it has been collected.
 */
package com.qq.e.comm.plugin.interstitial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.IADI;
import com.qq.e.comm.plugin.common.ADType;
import com.qq.e.comm.plugin.common.AdUtils;
import com.qq.e.comm.plugin.util.AdThreadIdBuilder;
import com.qq.e.comm.plugin.web.AdInfoProvider;
import com.qq.e.comm.plugin.web.AdWebView;
import com.qq.e.comm.plugin.web.lifecycle.ADLifeEvent;
import com.qq.e.comm.plugin.web.lifecycle.ADLifeEventListener;
import com.qq.e.comm.plugin.web.event.JsEvent;
import com.qq.e.comm.plugin.web.handler.ActionJsHandler;
import com.qq.e.comm.plugin.web.handler.ClickJsHandler;
import com.qq.e.comm.plugin.web.handler.CloseJsHandler;
import com.qq.e.comm.plugin.web.handler.DownloadJsHandler;
import com.qq.e.comm.plugin.web.handler.ExposureJsHandler;
import com.qq.e.comm.plugin.web.handler.JsHandler;
import com.qq.e.comm.plugin.web.handler.LoadJsHandler;
import com.qq.e.comm.plugin.web.handler.OrientationJsHandler;
import com.qq.e.comm.plugin.web.handler.PopupJsHandler;
import com.qq.e.comm.plugin.web.handler.ResizeJsHandler;
import com.qq.e.comm.plugin.web.handler.ShowJsHandler;
import com.qq.e.comm.util.GDTLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 插屏广告管理类实现
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public final class InterstitialAd implements IADI, ADLifeEventListener, AdInfoProvider {
    /**
     * Requested orientations that count as unlocked. Only when the activity requests one of these
     * does doShow lock the current orientation and save the original for restoring.
     */
    @SuppressLint("InlinedApi")
    private static final Set<Integer> SUPPORTED_ORIENTATIONS = Collections.unmodifiableSet(new HashSet<Integer>(Arrays.asList(
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, ActivityInfo.SCREEN_ORIENTATION_USER, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR, ActivityInfo.SCREEN_ORIENTATION_FULL_USER)));
    /**
     * Package-private so that InterstitialPopupDelegate can send the close event through it.
     */
    ADListener adListener;
    private AdWebView webView;
    private InterstitialPopup expandedView;
    private boolean fullScreen;
    /**
     * The popup gets this single reference instead of the ad itself, and reaches the ad only
     * through getInterstitialAd.
     */
    private final InterstitialAdRef interstitialRef = new InterstitialAdRef();
    private final String posId;
    private final String adThreadId;
    private WeakReference<Activity> activityRef;
    /**
     * Set only by destory. Afterwards, loadAd and doShow return early through
     * AdUtils.checkDestroyed.
     */
    private boolean destroyed = false;

    /**
     * Set to true by InterstitialPopupDelegate.onDestroy; destory refuses to release the web view
     * until then.
     */
    boolean closed = false;

    /**
     * Maps the host activity to the orientation it requested before doShow locked it. The keys are
     * weak, and the delegate restores every entry and then clears the map.
     */
    Map<Activity, Integer> activityOrientationMap = new WeakHashMap<Activity, Integer>(1);

    /**
     * 插屏广告类构造函数
     * 
     * @param activity
     *            插屏广告的Activity容器，被系统回收后将不能通过show()展示插屏广告
     * @param appId
     *            插屏广告的appId，不能为null或空
     * @param posId
     *            插屏广告位ID，不能为null或空
     */
    public InterstitialAd(Activity activity, String appId, String posId) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.posId = posId;
        this.adThreadId = AdThreadIdBuilder.build(appId, posId, GDTADManager.getInstance().getDeviceStatus().getDid());
        initWebView(activity);
    }

    /**
     * Also called from loadAd to rebuild the view after destroyWebView has set it to null.
     */
    private void initWebView(Context activity) {
        webView = new AdWebView(activity, this);
        webView.init();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addADLifeEventListener(this);
        List<JsHandler> handlers = new ArrayList<JsHandler>();
        handlers.add(ActionJsHandler.getInstance());
        handlers.add(PopupJsHandler.getInstance());
        handlers.add(OrientationJsHandler.getInstance());
        handlers.add(ShowJsHandler.getInstance());
        handlers.add(CloseJsHandler.getInstance());
        handlers.add(ResizeJsHandler.getInstance());
        handlers.add(DownloadJsHandler.getInstance());
        handlers.add(LoadJsHandler.getInstance());
        handlers.add(ClickJsHandler.getInstance());
        handlers.add(ExposureJsHandler.getInstance());
        webView.setJsHandlers(handlers);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Does nothing below API 11. In landscape, the view becomes a square with the original height
     * as its side, is rotated by -90 degrees and is moved by width minus height. For example, with
     * 1080 by 1920 params it becomes 1920 by 1920 with y set to -840. The portrait branch undoes
     * the rotation and the offset.
     */
    @SuppressLint("NewApi")
    private void adjustLayout(final ViewGroup.LayoutParams originLP, boolean landscape) {
        if (landscape) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.setLayoutParams(new ViewGroup.LayoutParams(originLP.height, originLP.height));
                webView.setRotation(-90);
                webView.setY(originLP.width - originLP.height);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.setY(0);
                webView.setRotation(0);
            }
        }
    }

    /**
     * fromRight is true for show and false for showAsPopupWindown. The static shown flag is
     * checked first, so while any instance is on screen, no instance can show.
     */
    private void doShow(boolean fromRight, Activity activityForShow) {
        if (shown) {
            return;
        }

        if (AdUtils.checkDestroyed(destroyed)) {
            return;
        }
        if (activityForShow == null) {
            GDTLogger.e("Activity param for doshow Method should not be null");
            return;
        }

        try {
            ViewGroup.LayoutParams originLP = webView.getLayoutParams();
            int orientation = 0, rotation = 0;
            int originalOrientation = activityForShow.getRequestedOrientation();
            // Landscape with rotation 180 or 270 maps to reverse landscape, and portrait with
            // rotation 180 or 90 maps to reverse portrait. Every other case maps to the plain
            // orientation. For example, portrait with rotation 90 requests reverse portrait.
            if (SUPPORTED_ORIENTATIONS.contains(originalOrientation)) { // 方向未锁定时，展示期间锁定为当前方向
                orientation = activityForShow.getResources().getConfiguration().orientation; // 得到当前屏幕的方向
                rotation = activityForShow.getWindowManager().getDefaultDisplay().getRotation();
                GDTLogger.d(new StringBuilder().append("config ORIENTATION=").append(orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "patr")
                        .append(" \t rotation:").append(rotation).toString());
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (supportsOrientationSwitch() && (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270)) {
                        activityForShow.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else {
                        activityForShow.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else {
                    // 竖屏时只区分反向竖屏和正常竖屏
                    if (supportsOrientationSwitch() && (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_90)) {
                        activityForShow.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    } else {
                        activityForShow.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                // The original is saved only when this method changed it, so the delegate restores
                // only locks set here.
                this.activityOrientationMap.put(activityForShow, originalOrientation);
            }

            // This reads back the requested orientation, so an app that had already locked
            // landscape also gets the rotated full-screen layout. In that case the popup gets
            // height and width swapped.
            int showInOrientation = activityForShow.getRequestedOrientation();
            if (fullScreen && (ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == showInOrientation || showInOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) { // landscape
                adjustLayout(originLP, true);
                expandedView = new InterstitialPopup(activityForShow, webView, fromRight, interstitialRef);
                expandedView.prepare();
                expandedView.show(originLP.height, originLP.width);
            } else {
                adjustLayout(originLP, false);
                expandedView = new InterstitialPopup(activityForShow, webView, fromRight, interstitialRef);
                expandedView.prepare();
                expandedView.show(originLP.width, originLP.height);
            }
            // The page receives the expandAd event through the JavaScript bridge only after the
            // popup has been shown.
            webView.getJsBridge().dispatchEvent(new JsEvent("expandAd", null));
            shown = true;
        } catch (Throwable e) {
            // Any failure while laying out or showing leaves shown false, so a later call can try
            // again.
            shown = false;
            Log.e("gdt_mob_log", "UNKNOWN Exception", e);
        }
        if (shown) {
            try {
                if (adListener != null) {
                    // Event 4 is sent only after a successful show, and any exception from the
                    // listener is swallowed.
                    adListener.onADEvent(new ADEvent(4));
                }
            } catch (Throwable e) {
                // ignored
            }
        }

    }

    private void closePopup() {
        // The popup is dismissed but expandedView keeps its reference until the next doShow
        // replaces it.
        if (expandedView != null) {
            expandedView.dismiss();
        }
    }

    /**
     * Called when the load fails and from the delegate after close. Afterwards, loadAd rebuilds
     * the view while the activity is still alive.
     */
    final void destroyWebView() {
        if (webView != null) {
            webView.release();
            webView = null;
        }
    }

    private static boolean supportsOrientationSwitch() {
        // True from API 9, the level that has the reverse orientation constants used in doShow.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO;
    }

    @Override
    public final ADType getType() {
        return ADType.INTERSTITIAL;
    }

    @Override
    public final void onADLifeEvent(ADLifeEvent event) {

        GDTLogger.d("Intersitial ADLifeEvent:" + event.getType());
        // ADLoadSucc reads fullScreen from the params, false by default, and doShow uses it for
        // layout. A resource failure reports 405 and keeps the web view. A load failure reports
        // the page's errorCode, or 603 when missing, and destroys the web view.
        switch (event.getType()) {
            case ADLoadSucc :
                fullScreen = event.getParams().optBoolean("fullScreen", false);
                return;
            case ResourceLoadFail :
                if (this.adListener != null) {
                    this.adListener.onADEvent(new ADEvent(1, new Object[]{405}));
                }
                return;
            case ADLoadFail :
                if (this.adListener != null) {
                    this.adListener.onADEvent(new ADEvent(1, new Object[]{event.getParams().optInt("errorCode", 603)}));
                }
                destroyWebView();
                return;
            case ADReady :
                if (this.adListener != null) {
                    this.adListener.onADEvent(new ADEvent(2));// onADReceive
                }
                return;
            case PopupClosed :
                closePopup();
                return;
            case Exposured :
                if (this.adListener != null) {
                    this.adListener.onADEvent(new ADEvent(3)); // onADExposure
                }
                return;
            case Clicked :
                if (this.adListener != null) {
                    this.adListener.onADEvent(new ADEvent(5)); // onADClicked
                }
                return;
            case ADLeftApplication :
                try {
                    if (this.adListener != null) {
                        this.adListener.onADEvent(new ADEvent(6)); // onADLeaveApplication
                    }
                } catch (Throwable e) {
                    // ignore
                }
                return;
        }
    }

    /**
     * 获取流程id
     * 
     * @see com.qq.e.comm.plugin.web.AdInfoProvider#getAdThreadId()
     */
    @Override
    public final String getAdThreadId() {
        return adThreadId;
    }

    /**
     * 获取广告位ID
     * 
     * @see com.qq.e.comm.plugin.web.AdInfoProvider#getPosId()
     */
    @Override
    public final String getPosId() {
        return posId;
    }

    /**
     * 插屏广告关闭接口，请在{@link InterstitialAd#destory()}方法调用前手动调用此接口
     */
    public final void closePopupWindow() {
        // This only dismisses the popup; closed becomes true only when
        // InterstitialPopupDelegate.onDestroy runs.
        closePopup();
    }

    /**
     * Static, so one flag is shared by every InterstitialAd. doShow sets it to true and
     * InterstitialPopupDelegate.onDestroy sets it back to false.
     */
    static boolean shown = false;

    /**
     * 
     * 插屏广告引用清除接口，需在插屏广告关闭后调用
     */
    public final void destory() {
        // When the web view is already null, as after the delegate's close handling or a load
        // failure, nothing changes and destroyed stays false.
        if (webView != null) {
            boolean okToDestroy = true;
            if (!closed) {
                GDTLogger.e("should call close before destory");
                okToDestroy = false;
            }
            if (okToDestroy) {
                webView.release();
                webView = null;
                destroyed = true;
            }
        }
    }

    /**
     * 
     * 加载广告，必须放在{@link InterstitialAd#show()}方法前调用
     */
    public final void loadAd() {
        if (AdUtils.checkDestroyed(destroyed)) {
            return;
        }
        // Rebuilds the web view only if the constructor's activity has not been collected;
        // otherwise nothing is loaded.
        if (null == webView && null != this.activityRef.get()) {
            initWebView(this.activityRef.get());
        }
        if (this.webView != null) {
            // The fragment carries the position ID, the connection value, the version value and
            // the current time in milliseconds, which makes each load URL different.
            StringBuilder url = new StringBuilder("https://static.example/mob/sdk/v2/android01/interstitial.html");
            url.append("#posId=").append(posId);
            url.append("&conn=").append(GDTADManager.getInstance().getDeviceStatus().getNetworkType().getConnValue());
            url.append("&apil=").append(GDTADManager.getInstance().getDeviceStatus().getVersion());
            url.append("&random=").append(new Date().getTime());
            url.append("&supportForm=true");
            GDTLogger.d("InterstitialURL=" + url);
            webView.loadUrl(url.toString());
        }
    }

    /**
     * 
     * 设置插屏广告监听器
     * 
     * @param adListener
     *            插屏广告监听器
     */
    public final void setAdListener(ADListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 【可选】
     * 
     * 设置APP下载的二次确认弹窗
     * 
     * @param policy
     *            设置二次确认弹窗的策略
     */
    public final void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        GDTADManager.getInstance().getSM().setDEVCodeSetting("download_confirm", policy.value(), posId);
    }

    /**
     * 展示插屏广告，需要在{@link InterstitialAd#loadAd()}后方可调用<br>
     * 注意：在有效展示期内重复调用无效
     */
    public final void show() {
        // Uses the constructor's activity. Showing from another activity needs show(Activity).
        Activity activity = activityRef.get();
        if (activity == null) {
            GDTLogger.e("Show Interstitial AD Error for no Activity specified by the show method and init Activity specified by constructor is released by GC");
            GDTLogger.e("构造插屏广告时的Activity已经被系统回收，如果需要跨Activity展示插屏广告请在show方法中指定Activity参数");
            return;
        }
        show(activity);
    }

    /**
     * 展示插屏广告，需要在{@link InterstitialAd#loadAd()}后方可调用<br>
     * 注意：在有效展示期内重复调用无效
     * 
     * @param activity
     *            指定插屏广告用于承载的{@link Activity}
     */
    public final void show(Activity activity) {
        doShow(true, activity);
    }

    /**
     * 功能与{@link InterstitialAd#show()}类似，不同的是此方法展现时不是采用覆盖全屏样式展现，而是采用中间居中小方形展现<br>
     * 注意：在有效展示期内重复调用无效
     */
    public final void showAsPopupWindown() {
        Activity activity = activityRef.get();
        if (activity == null) {
            GDTLogger.e("Show Interstitial AD Error for no Activity specified by the showAsPopupWindown method and init Activity specified by constructor is released by GC");
            GDTLogger.e("构造插屏广告时的Activity已经被系统回收，如果需要跨Activity展示插屏广告请在showAsPopupWindown方法中指定Activity参数");
            return;
        }
        showAsPopupWindown(activity);
    }

    /**
     * 功能与{@link InterstitialAd#show(Activity)}类似，不同的是此方法展现时不是采用覆盖全屏样式展现，而是采用中间居中小方形展现<br>
     * 注意：在有效展示期内重复调用无效
     * 
     * @param activity
     *            指定插屏广告用于承载的{@link Activity}
     */
    public final void showAsPopupWindown(Activity activity) {
        doShow(false, activity);
    }

    /**
     * 为保持底层与外部接口分离，采用这种方式，外部不要使用，底层在{InterstitialAd}和{InterstitialPopupDelegate}
     * 中作为两者传递对象使用
     * 
     */
    public final class InterstitialAdRef {
        /**
         * The constructor is protected and the class is final, so only InterstitialAd creates a
         * ref, the one held in interstitialRef.
         */
        protected InterstitialAdRef() {
        }

        final InterstitialAd getInterstitialAd() {
            return InterstitialAd.this;
        }
    }

}
