// Stands in for the host SDK, which loads the plug-in; not part of the plug-in.
package com.qq.e.comm.adevent;

/**
 * An ad's event: 1 no ad (paras[0] the error code), 2 received, 3 exposure, 4 shown, 5 clicked, 6 left the app, 7 closed.
 */
public class ADEvent {
    private final int type;
    private final Object[] paras;

    public ADEvent(int type) {
        this(type, new Object[0]);
    }

    public ADEvent(int type, Object[] paras) {
        this.type = type;
        this.paras = paras;
    }

    public int getType() {
        return type;
    }

    public Object[] getParas() {
        return paras;
    }
}
