// Stands in for the host SDK, which loads the plug-in; not part of the plug-in.
package com.qq.e.ads.appwall;

public interface GridAPPWallListener {
    void onADPresent();

    void onADDismissed();

    void onNoAD(int errorCode);
}
