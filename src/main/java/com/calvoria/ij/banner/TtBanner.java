/*
 * Loads an ad from the openadsdk SDK into a container view, either as a native ad that this code
 * lays out itself or as the SDK's own banner view, and reports the outcome to an ADListener. Each
 * constructor first releases old state, then resolves or creates the container, and setupAd picks
 * native mode when a native slot ID is configured and banner mode otherwise; both modes go through
 * loadAd, whose listener classes build an AdNativeBanner, add it to the container and call
 * onSuccess or onError. A shared releases counter makes every in-flight load, delayed post and
 * process check from before the latest releaseBanner do nothing. Native refresh runs
 * refreshRunnable on the handler; it checks on a worker thread whether the app process is
 * foreground or visible, then messages the handler to reload or to wait another period, while
 * banner mode rotates through the SDK's slide interval.
 */
package com.calvoria.ij.banner;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.calvoria.ij.model.AdSlot2;
import com.calvoria.ij.ad.ADError;
import com.calvoria.ij.ad.ADListener;
import com.calvoria.ij.ad.ADShow;
import com.calvoria.ij.ad.BannerPosition;
import com.calvoria.ij.ad.base.ABanner;
import com.calvoria.ij.ad.util.DeUtil;
import com.calvoria.ij.ad.util.NSLog;
import com.calvoria.ij.ad.util.ResoureExchange;
import com.calvoria.ij.ad.util.TsUtil;
import com.calvoria.ij.ad.view.AdNativeBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * The handler below is built with no Looper argument, so its messages and posted runnables run on
 * the thread that creates this object; only the process check inside refreshRunnable runs on a
 * separate thread.
 */
