/*
 * Hosts the Cocos2d-x game and connects it to the YSDK login API, Umeng analytics and the ad
 * library. onCreate initialises analytics and YSDK, builds a bottom-centred banner container,
 * loads a banner into it and then registers the login and crash listeners. The lifecycle overrides
 * forward each event to YSDK and change the banner refresh on pause and resume. Native code sends
 * command strings to MrNCallJava and receives results through the native MrNCallC. A successful
 * login stores its tokens in static fields, while the listed login failures reopen
 * ChooseLoginActivity after one second.
 */
package jp.co.zenrerix.hunter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calvoria.ij.ad.ADShow;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class StarsMainActivity extends Cocos2dxActivity {

    public interface OnResumeListener {
        public void onResume();
    }

    /**
     * Set in onCreate, so it holds the most recently created instance; the static MrNCallJava uses
     * it for the network check.
     */
    public static Activity activity;
    public static final String m_VideoFinish = "videoFinish";    //播放完成
    public static final String m_VideoError = "videoError";
    /**
     * onActivityResult checks only results with this request code for the video finish or error
     * strings.
     */
    private static final int Video_REQ_Code_GDT = 215733;
    public Context context = this;
    /**
     * Implemented in native code. This class sends 50 when asked to quit, and GDT sends 1 when the
     * rewarded video closes.
     */
    public static native void MrNCallC(int type);

    /**
     * Set through setOnResumeListener, where a later call replaces the earlier listener. It is
     * invoked in onResume before super.onResume.
     */
    private OnResumeListener onResumeListener = null;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        YSDKApi.onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        YSDKApi.onStop(this);
        super.onStop();
    }

    public void setOnResumeListener(OnResumeListener onResumeListener) {
        this.onResumeListener = onResumeListener;
    }

    /**
     * These fields are filled by OnLoginNotify when the flag is 0 and start empty. Being static,
     * they keep the values from the last successful login.
     */
    public static String openId = "";
    public static String pf = "";
    public static String pfKey = "";
    public static String accessToken = "";
    public static String payToken = "";
    /**
     * Inserted as channel_id in the JSON built by sendLoginMessage.
     */
    public static String ChannelID="8400";
    public static String platformName="";

    /**
     * The current banner, replaced on each getBanner call. It stays null if getBanner threw before
     * assigning it, which is why every use checks for null.
     */
    ADShow.ADBanner bv;
    ViewGroup bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        UMConfigure.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);

        //先初始化YSDK
        YSDKApi.onCreate(this);
        Admgr.instance();
        // The container must exist before F_showBanner_GDT runs, because getBanner passes
        // bannerContainer to addBanner. Passing (0, 0) makes the container wrap its content.
        F_InitBannerGDT(0, 0);
        F_showBanner_GDT();
        //初始化YSDK事件监听器
        YSDKApi.setUserListener(ysdkListener);
        // Both listeners are field initialisers, so they already exist when onCreate registers
        // them.
        YSDKApi.setBuglyListener(ysdkBugLyListener);
    }

    @Override
    protected void onDestroy() {
        YSDKApi.onDestroy(this);
        if (bv != null) {
            Log.d("", "-------------------removeBanner");
            bv.removeBanner();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        YSDKApi.onPause(this);
        if (bv != null) {
            Log.d("", "-------------------setRefresh-0");
            // The refresh is set to 0 while paused; onResume restores 30, the same value getBanner
            // starts with.
            bv.setRefresh(0);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        YSDKApi.onResume(this);
        if (bv != null) {
            Log.d("", "-------------------setRefresh-30");
            bv.setRefresh(30);
        }
        if (onResumeListener != null) {
            onResumeListener.onResume();
        }
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // YSDK receives every result, including the result code 1 from ChooseLoginActivity for
        // request code 1.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
        // The "result" extra is compared with videoFinish and then videoError, and both branches
        // only log. Any other value, or a missing one, is ignored.
        if (requestCode == Video_REQ_Code_GDT && data != null) {
            String result = data.getExtras().getString("result");
            if (result != null && result.equals(m_VideoFinish)) {
                Log.d("", "-------------------m_VideoFinish");
            } else {
                if (result != null && result.equals(m_VideoError)) {
                    Log.d("", "-------------------m_VideoError");
                }
            }
        }
    }

    /**
     * Works off the main thread. It gathers the stored login fields, plus a subchannel chosen for
     * the current platform, into a map and builds a JSONObject from it inside a try block. Any
     * exception is printed, and the task returns null on every path.
     */
    private class NetHelper extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                Map<String, Object> paramMap = new HashMap<String, Object>();
                paramMap.put("openid", openId);
                paramMap.put("openkey", accessToken);
                paramMap.put("", pf);
                paramMap.put("", pfKey);
                paramMap.put("payToken", payToken);
                // getPlatform reads YSDK's stored login record, not the static fields above.
                ePlatform platform = getPlatform();
                if (platform == ePlatform.QQ) {
                    paramMap.put("subchannel", "");
                } else if (platform == ePlatform.WX) {
                    paramMap.put("subchannel", "");
                }
                new JSONObject(paramMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Adds a bottom-centred FrameLayout to the content view as the banner container. Only when
     * both coordinates are positive is it fixed at 600 by 50 dp; for (0, 0) or any non-positive
     * value it wraps its content. Each call adds another container and replaces bannerContainer.
     */
    public void F_InitBannerGDT(int clickx, int clicky) {
        FrameLayout.LayoutParams layoutParams = null;
        if (clickx > 0 && clicky > 0) {
            layoutParams = new FrameLayout.LayoutParams(dip2px(this, 600), dip2px(this, 50));
        } else {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        bannerContainer = new FrameLayout(this);
        addContentView(bannerContainer, layoutParams);
    }

    public void F_showBanner_GDT() {
        try {
            getBanner().loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int dip2px(Context context, float dpValue) {
        // Converts dp to pixels using the display density, so 50 dp at density 2.0 gives 100 px.
        // The cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    //广点通banner
    private ADShow.ADBanner getBanner() throws Exception {
        // Any previous banner is removed first, and a failure there is only printed, so repeated
        // calls do not stack banners. The new banner gets refresh 30 and no close button.
        if (bv != null) {
            try {
                bv.removeBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bv = ADShow.getInstance().addBanner(this, bannerContainer, true, null);
        bv.setRefresh(30);
        bv.setShowClose(false);
        return bv;
    }

    /**
     * Builds a login JSON from accessToken, ChannelID, openId and platformName with opcode 10001,
     * then sets userIsLogin. The platform branches are empty, so flag does not change what
     * happens.
     */
    public void sendLoginMessage(ePlatform flag) {
        if (flag == ePlatform.QQ) {
        } else if (flag == ePlatform.WX) {
        }

        String json = "{\"state_code\":300,\"message\":\"\ufffd\ufffd\u00bc\ufffd\u0279\ufffd\",\"data\":{\"validateInfo\":\"" + accessToken + "\",\"channel_id\":\"" + ChannelID + "\",\"opcode\":\"10001\",\"verifyId\":\"" + openId + "\",\"platformname\":\"" + platformName + "\"}}";

        userIsLogin = true;
    }

    /**
     * Set only by sendLoginMessage, and nothing in this class resets it.
     */
    private boolean userIsLogin = false;

    /**
     * Uses request code 1, whose result reaches onActivityResult and is handled there only by
     * YSDK.
     */
    private void startChooseLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ChooseLoginActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Holds the numeric platform of the last successful login.
     */
    int logintype = 0;
    //监听具体业务回调
    UserListener ysdkListener = new UserListener() {
        public void OnLoginNotify(UserLoginRet ret) {
            // Six failure flags (1001, 1002, 2000, 2001, 2002, 2004) each show a toast and reopen
            // the chooser after 1000 ms. Flag 0 stores the login data and sends the login message,
            // and any other flag is ignored. new Handler() binds to the current thread's looper,
            // so this callback must arrive on a looper thread.
            switch (ret.flag) {
                // 以下登录失败的情况，稍后重新拉起登录方式选择
                case 1001: {
                    showToastTips("");
                    Handler mHandler_qq = new Handler();
                    mHandler_qq.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startChooseLoginActivity();
                        }
                    }, 1000);
                }
                break;
                case 1002: {
                    showToastTips("");
                    Handler mHandler_qq = new Handler();
                    mHandler_qq.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startChooseLoginActivity();
                        }
                    }, 1000);
                }
                break;
                case 2000: {
                    showToastTips("");
                    Handler mHandler_wx = new Handler();
                    mHandler_wx.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startChooseLoginActivity();
                        }
                    }, 1000);
                }
                break;

                case 2001: {
                    showToastTips("");
                    Handler mHandler_wx = new Handler();
                    mHandler_wx.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startChooseLoginActivity();
                        }
                    }, 1000);
                }
                break;

                case 2002: {
                    showToastTips("");
                    Handler mHandler_wx = new Handler();
                    mHandler_wx.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startChooseLoginActivity();
                        }
                    }, 1000);
                }
                break;

                case 2004: {
                    showToastTips("");
                    Handler mHandler_wx = new Handler();
                    mHandler_wx.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startChooseLoginActivity();
                        }
                    }, 1000);
                }
                break;
                // The tokens are stored before NetHelper starts, because its background work reads
                // these static fields.
                case 0: {//登录成功
                    openId = ret.open_id;
                    payToken = ret.getPayToken();
                    pf = ret.pf;
                    pfKey = ret.pf_key;
                    accessToken = ret.getAccessToken();
                    logintype = ret.platform;
                    new NetHelper().execute();
                    sendLoginMessage(ePlatform.getEnum(ret.platform));
                    showLog("==========openID:" + openId + "=============");
                }
                break;
                default:
                    break;
            }
            return;
        }

        public void OnWakeupNotify(WakeupRet ret) {
            // Only logs a message: 3301, 3302, 3303 and any other flag differ only in the text,
            // and 3301 and 3303 log the same text.
            if (3302 == ret.flag) {
                Log.e("\ufffd\ufffd\ufffd\ufffd", "eFlag.Wakeup_YSDKLogining");
            } else if (ret.flag == 3303) {
                Log.e("\ufffd\ufffd\ufffd\ufffd", "eFlag.Wakeup_NeedUserLogin");
            } else if (ret.flag == 3301) {
                Log.e("\ufffd\ufffd\ufffd\ufffd", "eFlag.Wakeup_NeedUserLogin");

            } else {
                Log.e("\ufffd\ufffd\ufffd\ufffd", "else");
            }
        }

        public void OnRelationNotify(UserRelationRet ret) {

            // Builds a text summary of the relation result, adding the first person's profile
            // fields when the list is non-empty. The string stays local to this method.
            String result = "";
            result += "flag:" + ret.flag + "\n";
            result += "msg:" + ret.msg + "\n";
            result += "platform:" + ret.platform + "\n";
            if (ret.persons != null && ret.persons.size() > 0) {
                PersonInfo personInfo = ret.persons.firstElement();
                String nickName = "nick_name: " + personInfo.nickName + "\n";
                // This local openId shadows the static field, so the stored login id is not
                // changed here.
                String openId = "open_id: " + personInfo.openId + "\n";
                String userId = "userId: " + personInfo.userId + "\n";
                String gender = "gender: " + personInfo.gender + "\n";
                String smallPic = "picture_small: " + personInfo.pictureSmall + "\n";
                String middlePic = "picture_middle: " + personInfo.pictureMiddle + "\n";
                String largePic = "picture_large: " + personInfo.pictureLarge + "\n";
                String province = "provice: " + personInfo.province + "\n";
                String city = "city: " + personInfo.city + "\n";
                String country = "country: " + personInfo.country + "\n";
                result += "UserInfoResponse json: \n" + nickName + openId + userId + gender + smallPic + middlePic + largePic + province + city + country;

            } else {
                result += "relationRet.persons is bad";
            }
        }
    };
    /**
     * Supplies fixed extra text and no extra data for crash reports.
     */
    BuglyListener ysdkBugLyListener = new BuglyListener() {
        @Override
        public String OnCrashExtMessageNotify() {
            return "game crash";
        }

        @Override
        public byte[] OnCrashExtDataNotify() {
            return null;
        }
    };

    public ePlatform getPlatform() {
        // A fresh UserLoginRet is filled from YSDK's stored record. Flag 0 maps its platform to
        // ePlatform, and any other flag yields None.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.flag == 0) {
            return ePlatform.getEnum(ret.platform);
        }
        return ePlatform.None;
    }

    private void showLog(String s) {
        Log.e("", s);
    }

    public void showToastTips(String tips) {
        // This is used to show toast
        Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
    }

    private void initYSDK() {
        // Installs a listener that only logs and then starts a guest login. Because it replaces
        // the user listener, ysdkListener would no longer receive login results once this runs.
        UserListener listener = new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet userLoginRet) {
                Log.i("", userLoginRet.toString());
            }

            @Override
            public void OnWakeupNotify(WakeupRet wakeupRet) {
                Log.i("", wakeupRet.toString());
            }

            @Override
            public void OnRelationNotify(UserRelationRet userRelationRet) {
                Log.i("", userRelationRet.toString());
            }
        };

        YSDKApi.setUserListener(listener);

        UserApi.getInstance().login(ePlatform.Guest);
    }


    /**
     * Each command is compared separately. ShowVideo calls Show_GGT(102, 2) on Admgr.m_gdt only
     * when a network is available, Quit calls MrNCallC(50), and start only logs. A null strData
     * throws NullPointerException at the first equals.
     */
    public static void MrNCallJava(String strData) {
        if (strData.equals("ShowVideo")) {
            // activity is null until onCreate runs; in that case the check returns false and no
            // video is requested.
            if (isNetworkConnected(activity)) {
                Log.d("", "");
                Admgr.m_gdt.Show_GGT(102, 2);
            }

        }

        if (strData.equals("start")) {
            Log.d("", "-------------------start");
        }
        if (strData.equals("Quit")) {
            MrNCallC(50);
        }
    }

    /**
     * Returns true only for a non-null context with an active network that reports available. No
     * active network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
