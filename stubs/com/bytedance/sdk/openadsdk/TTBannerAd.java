/** Stand-in for the TT ad SDK's banner ad: a view with the ad's title and the dislike icon;
 *  it reports shows and clicks, and clicks on a download ad (interaction type 4) report a download. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TTBannerAd {

    private final FrameLayout bannerView;
    private int slideIntervalTime;
    private TTAppDownloadListener downloadListener;
    private AdInteractionListener listener;

    /**
     * Builds only a title text and an optional dislike icon, instead of the TT SDK's image
     * creative.
     */
    TTBannerAd(Context context, final String title, final int interactionType) {
        bannerView = new FrameLayout(context);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        bannerView.addView(titleView);
        int dislikeId = context.getResources().getIdentifier("tt_dislike_icon", "drawable", context.getPackageName());
        if (dislikeId != 0) {
            ImageView dislike = new ImageView(context);
            dislike.setImageResource(dislikeId);
            bannerView.addView(dislike, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, interactionType);
                }
                AdNetwork.reportDownload(interactionType, downloadListener, title);
            }
        });
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(v, interactionType);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getBannerView() {
        return bannerView;
    }

    /**
     * The value is stored and never read, so this stub never rotates banners the way the TT SDK
     * does on this interval.
     */
    public void setSlideIntervalTime(int ms) {
        slideIntervalTime = ms;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int interactionType);

        void onAdShow(View view, int interactionType);
    }
}
