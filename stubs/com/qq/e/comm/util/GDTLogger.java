// Stands in for the host SDK, which loads the plug-in; not part of the plug-in.
package com.qq.e.comm.util;

import android.util.Log;

public final class GDTLogger {
    private static final String TAG = "gdt_mob_log";

    private GDTLogger() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void report(String msg) {
        Log.w(TAG, "report: " + msg);
    }
}
