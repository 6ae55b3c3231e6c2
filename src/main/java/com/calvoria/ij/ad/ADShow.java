package com.calvoria.ij.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.calvoria.ij.banner.BannerAd;
import com.calvoria.ij.banner.TtBanner;
import com.calvoria.ij.ad.util.NSLog;
import com.calvoria.ij.model.AdSlot2;
import com.calvoria.ij.reward.RewardAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the ad library. The ad slots come from the settings file assets/adslot.json; a slot is
 * found by ad type (0 banner, 10 native banner, 1 splash, 2 reward video), target (null for the
 * app's own slots) and platform (1 GDT, 2 TT).
 */
public class ADShow {
    public interface ADBanner {
        void loadAd();

        void removeBanner();

        void setRefresh(int refresh);

        void setShowClose(boolean isShowClose);
    }

    public interface ADReward {
        void loadAd(boolean autoShow);
    }

    private static ADShow instance;
    private List<AdSlot2> slots;

    public static synchronized ADShow getInstance() {
        if (instance == null)
            instance = new ADShow();
        return instance;
    }

    public String getAppId(Context context, int type, String target, int platform) {
        AdSlot2 slot = getSlot(context, type, target, platform);
        return slot == null ? null : slot.appId;
    }

    public String getPOSID(Context context, int type, String target, int platform) {
        AdSlot2 slot = getSlot(context, type, target, platform);
        return slot == null ? null : slot.posId;
    }

    public AdSlot2 getSlot(Context context, int type, String target, int platform) {
        for (AdSlot2 slot : loadSlots(context)) {
            if (slot.type == type && slot.platform == platform && TextUtils.equals(slot.target, target))
                return slot;
        }
        return null;
    }

    /**
     * The banner of the platform that the settings give the banner of the app's own slots: a
     * TtBanner for TT, else a BannerAd.
     */
    public ADBanner addBanner(Activity activity, ViewGroup container, boolean autoShow,
                              ADListener listener) throws Exception {
        for (AdSlot2 slot : loadSlots(activity)) {
            if (slot.target == null && (slot.type == 0 || slot.type == 10)) {
                if (slot.platform == 2)
                    return new TtBanner(activity, container, autoShow, null, listener);
                break;
            }
        }
        return new BannerAd(activity, container, autoShow, null, listener);
    }

    public ADReward addRewardVideo(Activity activity, boolean autoShow, ADRewardListener listener) {
        return new RewardAd(activity, autoShow, listener);
    }

    private synchronized List<AdSlot2> loadSlots(Context context) {
        if (slots == null) {
            slots = new ArrayList<AdSlot2>();
            try {
                InputStream in = context.getAssets().open("adslot.json");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
                in.close();
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    AdSlot2 slot = new AdSlot2();
                    slot.platform = item.getInt("platform");
                    slot.type = item.getInt("type");
                    slot.target = item.optString("target", null);
                    slot.appId = item.optString("appId");
                    slot.posId = item.optString("posId");
                    slot.showClose = item.optInt("showClose");
                    slots.add(slot);
                }
            } catch (Exception e) {
                NSLog.e("ad", "adslot.json", e);
            }
        }
        return slots;
    }
}
