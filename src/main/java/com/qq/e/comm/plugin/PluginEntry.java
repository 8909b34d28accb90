/*
 * Maps the delegate name that the host's ad Activity passes in to the ACTD that runs it. The app
 * wall name and InterstitialPopup's name each get a new delegate bound to the given Activity.
 */
package com.qq.e.comm.plugin;

import android.app.Activity;

import com.qq.e.comm.pi.ACTD;
import com.qq.e.comm.plugin.appwall.GridAppWallDelegate;
import com.qq.e.comm.plugin.interstitial.InterstitialPopup;
import com.qq.e.comm.plugin.interstitial.InterstitialPopupDelegate;

/**
 * 插件入口：宿主的广告Activity按Delegate名称取得其ACTD
 */
public final class PluginEntry {
    private PluginEntry() {
    }

    public static ACTD getActivityDelegate(String name, Activity activity) {
        if ("gridAppWall".equals(name)) {
            return new GridAppWallDelegate(activity);
        }
        if (InterstitialPopup.DELEGATE_NAME.equals(name)) {
            return new InterstitialPopupDelegate(activity);
        }
        // Any other name gives null, and so does a null name. equals is called on the constant, so
        // a null name never throws.
        return null;
    }
}
