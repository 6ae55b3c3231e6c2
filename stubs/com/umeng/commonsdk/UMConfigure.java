/** Stand-in for Umeng's UMConfigure: logs the init call. */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Only logs; the real call initialises Umeng.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i("Umeng", "UMConfigure.init(appkey=" + appkey + ", channel=" + channel + ", deviceType=" + deviceType + ")");
    }
}