public class TtBanner extends ABanner {
    /**
     * Created in setupAd; while it is null, loadAd does nothing and refreshRunnable and the reload
     * message skip their work.
     */
    private TTAdNative adNative;
    /**
     * Cached banner slot ID; an empty value means not yet resolved, so loadPosId queries again on
     * every call until it gets a non-empty ID.
     */
    private String posId = "";
    /**
     * Cached native slot ID; a non-empty value at setup is what puts this instance into native
     * mode.
     */
    private String nativePosId = "";
    /**
     * Latest native ad; banner mode also hands this field to CloseClickListener, so there it may
     * be null or left over from an earlier native load.
     */
    private TTNativeAd nativeAd = null;
    /**
     * Number of ads requested per load; onNativeAdLoad only uses the first element of the returned
     * list.
     */
    private int adCount = 1;
    /**
     * Current SDK banner; before it is replaced or released its slide interval is set to 0.
     */
    private TTBannerAd bannerAd;
    /**
     * Chooses loadNativeAd or loadBannerAd in loadAd and buildAdSlot, and decides whether the
     * handler keeps the refresh timer going when a banner view already exists.
     */
    private boolean nativeMode = false;
    /** Counts releases; a load, post or process check begun before the latest one is dropped. */
    private int releases = 0;
    /**
     * Every refresh step (timer, process check, reload) funnels through this handler, so
     * removeCallbacks(refreshRunnable) on it stops the cycle; a message carries the releases count
     * of its check in arg1.
     */
    private Handler handler = new Handler() {
        // Message 1 means the process check found the app foreground or visible, so a reload
        // starts; 0 means the app was in another state and -1 means the check threw, and both just
        // post refreshRunnable again after refresh seconds, for example 60 gives 60000 ms.
        public void handleMessage(Message msg) {
            // A message from a check started before the latest releaseBanner is dropped; a check
            // that captured count 2 is ignored once releaseBanner has raised releases to 3.
            if (msg.arg1 != releases) return;
            switch (msg.what) {
                case -1:
                case 0:
                    // In banner mode with a view already shown, nothing is reposted here, so the
                    // timer chain ends and the SDK's slide interval keeps the banner changing.
                    if (bannerView == null || nativeMode) {
                        try {
                            handler.removeCallbacks(refreshRunnable);
                            // A refresh of zero or less ends the cycle.
                            if (refresh > 0)
                                handler.postDelayed(refreshRunnable, refresh * 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    // When adNative is missing or the activity is no longer valid, nothing is
                    // reposted, so the refresh chain stops here.
                    if (adNative != null && TsUtil.isValidActivity(activity)) {
                        loadAd();
                    }
            }
        }
    };
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Starts as true so a null or finishing activity counts as destroyed;
            // Activity.isDestroyed only exists from API 17, so older versions rely on isFinishing
            // alone.
            boolean isDestroyed = true;
            if (activity != null && !activity.isFinishing()) {
                isDestroyed = false;
                if (Build.VERSION.SDK_INT >= 17)
                    isDestroyed = activity.isDestroyed();
            }
            if (adNative != null && !isDestroyed) {
                // Captured before the thread starts, so a releaseBanner during the check makes the
                // resulting message stale in handleMessage.
                final int release = releases;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // getRunningAppProcesses is called on this worker thread rather than
                            // on the handler's thread.
                            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                            // Only the entry whose process name equals the package name counts; if
                            // no entry matches, no message is sent and the refresh chain ends
                            // without a reload.
                            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                                if (appProcess.processName.equals(activity.getPackageName())) {
                                    // only reload while the app is in the foreground or visible
                                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                                        handler.obtainMessage(1, release, 0).sendToTarget();
                                        break;
                                    } else {
                                        handler.obtainMessage(0, release, 0).sendToTarget();
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in the lookup, such as a null process list, is posted as
                            // -1, which the handler treats like the background case.
                            handler.obtainMessage(-1, release, 0).sendToTarget();
                        }
                        return;
                    }
                }).start();
            }
        }
    };
    /**
     * Shared by every DownloadListener of this instance; the click handlers read it to show a
     * toast while a download is in progress.
     */
    private boolean downloading = false;

    /**
     * Leaves adNative unset, so an instance made this way never loads.
     */
    private TtBanner() {}

    /**
     * Looks up the container inside the activity's layout; releaseBanner runs first so the
     * releases counter moves past anything pending before new state is set.
     */
    public TtBanner(Activity activity, int containerId, boolean autoShow, String target, ADListener listener) throws Exception {
        try {
            releaseBanner();
        } catch (Exception e) {
            NSLog.e("ad", "initBannerTT.destory", e);
        }
        this.activity = activity;
        this.autoShow = autoShow;
        this.listener = listener;
        this.target = target;
        if (this.activity != null) {
            try {
                // findViewById returns null for an ID that is not found, without throwing, so a
                // bad ID surfaces later as the null-container error from checkPreconditions.
                this.bannerContainer = this.activity.findViewById(containerId);
            } catch (Exception e) {
                NSLog.e("ad", "initBannerTT", e);
                this.bannerContainer = null;
                throw new Exception("初始化失败,广告容器未找到");
            }
        }
        setupAd(this.bannerContainer);
    }

    /**
     * Uses the caller's container as given; a null container is reported to the listener and
     * thrown by checkPreconditions during setup.
     */
    public TtBanner(Activity activity, ViewGroup bannerContainer, boolean autoShow, String target, ADListener listener) throws Exception {
        try {
            releaseBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity = activity;
        this.autoShow = autoShow;
        this.bannerContainer = bannerContainer;
        this.listener = listener;
        this.target = target;
        setupAd(this.bannerContainer);
    }

    /**
     * Builds its own FrameLayout overlay on top of the activity content; isWindow marks it so
     * releaseBanner detaches it from its parent.
     */
    public TtBanner(Activity activity, BannerPosition position, int topMargin, boolean autoShow, String target, ADListener listener) throws Exception {
        try {
            releaseBanner();
        } catch (Exception e) {
            NSLog.e("ad", "initBannerTT.destory", e);
        }
        this.activity = activity;
        this.autoShow = autoShow;
        this.listener = listener;
        this.target = target;
        if (this.activity != null) {
            // The container's height stays WRAP_CONTENT, so BannerLoadListener gives the banner a
            // fixed 50 dp height in this case.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (position == BannerPosition.TOP) {
                layoutParams.topMargin = topMargin;
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else {
                // For the bottom position the topMargin argument is used as the bottom margin.
                layoutParams.bottomMargin = topMargin;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
            this.bannerContainer = new FrameLayout(activity);
            this.activity.addContentView(this.bannerContainer, layoutParams);
            this.isWindow = true;
        }
        setupAd(this.bannerContainer);
    }

    /**
     * Resolves the banner slot ID through ADShow, passing 0 where loadNativePosId passes 10; on
     * success it also copies the slot's close-button setting into showClose, which overrides any
     * earlier setShowClose.
     */
    private String loadPosId(Context context) {
        if (TextUtils.isEmpty(this.posId)) {
            this.posId = ADShow.getInstance().getPOSID(context, 0, this.target, 2);
            if (TextUtils.isEmpty(this.posId)) {
                NSLog.e("ad", "广告条ID空", new Exception("2->0-> null"));
            } else {
                AdSlot2 slot = ADShow.getInstance().getSlot(context, 0, this.target, 2);
                if (slot != null)
                    this.showClose = slot.getShowClose() == 1;
            }
        }
        return this.posId;
    }

    /**
     * Depth-first pre-order walk that excludes the root; a root whose children are A (holding A1)
     * and B yields [A, A1, B].
     */
    private List<View> collectViews(View view) {
        List<View> list = new ArrayList<>();

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                list.add(child);
                list.addAll(collectViews(child));
            }
        }

        return list;
    }

    /**
     * A checkPreconditions failure propagates before the try block; the catch only covers the
     * failure to post the delayed load.
     */
    private void postLoad() throws Exception {
        nativeMode = false;
        checkPreconditions();
        try {
            if (handler != null) handler.removeCallbacks(refreshRunnable);
            final int release = releases;
            // The 100 ms delayed load is skipped if releaseBanner ran in between, because release
            // no longer matches releases.
            bannerContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (release == releases) loadAd();
                }
            }, 100);
        } catch (Exception e) {
            NSLog.e("ad", "init", e);
            if (bannerView != null) {
                releaseBanner();
            }

            throw new Exception("初始化失败");
        }
    }

    /**
     * adNative must be set before either branch, because loadAd is a no-op without it.
     */
    private void setupAd(ViewGroup bannerContainer) throws Exception {
        adNative = TTAdSdk.getAdManager().createAdNative(this.activity);
        String nativeId = loadNativePosId(this.activity);
        if (nativeId != null && nativeId.length() > 0) {
            startNativeLoad(nativeId);
        } else {
            postLoad();
        }
    }

    /**
     * Unlike postLoad, this path loads at once, and buildAdSlot reads the slot ID from the
     * nativePosId cache.
     */
    private void startNativeLoad(String nativeId) throws Exception {
        this.nativeMode = true;
        this.checkPreconditions();
        this.loadAd();
    }

    /**
     * Both modes ask for 600x90 images and adCount ads; native mode also sets native ad type 1,
     * and the code ID comes from the matching cached slot lookup.
     */
    private AdSlot buildAdSlot() {
        AdSlot.Builder builder = (new AdSlot.Builder()).setSupportDeepLink(true).setImageAcceptedSize(600, 90).setAdCount(this.adCount);
        String codeId;
        if (this.nativeMode) {
            codeId = this.loadNativePosId(this.activity);
            builder.setNativeAdType(1);
        } else {
            codeId = this.loadPosId(this.activity);
        }

        builder.setCodeId(codeId);
        return builder.build();
    }

    /**
     * Same lookup as loadPosId with 10 and an info-level log; both lookups write showClose, so the
     * one that resolves last sets the value used at the next load.
     */
    private String loadNativePosId(Context context) {
        if (TextUtils.isEmpty(this.nativePosId)) {
            this.nativePosId = ADShow.getInstance().getPOSID(context, 10, this.target, 2);
            if (TextUtils.isEmpty(this.nativePosId)) {
                NSLog.i("ad", "广告条ID空 2->10-> null");
            } else {
                AdSlot2 slot = ADShow.getInstance().getSlot(context, 10, this.target, 2);
                if (slot != null)
                    this.showClose = slot.getShowClose() == 1;
            }
        }
        return this.nativePosId;
    }

    /**
     * Raising releases first makes every listener, delayed load and process check created earlier
     * ignore its result. The container object is kept for the next loadAd; a window container is
     * removed from its parent only when a banner view had been shown.
     */
    private void releaseBanner() {
        releases++;
        if (handler != null)
            handler.removeCallbacks(refreshRunnable);
        if (bannerAd != null) {
            bannerAd.setSlideIntervalTime(0);
            bannerAd = null;
        }
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();

            if (bannerView != null) {
                if (isWindow) {
                    ViewGroup viewGroup = (ViewGroup) bannerContainer.getParent();
                    if (null != viewGroup) viewGroup.removeView(bannerContainer);
                }
                bannerView = null;
            }
        }
    }

    /**
     * The activity is checked before the container; in both cases the listener hears the error
     * before the exception is thrown.
     */
    private void checkPreconditions() throws Exception {
        Exception error;
        if (!TsUtil.isValidActivity(activity)) {
            if (listener != null) listener.onError(new ADError(-1, "Activity is not running"));
            error = new Exception("Activity is not running");
            NSLog.e("ad", "adbannerTT.precondition", error);
            throw error;
        } else if (this.bannerContainer == null) {
            if (this.listener != null) {
                this.listener.onError(new ADError(-1, "广告位置容器不能为null"));
            }
            error = new Exception("广告位置容器不能为null");
            NSLog.e("ad", "adbannerTT.precondition", error);
            throw error;
        }
    }

    /**
     * Cancels any pending refresh so that only the new load's listener decides the next step; an
     * invalid activity is reported, while a null adNative returns with no callback.
     */
    @Override
    public void loadAd() {
        if (handler != null) handler.removeCallbacks(refreshRunnable);
        if (!TsUtil.isValidActivity(activity)) {
            if (listener != null)
                listener.onError(new ADError(-1, "Activity is not running"));
        } else if (adNative != null) {
            if (this.nativeMode)
                adNative.loadNativeAd(this.buildAdSlot(), new NativeLoadListener());
            else
                adNative.loadBannerAd(this.buildAdSlot(), new BannerLoadListener());
        }
    }

    /**
     * Public wrapper for releaseBanner that logs any exception instead of passing it on.
     */
    @Override
    public void removeBanner() {
        try {
            this.releaseBanner();
        } catch (Exception e) {
            NSLog.e("ad", "remove banner", e);
        }
    }

    /**
     * Values outside 30 to 120 become 60, so 10 and 0 both store 60 while 90 stays 90; the
     * comparison uses the raw argument, so calling with 10 while 60 is stored still reloads.
     */
    @Override
    public void setRefresh(int seconds) {
        if (seconds != this.refresh) {
            this.refresh = seconds;
            if (this.refresh < 30 || this.refresh > 120)
                this.refresh = 60;
            // Banner mode reloads at once because the slide interval is only applied when a banner
            // loads; native mode just restarts the timer with the new period.
            if (bannerView != null) {
                if (!this.nativeMode) {
                    try {
                        this.releaseBanner();
                    } catch (Exception ignored) {
                    }
                    // releaseBanner detaches a window container; the reload goes back into it.
                    if (isWindow && bannerContainer.getParent() == null)
                        activity.addContentView(bannerContainer, bannerContainer.getLayoutParams());
                    // releaseBanner raised releases just before, so the listener made by this load
                    // captures the new count.
                    this.loadAd();
                } else {
                    handler.removeCallbacks(refreshRunnable);
                    if (this.refresh > 0) handler.postDelayed(refreshRunnable, refresh * 1000);
                }
            }
        }
    }

    /**
     * Changes only the button visibility of the shown AdNativeBanner; the click listener set at
     * load time stays as it is, and the value applies to later loads.
     */
    @Override
    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
        if (this.bannerView != null) {
            try {
                if (this.bannerView instanceof AdNativeBanner)
                    ((AdNativeBanner) this.bannerView).buttonView.setVisibility(showClose ? View.VISIBLE : View.GONE);
            } catch (Exception ee) {
                ee.printStackTrace();
                NSLog.e("ad", "banner setShowClose:", ee);
            }
        }
    }

    /**
     * Toggles the container rather than the banner view; GONE also removes the container's space
     * from the layout.
     */
    @Override
    public void setVisible(boolean visible) {
        if (bannerContainer != null) {
            bannerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The release field is captured when loadAd constructs the listener, so callbacks from a load
     * that predates a releaseBanner return early.
     */
    class NativeLoadListener implements TTAdNative.NativeAdListener {
        private final int release = releases;

        NativeLoadListener() {
        }

        public void onError(int code, String message) {
            if (release != releases) return;
            handler.removeCallbacks(refreshRunnable);
            // Codes 20001 and 40020 and any code of zero or less retry after 30 seconds without
            // telling the listener; other codes go to the listener and schedule no retry.
            if (code == 20001 || code == 40020 || code <= 0) {
                try {
                    handler.postDelayed(refreshRunnable, 30 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (listener != null && activity != null) {
                listener.onError(new ADError(code, message));
            }
        }

        /**
         * Only the first ad is used; the container is cleared before the new view is built.
         */
        public void onNativeAdLoad(List<TTNativeAd> ads) {
            if (release != releases) return;
            if (ads != null && ads.size() != 0) {
                nativeAd = ads.get(0);
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                }
                final TTImage icon = nativeAd.getIcon();

                List<String> imageUrls = new ArrayList<>();
                // With a valid icon the banner shows icon, title and description; otherwise it
                // shows the first valid image as a big image with no text, or no image at all.
                if (icon != null && icon.isValid()) {
                    imageUrls.add(icon.getImageUrl());
                }
                AdNativeBanner banner = new AdNativeBanner(activity);
                if (imageUrls.size() > 0) {
                    banner.setImages(imageUrls);
                    banner.setTitle(nativeAd.getTitle());
                    banner.setText(nativeAd.getDescription());
                } else {
                    if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()) {
                        final TTImage image = nativeAd.getImageList().get(0);
                        if (image != null && image.isValid()) {
                            banner.setBigImage(image.getImageUrl());
                        }
                    }
                }

                banner.setLogoImage(nativeAd.getAdLogo());
                banner.buttonView.setVisibility(showClose ? View.VISIBLE : View.GONE);
                // The click listener is attached only when showClose is true at load time.
                banner.buttonView.setOnClickListener(showClose ? new CloseClickListener(banner, nativeAd) : null);

                // Interaction type 4, the value the click handlers also test, gets the activity
                // and a DownloadListener for app downloads.
                switch (nativeAd.getInteractionType()) {
                    case 4:
                        nativeAd.setActivityForDownloadApp(activity);
                        nativeAd.setDownloadListener(new DownloadListener());
                        break;
                    default:
                }
                bannerView = banner;
                bannerView.setBackgroundColor(Color.parseColor("#80000000"));
                // The native banner always gets a fixed 50 dp height, whatever the container's
                // size.
                bannerContainer.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeUtil.dip2px(activity, 50f)));

                List<View> clickViews = new ArrayList<>();
                clickViews.add(bannerView);
                List<View> creativeViews = new ArrayList<>();
                creativeViews.add(bannerView);
                // The whole banner is registered both as the click view and as the creative view.
                nativeAd.registerViewForInteraction((ViewGroup) bannerView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                    public void onAdClicked(View view, TTNativeAd ad) {
                        if (null != ad && ad.getInteractionType() == 4 && downloading) {
                            TsUtil.showToast(activity, "正在努力下载，请稍候");
                        }
                    }

                    public void onAdShow(TTNativeAd ad) {

                    }

                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                    }

                });

                // Native refresh runs on this timer: with refresh at 60, refreshRunnable fires
                // after 60000 ms and starts the process check.
                handler.removeCallbacks(refreshRunnable);
                if (refresh > 0) {
                    handler.postDelayed(refreshRunnable, refresh * 1000);
                }

                if (listener != null && activity != null) {
                    listener.onSuccess();
                }
                // With autoShow false the container's visibility is left as it is.
                if (autoShow) {
                    setVisible(true);
                }
            } else {
                // An empty or null list retries after 30 seconds whatever refresh is, and the
                // listener is not called.
                try {
                    handler.removeCallbacks(refreshRunnable);
                    handler.postDelayed(refreshRunnable, 30 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * No timer is scheduled from here; in banner mode the SDK's slide interval set on the loaded
     * ad drives the rotation.
     */
    class BannerLoadListener implements TTAdNative.BannerAdListener {
        private final int release = releases;

        BannerLoadListener() {

        }

        public void onError(int code, String message) {
            if (release != releases) return;
            // Code 20001 is only logged; every other code also reaches the listener, and no retry
            // is scheduled here.
            if (code != 20001 && listener != null) {
                listener.onError(new ADError(code, message));
            }
            NSLog.e("ad", "adbannerTT.onError", new Exception(code + "," + message));
        }

        public void onBannerAdLoad(TTBannerAd ad) {
            if (release != releases) return;
            if (ad != null) {
                // The previous banner's slide interval is set to 0 before the field is replaced.
                if (bannerAd != null)
                    bannerAd.setSlideIntervalTime(0);
                bannerAd = ad;
                View adView = ad.getBannerView();
                // A null view is reported as an error, but bannerAd already points to the new ad.
                if (adView == null) {
                    if (listener != null) {
                        listener.onError(new ADError(-1, "onNoAD"));
                    }
                } else {
                    // hide the SDK's dislike icon inside the banner view
                    try {
                        ResoureExchange util = ResoureExchange.getInstance(activity);
                        int dislikeIcon = util.getDrawableId("tt_dislike_icon");
                        Drawable drawable = ContextCompat.getDrawable(activity, dislikeIcon);
                        if (drawable != null) {
                            Drawable.ConstantState iconState = drawable.getConstantState();
                            if (iconState != null) {
                                List<View> list = collectViews(adView);
                                for (View item : list) {
                                    if (item instanceof ImageView) {
                                        ImageView imageView = (ImageView) item;
                                        // Drawables loaded from the same resource share a
                                        // ConstantState, which is how the matching icon is found;
                                        // an ImageView with no drawable throws here, the catch
                                        // below handles it, and the search ends.
                                        Drawable.ConstantState img = imageView.getDrawable().getCurrent().getConstantState();
                                        if (iconState.equals(img)) {
                                            imageView.setVisibility(View.GONE);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    // The interval is in milliseconds, so refresh 60 gives 60000 and refresh 0
                    // gives 0.
                    ad.setSlideIntervalTime(refresh * 1000);
                    if (bannerContainer != null)
                        bannerContainer.removeAllViews();
                    // AdNativeBanner serves as a frame: its close button is taken out, the SDK
                    // view is added, and the button goes back with its original params so that it
                    // is drawn above the ad.
                    AdNativeBanner banner = new AdNativeBanner(activity);
                    TextView buttonView = banner.buttonView;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonView.getLayoutParams();
                    banner.removeView(buttonView);
                    banner.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    banner.addView(buttonView, layoutParams);
                    buttonView.setVisibility(showClose ? View.VISIBLE : View.GONE);
                    // The nativeAd passed here is whatever the field holds, which in banner mode
                    // may be null.
                    buttonView.setOnClickListener(showClose ? new CloseClickListener(banner, nativeAd) : null);
                    bannerView = banner;
                    // A container sized MATCH_PARENT or WRAP_CONTENT gets a 50 dp banner; a
                    // container with a fixed height is filled completely.
                    if (bannerContainer.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT || bannerContainer.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        bannerContainer.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeUtil.dip2px(activity, 50f)));
                    } else {
                        bannerContainer.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    bannerView.setBackgroundColor(Color.parseColor("#80000000"));
                    // Unlike the native path, autoShow false hides the container here.
                    setVisible(autoShow);
                    if (listener != null)
                        listener.onSuccess();
                    ad.setDownloadListener(new DownloadListener());
                    ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                        public void onAdClicked(View view, int interactionType) {
                            if (interactionType == 4 && downloading)
                                TsUtil.showToast(activity, "正在努力下载，请稍候");
                        }

                        public void onAdShow(View view, int interactionType) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Keeps the shared downloading flag current: the first active callback sets it and shows one
     * toast, and pause, failure and finish clear it, each with a toast.
     */
    class DownloadListener implements TTAppDownloadListener {
        public void onIdle() {
            downloading = false;
        }

        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!downloading) {
                downloading = true;
                TsUtil.showToast(activity, "下载中...");
            }
        }

        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            TsUtil.showToast(activity, "下载暂停");
            downloading = false;
        }

        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            TsUtil.showToast(activity, "下载失败");
            downloading = false;
        }

        public void onInstalled(String fileName, String appName) {

        }

        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            TsUtil.showToast(activity, "下载完成");
            downloading = false;
        }
    }

    /**
     * Calls onClose and then releaseBanner; if either throws, it tries releaseBanner once more and
     * logs the second failure.
     */
    class CloseClickListener implements View.OnClickListener {
        private ViewGroup bannerLayout;
        private TTNativeAd nativeAd;

        private CloseClickListener(ViewGroup banner, TTNativeAd ad) {
            this.bannerLayout = banner;
            this.nativeAd = ad;
        }

        public void onClick(View view) {
            try {
                if (listener != null) {
                    listener.onClose();
                }
                // releaseBanner clears bannerView and cancels the refresh, so setRefresh no longer
                // reloads and the banner stays gone until loadAd is called again.
                releaseBanner();
            } catch (Exception e) {
                NSLog.e("ad", "adnativecustombannerTT.closedClick", e);
                try {
                    releaseBanner();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
