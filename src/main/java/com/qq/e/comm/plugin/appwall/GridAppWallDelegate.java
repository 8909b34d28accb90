/*
 * Runs the activity that shows the grid app wall and takes its callbacks in order. onBeforeCreate
 * hides the title and locks the current orientation. onAfterCreate builds the web view, makes it
 * the content view, reads the extras set by GridAppWallAd.showRelativeTo and takes the listener
 * out of ObjectRegistry. The first onResume loads the page with the position ID and offsets and
 * reports onADPresent. Web view lifecycle events either finish the activity or report onNoAD.
 * onDestroy blanks the page, reports onADDismissed and releases the view. As an AdInfoProvider,
 * the class gives the web view the thread ID and position ID read from the intent.
 */
package com.qq.e.comm.plugin.appwall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;

import com.qq.e.ads.appwall.GridAPPWallListener;
import com.qq.e.comm.pi.ACTD;
import com.qq.e.comm.plugin.common.ADType;
import com.qq.e.comm.plugin.web.AdInfoProvider;
import com.qq.e.comm.plugin.web.AdWebView;
import com.qq.e.comm.plugin.web.ObjectRegistry;
import com.qq.e.comm.plugin.web.lifecycle.ADLifeEvent;
import com.qq.e.comm.plugin.web.lifecycle.ADLifeEventListener;
import com.qq.e.comm.plugin.web.handler.ActionJsHandler;
import com.qq.e.comm.plugin.web.handler.ClickJsHandler;
import com.qq.e.comm.plugin.web.handler.CloseJsHandler;
import com.qq.e.comm.plugin.web.handler.DownloadJsHandler;
import com.qq.e.comm.plugin.web.handler.ExposureJsHandler;
import com.qq.e.comm.plugin.web.handler.JsHandler;
import com.qq.e.comm.plugin.web.handler.LoadJsHandler;
import com.qq.e.comm.plugin.web.handler.OrientationJsHandler;
import com.qq.e.comm.plugin.web.handler.PopupJsHandler;
import com.qq.e.comm.plugin.web.handler.ReadyJsHandler;
import com.qq.e.comm.plugin.web.handler.ResizeJsHandler;
import com.qq.e.comm.util.GDTLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分墙的Delegate，详细说明见{@link ACTD }
 */
