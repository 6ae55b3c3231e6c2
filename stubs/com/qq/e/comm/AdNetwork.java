/** Stand-in only (no such class in the GDT ad SDK): the ad network's queue of test answers
 *  and the main-thread posting shared by the GDT stand-ins. */
package com.qq.e.comm;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayDeque;

public final class AdNetwork {

    private static final ArrayDeque<Object> QUEUE = new ArrayDeque<Object>();

    private AdNetwork() {
    }

    // A NativeADDataRef (an ad) or an Integer (an error code) for the next load.
    public static void queue(Object item) {
        QUEUE.add(item);
    }

    public static Object next() {
        return QUEUE.poll();
    }

    // The error for a queued Integer code, or the no-ad error when nothing was queued.
    public static AdError error(Object item) {
        if (item == null) {
            return new AdError(5004, "no ad");
        }
        return new AdError((Integer) item, "error " + item);
    }

    public static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
