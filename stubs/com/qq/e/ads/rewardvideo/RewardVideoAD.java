/** Stand-in for the GDT ad SDK's reward video: a served ad loads a video that showAD plays through
 *  at once (show, reward, close); otherwise no-ad. */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.AdNetwork;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final Object item = AdNetwork.next();
        AdNetwork.post(new Runnable() {
            @Override
            public void run() {
                if (item instanceof NativeADDataRef) {
                    loaded = true;
                    listener.onADLoad();
                } else {
                    listener.onError(AdNetwork.error(item));
                }
            }
        }, 0);
    }

    public void showAD() {
        if (!loaded) {
            listener.onError(new AdError(4014, "video not loaded"));
            return;
        }
        loaded = false;
        listener.onADShow();
        listener.onReward();
        listener.onADClose();
    }
}
