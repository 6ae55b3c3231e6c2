package com.calvoria.ij.reward;

import android.app.Activity;

import com.calvoria.ij.ad.ADError;
import com.calvoria.ij.ad.ADRewardListener;
import com.calvoria.ij.ad.ADShow;
import com.calvoria.ij.ad.util.NSLog;
import com.calvoria.ij.ad.util.TsUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * The GDT reward video of the settings' reward slot (type 2). Each loadAd loads a video, and with
 * autoShow shows it once loaded; the SDK's callbacks reach the ADRewardListener.
 */
public class RewardAd implements ADShow.ADReward {
    private boolean autoShow;
    private ADRewardListener listener;
    private RewardVideoAD rewardVideoAD;

    public RewardAd(Activity activity, boolean autoShow, ADRewardListener listener) {
        this.autoShow = autoShow;
        this.listener = listener;
        String posId = ADShow.getInstance().getPOSID(activity, 2, null, 1);
        if (TsUtil.isEmpty(posId)) {
            NSLog.i("ad", "激励视频ID空 1->2-> null");
            return;
        }
        rewardVideoAD = new RewardVideoAD(activity, ADShow.getInstance().getAppId(activity, 2, null, 1),
                posId, new RewardVideoADListener() {
                    @Override
                    public void onADLoad() {
                        if (listener != null)
                            listener.onSuccess();
                        if (RewardAd.this.autoShow)
                            rewardVideoAD.showAD();
                    }

                    @Override
                    public void onADShow() {
                    }

                    @Override
                    public void onReward() {
                        if (listener != null)
                            listener.onReward();
                    }

                    @Override
                    public void onADClose() {
                        if (listener != null)
                            listener.onClose();
                    }

                    @Override
                    public void onError(AdError error) {
                        if (listener != null)
                            listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
                    }
                });
    }

    @Override
    public void loadAd(boolean autoShow) {
        this.autoShow = autoShow;
        if (rewardVideoAD != null)
            rewardVideoAD.loadAD();
        else if (listener != null)
            listener.onError(new ADError(-1, "激励视频ID空"));
    }
}
