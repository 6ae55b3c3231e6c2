/** Stand-in for the GDT ad SDK's banner view: shows a served ad's title, with an optional close button
 *  and timed refresh; answers no-ad when the ad network has nothing. */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.AdNetwork;

/**
 * Draws only the queued ad's title as white text, unlike the SDK's banner, which renders the
 * served ad creative.
 */
public class BannerView extends FrameLayout {

    private final Handler timer = new Handler(Looper.getMainLooper());
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            loadAD();
        }
    };
    private AbstractBannerADListener listener;
    private int refresh;
    private boolean showClose;

    /**
     * The size, appId and posId are ignored here, while the SDK uses them to pick and request the
     * ad slot.
     */
    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked();
                }
            }
        });
    }

    public void setRefresh(int seconds) {
        refresh = seconds;
        armRefresh();
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final Object item = AdNetwork.next();
        AdNetwork.post(new Runnable() {
            @Override
            public void run() {
                if (item instanceof NativeADDataRef) {
                    show((NativeADDataRef) item);
                    if (listener != null) {
                        listener.onADReceiv();
                        listener.onADExposure();
                    }
                } else if (listener != null) {
                    listener.onNoAD(AdNetwork.error(item));
                }
                armRefresh();
            }
        }, 0);
    }

    private void show(NativeADDataRef ad) {
        removeAllViews();
        TextView title = new TextView(getContext());
        title.setText(ad.getTitle());
        title.setTextColor(Color.WHITE);
        addView(title);
        if (showClose) {
            TextView close = new TextView(getContext());
            close.setText("关闭");
            close.setTextColor(Color.WHITE);
            close.setTextSize(10);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeAllViews();
                    if (listener != null) {
                        listener.onADClosed();
                    }
                }
            });
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    private void armRefresh() {
        timer.removeCallbacks(reload);
        if (refresh > 0) {
            timer.postDelayed(reload, refresh * 1000L);
        }
    }
}
