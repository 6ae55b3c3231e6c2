/** Stand-in for YSDK's YSDKApi: lifecycle calls do nothing, listeners are kept in public fields for tests. */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKApi {

    public static UserListener userListener;
    public static BuglyListener buglyListener;

    /**
     * These lifecycle calls do nothing here, while in YSDK they initialise the SDK and pass on the
     * activity's lifecycle.
     */
    public static void onCreate(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void getLoginRecord(UserLoginRet ret) {
        ret.flag = UserLoginRet.FLAG_NOT_LOGGED_IN;
        ret.platform = ePlatform.None.val();
    }
}
