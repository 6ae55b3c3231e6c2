/*
 * Shows one banner ad inside a container view, using a native ad drawn in an AdNativeBanner when a
 * native position id is configured and the SDK's BannerView otherwise. Each constructor clears
 * earlier state with destroy, stores the activity, listener and container, then calls initAd to
 * pick the path. On the native path, refreshTask checks on a background thread whether the app
 * process is foreground or visible and reports to the handler, which either loads a new native ad
 * or schedules the next check. The releases counter is shared by all delayed posts, handler
 * messages and native callbacks, so anything started before the latest destroy is ignored.
 */
package com.calvoria.ij.banner;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvoria.ij.ad.ADError;
import com.calvoria.ij.ad.ADListener;
import com.calvoria.ij.ad.ADShow;
import com.calvoria.ij.ad.BannerPosition;
import com.calvoria.ij.ad.base.ABanner;
import com.calvoria.ij.ad.util.DeUtil;
import com.calvoria.ij.ad.util.NSLog;
import com.calvoria.ij.ad.util.TsUtil;
import com.calvoria.ij.ad.view.AdNativeBanner;
import com.calvoria.ij.model.AdSlot2;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class BannerAd extends ABanner {
    /**
     * Set only on the native path; loadAd and the handler use it being non-null to tell the native
     * path from the banner path.
     */
    private NativeAD nativeAd;
    /**
     * Cached by fetchBannerPosId; the lookup runs again only while this is still empty.
     */
    private String bannerPosId = "";
    private String nativePosId = "";
    /**
     * The native item currently shown; a later load replaces it only when its list holds an item
     * whose pattern type is not 2.
     */
    private NativeADDataRef nativeAdData = null;
    /**
     * Number of ads asked for in each native load.
     */
    private int loadCount = 1;
    /**
     * Chooses the branch in loadAd: true after loadNativeAd, false after loadBannerView.
     */
    private boolean nativeLoading = false;
    /** Counts destroys; a post, process check or native answer from before the latest is dropped. */
    private int releases = 0;
    /** The releases count when a native load was last asked for. */
    private int nativeRequest = 0;
    /**
     * The handler is created on the constructing thread's looper, so the background thread in
     * refreshTask reports back through it and the ad calls run on that thread. Message 1 means the
     * app is foreground or visible, 0 means background, and -1 means the process check threw; arg1
     * holds the releases count of the check.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Drops any answer from a process check started before the latest destroy.
            if (msg.arg1 != releases)
                return;
            switch (msg.what) {
                case -1:
                case 0: {
                    // Only the native view is refreshed through this loop; a BannerView is
                    // refreshed by the SDK through its own setRefresh, so no check is scheduled
                    // for it. A failed check (-1) is treated like background: it waits and checks
                    // again.
                    if (bannerView == null || !(bannerView instanceof BannerView)) {
                        try {
                            handler.removeCallbacks(refreshTask);
                            if (refresh > 0) {
                                // refresh is in seconds, so with refresh 30 the next check runs
                                // after 30000 ms; with refresh 0 or less the loop stops here.
                                handler.postDelayed(refreshTask, refresh * 1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 1: {
                    // A new load is skipped when the activity is no longer valid; no further check
                    // is scheduled, so the refresh loop ends.
                    if (nativeAd != null && TsUtil.isValidActivity(activity)) {
                        nativeRequest = releases;
                        nativeAd.loadAD(loadCount);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Receives events from the SDK BannerView. onADReceiv tells the listener of success and shows
     * the container only when both a listener and a view exist, so with no listener the container
     * is never made visible here.
     */
    class BannerAdListener extends AbstractBannerADListener {
        @Override
        public void onADReceiv() {
            if (listener != null && bannerView != null) {
                listener.onSuccess();
                if (autoShow)
                    setVisible(true);
            }
        }

        @Override
        public void onADExposure() {
            super.onADExposure();
        }

        @Override
        public void onADClosed() {
            super.onADClosed();
            if (listener != null)
                listener.onClose();
        }

        @Override
        public void onADClicked() {
            super.onADClicked();
        }

        @Override
        public void onADLeftApplication() {
            super.onADLeftApplication();
        }

        @Override
        public void onADOpenOverlay() {
            super.onADOpenOverlay();
        }

        @Override
        public void onADCloseOverlay() {
            super.onADCloseOverlay();
        }

        @Override
        public void onNoAD(AdError error) {
            // A banner without fill is only logged; the listener is not told.
            NSLog.e("ad", "adbanner.onNoAD", new Exception(
                    error.getErrorCode() + "," + error.getErrorMsg()));
        }
    }

    /**
     * Forwards a tap on the native view to the ad item so the SDK records the click.
     */
    class NativeClickListener implements View.OnClickListener {
        private NativeADDataRef adData;

        private NativeClickListener(NativeADDataRef adData) {
            this.adData = adData;
        }

        @Override
        public void onClick(View v) {
            if (adData != null)
                adData.onClicked(v);
        }
    }

    /**
     * Used for the native close button: it tells the listener first, then destroys the banner. If
     * either step throws, destroy is tried once more so the view is still removed.
     */
    class CloseClickListener implements View.OnClickListener {
        private ViewGroup container;
        private NativeADDataRef adData;

        private CloseClickListener(ViewGroup mcontainer,
                                   NativeADDataRef adData) {
            this.container = mcontainer;
            this.adData = adData;
        }

        @Override
        public void onClick(View v) {
            try {
                if (listener != null)
                    listener.onClose();
                destroy();
            } catch (Exception e) {
                NSLog.e("ad", "adnativecustombanner.closedClick", e);
                try {
                    destroy();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    private BannerAd() {
    }

    /**
     * findViewById returns null when the id is not in the layout, so a wrong id usually surfaces
     * from checkPreconditions inside initAd, which reports to the listener and throws. With a null
     * activity the container stays null and the same check fails.
     */
    public BannerAd(Activity t, int containerId, boolean autoShow,
                    String targetType, ADListener adListener) throws Exception {
        try {
            // Field initialisers have already run, so the handler exists; this first destroy moves
            // releases from 0 to 1 and clears nothing else on a new object.
            destroy();
        } catch (Exception e1) {
            NSLog.e("ad", "initBanner.destory", e1);
        }
        this.activity = t;
        this.autoShow = autoShow;
        this.listener = adListener;
        this.target = targetType;

        if (activity != null) {
            try {
                this.bannerContainer = activity
                        .findViewById(containerId);
            } catch (Exception e) {
                NSLog.e("ad", "initBanner", e);
                bannerContainer = null;
                throw new Exception("初始化失败,广告容器未找到");
            }
        }
        initAd(bannerContainer);
    }

    public BannerAd(Activity activity, ViewGroup container, boolean autoShow,
                    String targetType, ADListener adListener) throws Exception {
        try {
            destroy();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        this.activity = activity;
        this.autoShow = autoShow;
        this.bannerContainer = container;
        this.target = targetType;
        this.listener = adListener;
        initAd(bannerContainer);

    }

    /**
     * Builds its own FrameLayout over the activity content. The bottomMargin argument is used as
     * the top margin when the position is TOP, e.g. TOP with 20 gives topMargin 20 and top-centre
     * gravity; any other position gives bottomMargin 20 and bottom-centre gravity.
     */
    public BannerAd(Activity activity, BannerPosition bannerPosition,
                    int bottomMargin, boolean autoShow, String targetType,
                    ADListener adListener) throws Exception {
        try {
            destroy();
        } catch (Exception e1) {
            NSLog.e("ad", "initBanner.destory", e1);
        }
        this.activity = activity;
        this.autoShow = autoShow;
        this.listener = adListener;
        this.target = targetType;

        if (activity != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            if (bannerPosition == BannerPosition.TOP) {
                params.topMargin = bottomMargin;
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else {
                params.bottomMargin = bottomMargin;
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
            bannerContainer = new FrameLayout(activity);
            activity.addContentView(bannerContainer, params);
            this.isWindow = true;
        }
        initAd(bannerContainer);
    }

    /**
     * Builds the SDK BannerView path. checkPreconditions runs first so bannerContainer is non-null
     * when the view is added below.
     */
    private void loadBannerView() throws Exception {
        // Switches loadAd to its BannerView branch.
        nativeLoading = false;
        checkPreconditions();
        try {
            if (handler != null)
                handler.removeCallbacks(refreshTask);
            // Reading the position id also updates showClose from the slot, so it must come before
            // setShowClose is applied to the new view.
            String posid = fetchBannerPosId(activity);
            BannerView adView = new BannerView(
                    activity,
                    ADSize.BANNER,
                    ADShow.getInstance().getAppId(activity, 0, target, 1),
                    posid);
            adView.setRefresh(30);
            adView.setShowClose(showClose);
            adView.setADListener(new BannerAdListener());
            if (bannerContainer != null)
                bannerContainer.removeAllViews();
            bannerView = adView;
            bannerContainer.addView(bannerView);
            bannerView.setBackgroundColor(Color.parseColor("#80000000"));
            if (!autoShow)
                setVisible(false);
            // The first load is posted 100 ms later on the container; a destroy in between raises
            // releases and the post does nothing.
            final int release = releases;
            bannerContainer.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (release == releases)
                        loadAd();
                }
            }, 100);

        } catch (Exception e) {
            NSLog.e("ad", "init", e);
            // On any failure a partly built view is torn down and the caller gets a single generic
            // exception.
            if (bannerView != null)
                destroy();
            throw new Exception("初始化失败");
        }
    }

    /**
     * Takes the native path whenever a non-empty native position id is found, and the banner path
     * otherwise.
     */
    private void initAd(ViewGroup mcontainer) throws Exception {
        String nativeId = fetchNativePosId(activity);
        if (nativeId != null && nativeId.length() > 0) {
            loadNativeAd(nativeId);
        } else {
            loadBannerView();
        }
    }

    /**
     * Builds the native path. checkPreconditions throws before any SDK object is made when the
     * activity or container is not usable.
     */
    private void loadNativeAd(String nativeId) throws Exception {
        nativeLoading = true;
        checkPreconditions();
        nativeAd = new NativeAD(activity, ADShow.getInstance().getAppId(
                activity, 10, target, 1), nativeId,
                new NativeAD.NativeAdListener() {

                    @Override
                    public void onADError(NativeADDataRef adData, AdError error) {
                        // Errors for a request made before the latest destroy are ignored.
                        if (nativeRequest != releases)
                            return;
                        handler.removeCallbacks(refreshTask);
                        int errorCode = error.getErrorCode();
                        // these error codes are retried after a delay instead of being reported
                        if (errorCode == 5005 || errorCode == 5004
                                || errorCode == 5009 || errorCode == 3001
                                || errorCode == 3003) {
                            // Default retry delay in seconds; for example 3001 keeps 30 and is
                            // retried after 30000 ms, while 5005 becomes 1800 s and 5009 60 s.
                            // These codes are not passed to the listener.
                            int time = 30;
                            if (errorCode == 5005)
                                time = 30 * 60;// 5005 30分钟后重试
                            else if (errorCode == 5009)
                                time = 1 * 60;// 5009:1分钟内重试
                            try {
                                handler.postDelayed(refreshTask, time * 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Other codes end the loop: nothing is rescheduled and only the
                            // listener hears of the error.
                            if (listener != null && activity != null) {
                                listener.onError(new ADError(
                                        error.getErrorCode(), error.getErrorMsg()));
                            }
                        }
                    }

                    @Override
                    public void onADLoaded(List<NativeADDataRef> list) {
                        if (nativeRequest != releases)
                            return;
                        // An empty answer is retried after 30 seconds without telling the
                        // listener.
                        if (list == null || list.size() == 0) {
                            try {
                                handler.removeCallbacks(refreshTask);
                                handler.postDelayed(refreshTask, 30 * 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            for (int i = 0; i < list.size(); i++) {
                                int patternType = list.get(i).getAdPatternType();
                                // pattern type 2 is skipped
                                if (patternType != 2) {
                                    nativeAdData = list.get(i);
                                    break;
                                }
                            }
                            // nativeAdData is not cleared before the loop, so this is only null
                            // while no earlier load has stored an item; it then asks again at once
                            // without delay.
                            if (nativeAdData == null) {
                                try {
                                    handler.removeCallbacks(refreshTask);
                                    nativeAd.loadAD(loadCount);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }

                            if (bannerContainer != null)
                                bannerContainer.removeAllViews();
                            List<String> images = new ArrayList<String>();

                            // One image is chosen in order: the icon, else the main image, else
                            // every image in the item's list.
                            if (!TsUtil.isEmpty(nativeAdData.getIconUrl()))
                                images.add(nativeAdData.getIconUrl());
                            else if (!TsUtil.isEmpty(nativeAdData.getImgUrl()))
                                images.add(nativeAdData.getImgUrl());
                            else
                                images.addAll(nativeAdData.getImgList());

                            AdNativeBanner view = new AdNativeBanner(activity);
                            view.setImages(images);
                            view.setLogoImage("http://qzonestyle.gtimg.cn/qzone/biz/gdt/mob/sdk/v2/android01/images/tsa_ad_logo.png");
                            view.setTitle(nativeAdData.getTitle());
                            view.setText(nativeAdData.getDesc());
                            // The close button and its listener follow showClose as set by the
                            // slot lookup or setShowClose at the time this view is built.
                            view.buttonView
                                    .setVisibility(showClose ? View.VISIBLE
                                            : View.GONE);
                            view.buttonView
                                    .setOnClickListener(showClose ? new CloseClickListener(
                                            view, nativeAdData) : null);
                            // Exposure is reported as soon as the view is built, before it is
                            // added or shown.
                            nativeAdData.onExposured(view);
                            view.setOnClickListener(new NativeClickListener(
                                    nativeAdData));
                            bannerView = view;
                            bannerView.setBackgroundColor(Color
                                    .parseColor("#80000000"));
                            bannerContainer
                                    .addView(
                                            view,
                                            new ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    DeUtil.dip2px(activity, 50)));
                            // Starts the refresh loop for the native view: after refresh seconds
                            // refreshTask checks the process state and the handler loads again.
                            handler.removeCallbacks(refreshTask);
                            if (refresh > 0) {
                                handler.postDelayed(refreshTask, refresh * 1000);
                            }
                            if (listener != null && activity != null) {
                                listener.onSuccess();
                            }
                            if (autoShow)
                                setVisible(true);
                        }

                    }

                    @Override
                    public void onADStatusChanged(NativeADDataRef adData) {
                    }

                    // Without fill the native path retries after 30 seconds; the listener is not
                    // told.
                    @Override
                    public void onNoAD(AdError error) {
                        handler.removeCallbacks(refreshTask);
                        try {
                            handler.postDelayed(refreshTask, 30 * 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        if (nativeAd == null) {
            loadBannerView();
            return;
        }
        // Records which destroy generation this request belongs to, so the callbacks above can
        // drop stale answers.
        nativeRequest = releases;
        nativeAd.loadAD(loadCount);
    }

    /**
     * Returns the cached id or looks it up once. A found id also sets showClose from its slot, so
     * whichever of the two lookups runs last decides showClose.
     */
    private String fetchBannerPosId(Context context) {
        if (TextUtils.isEmpty(bannerPosId)) {
            bannerPosId = ADShow.getInstance().getPOSID(context, 0, target, 1);
            if (TextUtils.isEmpty(bannerPosId)) {
                NSLog.e("ad", "广告条ID空",
                        new Exception("1->0-> null"));
            } else {
                AdSlot2 slot = ADShow.getInstance()
                        .getSlot(context, 0, target, 1);
                if (slot != null) {
                    showClose = slot.getShowClose() == 1;
                }
            }
        }
        return bannerPosId;
    }

    private String fetchNativePosId(Context context) {
        if (TextUtils.isEmpty(nativePosId)) {
            nativePosId = ADShow.getInstance().getPOSID(context, 10, target, 1);
            if (TextUtils.isEmpty(nativePosId)) {
                // A missing native id is logged at info level; initAd then takes the banner path.
                NSLog.i("ad", "广告条ID空 1->10-> null");
            } else {
                AdSlot2 slot = ADShow.getInstance()
                        .getSlot(context, 10, target, 1);
                if (slot != null) {
                    showClose = slot.getShowClose() == 1;
                }
            }
        }
        return nativePosId;
    }

    /**
     * Raising releases invalidates pending posts, handler messages and native callbacks.
     * bannerView itself is kept, so a later loadAd on the banner path adds it back and loads
     * again.
     */
    private void destroy() {
        releases++;
        if (handler != null)
            handler.removeCallbacks(refreshTask);
        if (bannerView != null && bannerView instanceof BannerView) {
            ((BannerView) bannerView).setRefresh(0);
        }
        if (this.bannerContainer != null)
            this.bannerContainer.removeAllViews();
    }

    /**
     * One tick of the native refresh loop. It stops quietly when the activity is finishing or
     * destroyed, or when there is no native ad, since nothing schedules another tick then.
     */
    private Runnable refreshTask = new Runnable() {
        public void run() {
            boolean canNext = false;
            if (activity == null || activity.isFinishing()) {
                canNext = true;
            }
            // Activity.isDestroyed exists only from API 17, so older devices rely on the
            // isFinishing check alone.
            if (!canNext && Build.VERSION.SDK_INT >= 17) {
                if (activity.isDestroyed()) {
                    canNext = true;
                }
            }
            if (nativeAd != null && !canNext) {
                final int release = releases;
                // The process list is read off the main thread; the result goes back through the
                // handler tagged with the releases value from when the tick started.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            ActivityManager mActivityManager = (ActivityManager) activity
                                    .getSystemService(Context.ACTIVITY_SERVICE);
                            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                                    .getRunningAppProcesses()) {
                                if (appProcess.processName.equals(activity
                                        .getPackageName())) {
                                    // Any importance other than foreground or visible counts as
                                    // background, which only schedules the next check instead of
                                    // loading.
                                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                            && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                                        handler.obtainMessage(0, release, 0).sendToTarget();
                                        Log.e("========", "BACKGROUND");
                                    } else {
                                        handler.obtainMessage(1, release, 0).sendToTarget();
                                        Log.e("========", "FOREGROUND");
                                    }
                                    // Only the first process whose name matches the package is
                                    // looked at; if none matches, no message is sent and the loop
                                    // ends.
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading the process list is reported as -1 so
                            // the handler can keep the loop going.
                            handler.obtainMessage(-1, release, 0).sendToTarget();
                            Log.e("========", "" + e);
                        }
                    }
                }).start();
            }
        }
    };

    /**
     * Checks the activity first, then the container; each failure is reported to the listener and
     * thrown, so with both missing only the activity error is seen.
     */
    private void checkPreconditions() throws Exception {
        if (!TsUtil.isValidActivity(activity)) {
            if (listener != null)
                listener.onError(new ADError(-1, "Activity is not running"));
            Exception e = new Exception("Activity is not running");
            NSLog.e("ad", "adbanner.precondition", e);
            throw e;
        }
        if (bannerContainer == null) {
            if (listener != null)
                listener.onError(new ADError(-1, "广告位置容器不能为null"));
            Exception e = new Exception("广告位置容器不能为null");
            NSLog.e("ad", "adbanner.precondition", e);
            throw e;
        }
    }

    /**
     * Cancels a pending tick, then reloads on whichever path is active: the BannerView is put back
     * into a cleared container with the current refresh applied, or a new native request is made.
     */
    @Override
    public void loadAd() {
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
        if (!nativeLoading) {
            if (bannerView != null && bannerView instanceof BannerView) {
                if (bannerContainer.getChildCount() > 0) {
                    bannerContainer.removeAllViews();
                }
                bannerContainer.addView(bannerView);
                ((BannerView) bannerView).setRefresh(refresh);
                ((BannerView) bannerView).loadAD();
            }
        } else if (nativeAd != null) {
            nativeRequest = releases;
            nativeAd.loadAD(loadCount);
        }
    }

    @Override
    public void removeBanner() {
        try {
            destroy();
        } catch (Exception e) {
            NSLog.e("ad", "remove banner", e);
        }

    }

    /**
     * Values outside 30 to 120 seconds become 30, e.g. 10 or 0 gives 30 and 90 stays 90. A native
     * view restarts its loop with the new interval at once; a BannerView gets it passed through.
     */
    @Override
    public void setRefresh(int refresh) {
        this.refresh = refresh;
        if (refresh < 30 || refresh > 120)
            this.refresh = 30;
        if (bannerView != null) {
            if (bannerView instanceof BannerView) {
                ((BannerView) bannerView).setRefresh(this.refresh);
            } else {
                handler.removeCallbacks(refreshTask);
                if (this.refresh > 0) {
                    handler.postDelayed(refreshTask, this.refresh * 1000);
                }
            }
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden banner takes no layout space.
        if (bannerContainer != null)
            bannerContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShowClose(boolean isShowClose) {
        this.showClose = isShowClose;
        View adview = bannerView;
        try {
            if (adview != null) {
                // Any view that is not a BannerView is taken to be the AdNativeBanner built on the
                // native path; a failed cast or missing button is caught and logged.
                if (adview instanceof BannerView) {
                    ((BannerView) adview).setShowClose(isShowClose);
                } else {
                    ((AdNativeBanner) adview).buttonView
                            .setVisibility(isShowClose ? View.VISIBLE
                                    : View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e("ad", "banner setShowClose:", e);
        }

    }

}
