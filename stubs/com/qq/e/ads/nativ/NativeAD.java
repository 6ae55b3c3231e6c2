/** Stand-in for the GDT ad SDK's native ad loader: hands over a served ad, or answers no-ad. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.AdNetwork;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

public class NativeAD {

    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * count is ignored, so at most one ad is handed back, where the SDK can return up to count
     * ads.
     */
    public void loadAD(int count) {
        final Object item = AdNetwork.next();
        AdNetwork.post(new Runnable() {
            @Override
            public void run() {
                if (item instanceof NativeADDataRef) {
                    listener.onADLoaded(Collections.singletonList((NativeADDataRef) item));
                } else if (item == null) {
                    listener.onNoAD(AdNetwork.error(null));
                } else {
                    listener.onADError(null, AdNetwork.error(item));
                }
            }
        }, 0);
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef adData);

        void onADError(NativeADDataRef adData, AdError error);
    }
}
