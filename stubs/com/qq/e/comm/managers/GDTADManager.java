// Stands in for the host SDK, which loads the plug-in; not part of the plug-in.
package com.qq.e.comm.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/** The host's state that the plug-in reads: the device, the app and the developer's settings. */
public final class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private Context context;
    private String appId;
    private final SM sm = new SM();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /** Called once by the host, before any ad is made. */
    public void initWith(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public DeviceStatus getDeviceStatus() {
        return new DeviceStatus();
    }

    public AppStatus getAppStatus() {
        return new AppStatus();
    }

    public SM getSM() {
        return sm;
    }

    public enum NetworkType {
        NONE(0), WIFI(1), MOBILE(2);

        private final int connValue;

        NetworkType(int connValue) {
            this.connValue = connValue;
        }

        public int getConnValue() {
            return connValue;
        }
    }

    public final class DeviceStatus {
        public String getDid() {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        public NetworkType getNetworkType() {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NetworkType.NONE;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
        }

        public int getVersion() {
            return Build.VERSION.SDK_INT;
        }
    }

    public final class AppStatus {
        public String getAPPID() {
            return appId;
        }
    }

    /** The developer's settings, kept for each posId. */
    public static final class SM {
        private final Map<String, Object> settings = new HashMap<String, Object>();

        public synchronized void setDEVCodeSetting(String key, Object value, String posId) {
            settings.put(posId + "/" + key, value);
        }

        public synchronized Object getDEVCodeSetting(String key, String posId) {
            return settings.get(posId + "/" + key);
        }
    }
}
