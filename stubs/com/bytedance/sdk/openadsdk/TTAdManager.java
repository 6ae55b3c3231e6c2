/** Stand-in for the TT ad SDK's ad manager: its loaders hand over a served ad (native, or as a banner)
 *  or answer no-ad. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;

public class TTAdManager {

    public TTAdNative createAdNative(final Context context) {
        return new TTAdNative() {
            @Override
            public void loadNativeAd(AdSlot slot, final NativeAdListener listener) {
                // Unlike the TT SDK, which requests an ad over the network, this takes the next
                // test answer from AdNetwork and replies on the main looper. An empty queue gives
                // error 20001.
                final Object item = AdNetwork.next();
                AdNetwork.post(new Runnable() {
                    @Override
                    public void run() {
                        if (item instanceof TTNativeAd) {
                            listener.onNativeAdLoad(Collections.singletonList((TTNativeAd) item));
                        } else {
                            listener.onError(code(item), message(item));
                        }
                    }
                }, 0);
            }

            @Override
            public void loadBannerAd(AdSlot slot, final BannerAdListener listener) {
                final Object item = AdNetwork.next();
                AdNetwork.post(new Runnable() {
                    @Override
                    public void run() {
                        if (item instanceof TTNativeAd) {
                            TTNativeAd ad = (TTNativeAd) item;
                            listener.onBannerAdLoad(new TTBannerAd(context, ad.getTitle(), ad.getInteractionType()));
                        } else {
                            listener.onError(code(item), message(item));
                        }
                    }
                }, 0);
            }
        };
    }

    private static int code(Object item) {
        return item == null ? 20001 : (Integer) item;
    }

    private static String message(Object item) {
        return item == null ? "no ad" : "error " + item;
    }
}
