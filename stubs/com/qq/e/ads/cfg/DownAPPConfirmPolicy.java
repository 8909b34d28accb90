// Stands in for the host SDK, which loads the plug-in; not part of the plug-in.
package com.qq.e.ads.cfg;

/** Whether an app that an ad offers is confirmed in a dialog before it is downloaded. */
public enum DownAPPConfirmPolicy {
    NOConfirm(0), Confirm(1);

    private final int value;

    DownAPPConfirmPolicy(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
