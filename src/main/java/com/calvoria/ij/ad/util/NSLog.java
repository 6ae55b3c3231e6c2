package com.calvoria.ij.ad.util;

import android.util.Log;

public class NSLog {
    public static void e(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
