/*
 * Callback that AdWebView.fireADLifeEvent calls once per event, in the order listeners were added.
 */
package com.qq.e.comm.plugin.web.lifecycle;

public interface ADLifeEventListener {
    void onADLifeEvent(ADLifeEvent event);
}
