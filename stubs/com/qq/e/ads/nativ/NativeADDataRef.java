/** Stand-in for the GDT ad SDK's native ad data: the ad's texts and images; exposure and click are logged. */
package com.qq.e.ads.nativ;

import android.util.Log;
import android.view.View;

import java.util.Arrays;
import java.util.List;

public class NativeADDataRef {

    private final String title;
    private final String desc;
    private final int adPatternType;
    private final String iconUrl;
    private final String imgUrl;
    private final List<String> imgList;

    public NativeADDataRef(String title, String desc, int adPatternType, String iconUrl, String imgUrl, String... imgList) {
        this.title = title;
        this.desc = desc;
        this.adPatternType = adPatternType;
        this.iconUrl = iconUrl;
        this.imgUrl = imgUrl;
        this.imgList = Arrays.asList(imgList);
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<String> getImgList() {
        return imgList;
    }

    /**
     * Only logs, unlike the SDK, which reports the exposure (and, below, the click) to the ad
     * network.
     */
    public void onExposured(View view) {
        Log.i("GDT", "exposure: " + title);
    }

    public void onClicked(View view) {
        Log.i("GDT", "click: " + title);
    }
}
