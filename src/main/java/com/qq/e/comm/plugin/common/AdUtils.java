/*
 * Holds two small shared helpers. One is a destroyed-state check that logs before it returns its
 * argument; the other gives the class name of the host Activity that every ad Intent targets.
 */
package com.qq.e.comm.plugin.common;

import com.qq.e.comm.util.GDTLogger;

public final class AdUtils {
    private AdUtils() {
    }

    /**
     * 广告已销毁时记录错误并返回true
     */
    public static boolean checkDestroyed(boolean destroyed) {
        if (destroyed) {
            GDTLogger.e("AD has been destroyed");
        }
        return destroyed;
    }

    /**
     * 宿主SDK中承载广告Delegate的Activity
     */
    public static String getActivityClassName() {
        return "com.qq.e.ads.AdActivity";
    }
}
