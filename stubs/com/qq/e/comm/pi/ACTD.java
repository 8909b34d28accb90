// Stands in for the host SDK, which loads the plug-in; not part of the plug-in.
package com.qq.e.comm.pi;

import android.content.res.Configuration;
import android.os.Bundle;

/** A plug-in delegate that the host's ad activity hands its lifecycle to. */
public interface ACTD {
    void onBeforeCreate(Bundle bundle);

    void onAfterCreate(Bundle bundle);

    void onResume();

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    void onStop();

    void onDestroy();
}
