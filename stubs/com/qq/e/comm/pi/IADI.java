// Stands in for the host SDK, which loads the plug-in; not part of the plug-in.
package com.qq.e.comm.pi;

import android.app.Activity;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.adevent.ADListener;

/** The interstitial ad's calls, as the host makes them. */
public interface IADI {
    void loadAd();

    void show();

    void show(Activity activity);

    void showAsPopupWindown();

    void showAsPopupWindown(Activity activity);

    void closePopupWindow();

    void destory();

    void setAdListener(ADListener listener);

    void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy);
}
