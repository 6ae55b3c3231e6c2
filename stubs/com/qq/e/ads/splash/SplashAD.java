/** Stand-in for the GDT ad SDK's splash ad: shows a served ad's title in the container for 3 seconds,
 *  or answers no-ad. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.AdNetwork;

public class SplashAD {

    /**
     * appId and posId are ignored, and the ad is just its title text, unlike the SDK's splash.
     */
    public SplashAD(final Activity activity, final ViewGroup container, String appId, String posId, final SplashADListener listener) {
        final Object item = AdNetwork.next();
        AdNetwork.post(new Runnable() {
            @Override
            public void run() {
                if (!(item instanceof NativeADDataRef)) {
                    listener.onNoAD(AdNetwork.error(item));
                    return;
                }
                TextView title = new TextView(activity);
                title.setText(((NativeADDataRef) item).getTitle());
                container.addView(title);
                listener.onADPresent();
                AdNetwork.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADDismissed();
                    }
                }, 3000);
            }
        }, 0);
    }
}
