/** Stand-in for the TT ad SDK's native ad: its texts and images; registered views report shows and clicks,
 *  and clicks on a download ad (interaction type 4) report a download. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

public class TTNativeAd {

    private final String title;
    private final String description;
    private final int interactionType;
    private final TTImage icon;
    private final List<TTImage> imageList;
    private TTAppDownloadListener downloadListener;

    public TTNativeAd(String title, String description, int interactionType, TTImage icon, TTImage... images) {
        this.title = title;
        this.description = description;
        this.interactionType = interactionType;
        this.icon = icon;
        this.imageList = Arrays.asList(images);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public TTImage getIcon() {
        return icon;
    }

    public List<TTImage> getImageList() {
        return imageList;
    }

    /**
     * Returns a fixed gray bitmap, not the TT SDK's logo.
     */
    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(48, 24, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    /**
     * Empty here, while the TT SDK uses this activity for app downloads.
     */
    public void setActivityForDownloadApp(Activity activity) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            final AdInteractionListener listener) {
        // Fires at once and ignores the container, while the TT SDK reports a show only when the
        // ad appears.
        listener.onAdShow(this);
        for (View view : creativeViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdCreativeClick(v, TTNativeAd.this);
                }
            });
        }
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTNativeAd.this);
                    AdNetwork.reportDownload(interactionType, downloadListener, title);
                }
            });
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);
    }
}
