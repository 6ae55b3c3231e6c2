/** Stand-in for the TT ad SDK's ad loader interface. */
package com.bytedance.sdk.openadsdk;

import java.util.List;

/**
 * Declares only two loaders, while the TT SDK's interface has more.
 */
public interface TTAdNative {

    void loadNativeAd(AdSlot slot, NativeAdListener listener);

    void loadBannerAd(AdSlot slot, BannerAdListener listener);

    interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }
}
