/** Stand-in for Umeng's MobclickAgent: logs the page pause/resume calls. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    /**
     * Only logs; real Umeng records sessions.
     */
    public static void onPause(Context context) {
        Log.i("Umeng", "MobclickAgent.onPause(" + context + ")");
    }

    public static void onResume(Context context) {
        Log.i("Umeng", "MobclickAgent.onResume(" + context + ")");
    }
}
