// Stands in for the host SDK, which loads the plug-in; not part of the plug-in.
package com.qq.e.comm.pi;

import android.view.View;

import com.qq.e.ads.appwall.GridAPPWallListener;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;

/** The app wall's calls, as the host makes them. */
public interface GWI {
    GridAPPWallListener getAdListener();

    void setAdListener(GridAPPWallListener listener);

    void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy);

    void show();

    void showRelativeTo(int xOffset, int yOffset);

    void showRelativeTo(View view);
}