@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public final class GridAppWallDelegate implements ACTD, ADLifeEventListener, AdInfoProvider {

    // 当前Activity
    private Activity activity;
    // 积分墙WebView
    private AdWebView webView;
    // 积分墙广告流程ID
    private String adThreadId;
    // 积分墙广告监听器
    private GridAPPWallListener adListener;
    // 积分墙广告位ID
    private String posId;
    // These are offsets in dp from the intent, already divided by density in GridAppWallAd. They
    // are sent to the page as the ex and ey fragment values.
    private int extendPositionX;
    private int extendPositionY;
    // Makes the load and onADPresent happen only on the first onResume; later resumes of the same
    // activity do neither.
    private boolean urlLoaded = false;

    /**
     * 构造函数
     * 
     * @param activity
     *            积分墙对应的当前Activity
     */
    public GridAppWallDelegate(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 创建WebView
     * 
     * @return 积分墙的WebView
     */
    private AdWebView createWebView() {
        // This object is passed as the AdInfoProvider, but adThreadId and posId are read from the
        // intent only after this method returns in onAfterCreate. Until then, the provider returns
        // null.
        AdWebView webView = new AdWebView(activity, this);
        webView.init();
        webView.getSettings().setJavaScriptEnabled(true);// 启用js脚本
        // Lifecycle events from this view arrive in onADLifeEvent.
        webView.addADLifeEventListener(this);
        // 配置js与java接口对应
        List<JsHandler> handlers = new ArrayList<JsHandler>();
        handlers.add(DownloadJsHandler.getInstance());
        handlers.add(LoadJsHandler.getInstance());
        handlers.add(ActionJsHandler.getInstance());
        handlers.add(PopupJsHandler.getInstance());
        handlers.add(OrientationJsHandler.getInstance());
        handlers.add(CloseJsHandler.getInstance());
        handlers.add(ReadyJsHandler.getInstance());
        handlers.add(ClickJsHandler.getInstance());
        handlers.add(ResizeJsHandler.getInstance());
        handlers.add(ExposureJsHandler.getInstance());
        webView.setJsHandlers(handlers);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        // The three calls share one try block, so if one throws, for example on a platform level
        // where the method is missing, the calls after it are skipped and the error is swallowed.
        try {
            settings.setAllowContentAccess(true);
            settings.setAllowFileAccessFromFileURLs(true);
            settings.enableSmoothTransition();
        } catch (Throwable e) {
            // ignored
        }
        
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // An alpha of 178 out of 255 gives a black backdrop about 70% opaque behind the page.
        webView.setBackgroundColor(Color.argb(178, 0, 0, 0));
        return webView;
    }

    /**
     * 获取当前Delegate所使用的广告类型
     */
    @Override
    public final ADType getType() {
        return ADType.APP_WALL;
    }

    /**
     * 此回调方法由积分墙底层框架调用，具体业务实现者勿调此方法
     * 
     * @see com.qq.e.comm.plugin.web.lifecycle.ADLifeEventListener#onADLifeEvent(com.qq.e.comm.plugin.web.lifecycle.ADLifeEvent)
     */
    @Override
    public final void onADLifeEvent(ADLifeEvent event) {
        GDTLogger.d("ONADLifeEvent:" + event.getType());
        // Only three event types are handled and the rest are ignored. A closed popup finishes the
        // activity. A resource failure reports 405 and finishes. A load failure reports the page's
        // errorCode, or 603 when it is missing, and leaves the activity open.
        switch (event.getType()) {
            case PopupClosed :
                activity.finish();
                return;
            case ResourceLoadFail :
                if (adListener != null) {
                    adListener.onNoAD(405);
                }
                activity.finish();
                return;
            case ADLoadFail :
                if (adListener != null) {
                    adListener.onNoAD(event.getParams().optInt("errorCode", 603));
                }
                return;
        }
    }

    /**
     * 获取积分墙的广告流程ID
     * 
     * @see com.qq.e.comm.plugin.web.AdInfoProvider#getAdThreadId()
     */
    @Override
    public final String getAdThreadId() {
        return adThreadId;
    }

    /**
     * 获取积分墙广告的广告位ID
     * 
     * @see com.qq.e.comm.plugin.web.AdInfoProvider#getPosId()
     */
    @Override
    public final String getPosId() {
        return posId;
    }

    /**
     * 该回调方法由积分墙底层框架调用，具体业务实现者勿调此方法
     * 
     * @see com.qq.e.comm.pi.ACTD#onAfterCreate(android.os.Bundle)
     */
    @Override
    public final void onAfterCreate(Bundle bundle) {
        webView = createWebView();
        activity.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Intent intent = activity.getIntent();
        adThreadId = intent.getStringExtra("adthreadid");
        posId = intent.getStringExtra("posid");
        // When the extra is missing, -1 is passed to the registry. Because remove hands the
        // listener over once, a second onAfterCreate for the same intent would find nothing. If no
        // listener is found, adListener stays null and every callback is skipped.
        int listenerId = intent.getIntExtra("adlistenerid", -1);
        extendPositionX = intent.getIntExtra("extendPositionX", 0);
        extendPositionY = intent.getIntExtra("extendPositionY", 0);
        Object listener = ObjectRegistry.getInstance().remove(listenerId);
        if (listener != null) {
            adListener = (GridAPPWallListener) listener;
        }
    }

    /**
     * 该回调方法由积分墙底层框架调用，具体业务实现者勿调此方法
     * 
     * @see com.qq.e.comm.pi.ACTD#onBackPressed()
     */
    @Override
    public final void onBackPressed() {
        
    }

    /**
     * 该回调方法由积分墙底层框架调用，具体业务实现者勿调此方法
     * 
     * @see com.qq.e.comm.pi.ACTD#onBeforeCreate(android.os.Bundle)
     */
    @Override
    public final void onBeforeCreate(Bundle bundle) {
        // Window features must be requested before setContentView, which runs later in
        // onAfterCreate. The current orientation is locked only when it is landscape or portrait;
        // any other value leaves the request unchanged.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 该回调方法由积分墙底层框架调用，具体业务实现者勿调此方法
     * 
     * @see com.qq.e.comm.pi.ACTD#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * 该回调方法由积分墙底层框架调用，具体业务实现者勿调此方法
     * 
     * @see com.qq.e.comm.pi.ACTD#onDestroy()
     */
    @Override
    public final void onDestroy() {
        // The page is replaced with an empty document before release. onADDismissed fires on every
        // destroy, including after a resource-load failure has finished the activity.
        webView.loadData("<html></html>", "text/html", "UTF-8");
        if (adListener != null) {
            adListener.onADDismissed();
        }
        webView.release();
    }

    /**
     * 该回调方法由积分墙底层框架调用，具体业务实现者勿调此方法
     * 
     * @see com.qq.e.comm.pi.ACTD#onResume()
     */
    @Override
    public final void onResume() {
        if (!urlLoaded) {
            // The fragment carries the position ID and the dp offsets, for example
            // posid=P&ex=150&ey=40 for a 300 by 80 px offset at density 2.0.
            String url = "https://static.example/mob/sdk/v2/android01/grid.html#posid=" + posId + "&ex=" + extendPositionX + "&ey="
                    + extendPositionY;
            webView.loadUrl(url);
            urlLoaded = true;
            if (adListener != null) {
                adListener.onADPresent();
            }
        }
    }

    /**
     * 该回调方法由积分墙底层框架调用，具体业务实现者勿调此方法
     * 
     * @see com.qq.e.comm.pi.ACTD#onStop()
     */
    @Override
    public final void onStop() {

    }
}
