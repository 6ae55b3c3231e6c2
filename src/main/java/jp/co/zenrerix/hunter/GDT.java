/*
 * Wraps one rewarded-video ad. init must run first, because it stores the activity and creates the
 * ad with its listener. Show_GGT later loads the ad on the UI thread when called with type 102.
 * When the video closes, the listener reports back to native code through MrNCallC(1). The
 * activity and context are static, so the latest init call applies to every instance.
 */
package jp.co.zenrerix.hunter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.calvoria.ij.ad.ADError;
import com.calvoria.ij.ad.ADRewardListener;
import com.calvoria.ij.ad.ADShow;

public class GDT {
    private ADShow.ADReward rewardVideoAD;
    static Activity mActivity;
    static Context mContext;

    /**
     * Static, so the id from the most recent Show_GGT call is shared across instances.
     */
    public static int ggid = 0;

    public void init(Activity _mainActivity) {
        mActivity = _mainActivity;
        mContext = _mainActivity;
        //实例化激励视频广告
        rewardVideoAD = ADShow.getInstance().addRewardVideo(mActivity, false, new ADRewardListener() {
            @Override
            public void onSuccess() {
                //激励视频加载成功回调
                Log.d("", "**********gdtshipinonSuccess");
            }

            @Override
            public void onReward() {
                //激励视频激励达成回调
                Log.d("", "**********gdtshipinonReward");
            }

            @Override
            public void onError(ADError adError) {
                //激励视频异常回调，错误码参见ADError
                Log.d("", "**********gdtshipinonError" + adError);
            }

            @Override
            public void onClose() {
                Log.d("", "**********gdtshipinonClose");
                //激励视频关闭回调
                Log.d("", "-------------------onClose");
                // Close is the only callback here that reports to native code; success, reward and
                // error only log.
                StarsMainActivity.MrNCallC(1);
            }
        });
    }

    public void Show_GGT(int nType, int id) {
        ggid = id;
        Log.d("", "");
        // The load is posted to the UI thread so callers on any thread can request it. mActivity
        // must already be set by init, otherwise this line throws NullPointerException.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only type 102 loads the video and any other value does nothing; MrNCallJava, for
                // example, passes 102 with id 2.
                switch (nType) {
                    case 102:
                        Log.d("", "");
                        System.out.println("-----------------------GDTshipin");
                        rewardVideoAD.loadAd(true);
                        break;

                    default:
                        break;
                }
            }
        });
    }

}
