/*
 * Opens the grid app wall from a host context. The constructor derives an ad-thread ID from the
 * app ID, position ID and device ID, and loads the grid page once, in cache-only mode, into a web
 * view that is not kept. Each show call starts the SDK's host activity with an intent. The intent
 * carries the app ID, a delegate name, a registry ID for the listener, the thread ID, the position
 * ID and the offsets in dp. GridAppWallDelegate reads these extras in onAfterCreate.
 */
package com.qq.e.comm.plugin.appwall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qq.e.ads.appwall.GridAPPWallListener;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.GWI;
import com.qq.e.comm.plugin.common.AdUtils;
import com.qq.e.comm.plugin.util.AdThreadIdBuilder;
import com.qq.e.comm.plugin.web.AdWebView;
import com.qq.e.comm.plugin.web.ObjectRegistry;

/**
 * 积分墙广告管理器实现类
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public final class GridAppWallAd implements GWI {

    private final String adThreadId;
    private final String posId;
    private GridAPPWallListener adListener;
    private Context context;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文（必须传入Activity）
     * @param appId
     *            应用的系统唯一标识
     * @param posId
     *            广告位ID
     */
    public GridAppWallAd(Context context, String appId, String posId) {
        this.context = context;
        this.posId = posId;
        // The same thread ID reaches GridAppWallDelegate through the "adthreadid" extra, and its
        // getAdThreadId returns it.
        this.adThreadId = AdThreadIdBuilder.build(appId, posId, GDTADManager.getInstance().getDeviceStatus().getDid());
        // The web view is built on the application context, not the passed context, and is only
        // kept for this one cache-only page load.
        AdWebView webView = new AdWebView(this.context.getApplicationContext(), null);
        webView.init();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://static.example/mob/sdk/v2/android01/grid.html#cacheOnly=true");
    }

    /**
     * 获取广告监听器
     * 
     * @see GWI#getAdListener()
     */
    @Override
    public final GridAPPWallListener getAdListener() {
        return adListener;
    }

    /**
     * 设置广告监听器
     * 
     * @param adListener
     *            积分墙广告监听器对象
     */
    @Override
    public final void setAdListener(GridAPPWallListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 设置APP下载的二次确认弹窗
     * 
     * @param policy
     *            设置二次确认弹窗的策略
     */
    @Override
    public final void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        // The setting is stored under the "download_confirm" key for this position ID only, so it
        // affects later downloads for this wall.
        GDTADManager.getInstance().getSM().setDEVCodeSetting("download_confirm", policy.value(), posId);
    }

    /**
     * 展示积分墙广告
     */
    @Override
    public final void show() {
        showRelativeTo(0, 0);
    }

    /**
     * 展示积分墙广告
     * 
     * @param xOffset
     *            积分墙相对于当前Activity的x轴偏移，单位像素
     * @param yOffset
     *            积分墙相对于当前Activity的y轴偏移，单位像素
     */
    @Override
    public final void showRelativeTo(int xOffset, int yOffset) {
        Intent i = new Intent();
        i.setClassName(context, AdUtils.getActivityClassName());
        i.putExtra("appid", GDTADManager.getInstance().getAppStatus().getAPPID());
        i.putExtra("gdt_activity_delegate_name", "gridAppWall");
        // Only an integer ID goes into the intent; the listener object stays in ObjectRegistry
        // until GridAppWallDelegate.onAfterCreate removes it.
        i.putExtra("adlistenerid", ObjectRegistry.getInstance().register(adListener));
        i.putExtra("adthreadid", adThreadId);
        i.putExtra("posid", posId);
        // The pixel offsets are divided by the density and truncated to dp. For example, 300 px at
        // density 2.0 gives 150, and 100 px at density 1.5 gives 66.
        float density = context.getResources().getDisplayMetrics().density;
        i.putExtra("extendPositionX", (int) (xOffset / density));
        i.putExtra("extendPositionY", (int) (yOffset / density));
        context.startActivity(i);
    }

    /**
     * 参照指定view上边界和左边界所形成的坐标点展示积分墙
     * 
     * @param v
     *            积分墙的参照view，积分墙会出现在此view的左上角
     */
    @Override
    public final void showRelativeTo(View v) {
        int[] location = new int[2];
        // Fills location with the screen x and y of the view's top-left corner, which become the
        // pixel offsets.
        v.getLocationOnScreen(location);
        showRelativeTo(location[0], location[1]);
    }

}
