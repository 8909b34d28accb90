// Stands in for the host SDK, which loads the plug-in; not part of the plug-in.
package com.qq.e.comm.adevent;

public interface ADListener {
    void onADEvent(ADEvent event);
}
