/** Stand-in only (no such class in the TT ad SDK): the ad network's queue of test answers,
 *  main-thread posting and the download report shared by the TT stand-ins. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

public final class AdNetwork {

    private static final ArrayDeque<Object> QUEUE = new ArrayDeque<Object>();

    private AdNetwork() {
    }

    // A TTNativeAd (an ad) or an Integer (an error code) for the next load.
    public static void queue(Object item) {
        QUEUE.add(item);
    }

    public static Object next() {
        return QUEUE.poll();
    }

    public static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    // After a click: a download ad (interaction type 4) reports an active download, finished 2 s later.
    public static void reportDownload(int interactionType, final TTAppDownloadListener listener, String title) {
        if (interactionType != 4 || listener == null) {
            return;
        }
        final long total = 8L * 1024 * 1024;
        final String fileName = title + ".apk";
        final String appName = title;
        listener.onDownloadActive(total, 0, fileName, appName);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFinished(total, fileName, appName);
            }
        }, 2000);
    }
}
