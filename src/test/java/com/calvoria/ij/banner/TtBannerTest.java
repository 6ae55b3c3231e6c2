package com.calvoria.ij.banner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdNetwork;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.calvoria.ij.ad.BannerPosition;
import com.calvoria.ij.ad.view.AdNativeBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TtBannerTest extends BannerTestBase {
    private TtBanner sdkBanner() throws Exception {
        TtBanner banner = new TtBanner(activity, container, true, "tt_banner", listener);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return banner;
    }

    @Test
    public void nativeModeShowsIconTitleAndTextAndCloses() throws Exception {
        AdNetwork.queue(new TTNativeAd("Title", "Text", 2, new TTImage(IMAGE)));
        new TtBanner(activity, container, true, "tt_native", listener);
        idle();
        AdNativeBanner view = (AdNativeBanner) container.getChildAt(0);
        assertEquals(List.of("Title", "Text", "关闭"), texts(view));
        assertEquals(List.of("success"), events);
        awaitImage((ImageView) ((ViewGroup) view.getChildAt(0)).getChildAt(0));

        view.buttonView.performClick();
        assertEquals(List.of("success", "close"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeModeWithoutIconShowsTheBigImageOnly() throws Exception {
        AdNetwork.queue(new TTNativeAd("Title", "Text", 2, null, new TTImage(IMAGE)));
        new TtBanner(activity, container, true, "tt_native", listener);
        idle();
        AdNativeBanner view = (AdNativeBanner) container.getChildAt(0);
        assertEquals(List.of("关闭"), texts(view));
        awaitImage((ImageView) view.getChildAt(2));
    }

    @Test
    public void sdkBannerModeShowsTheSdkViewWithoutItsDislikeIcon() throws Exception {
        AdNetwork.queue(new TTNativeAd("Banner", "", 2, null));
        sdkBanner();
        AdNativeBanner view = (AdNativeBanner) container.getChildAt(0);
        ViewGroup sdkView = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof FrameLayout)
                sdkView = (ViewGroup) view.getChildAt(i);
        }
        assertNotNull(sdkView);
        assertEquals(view.buttonView, view.getChildAt(view.getChildCount() - 1));
        assertEquals(List.of("Banner"), texts(sdkView));
        assertEquals(View.GONE, sdkView.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(List.of("success"), events);
    }

    @Test
    public void errorCodesAreRetriedOrReported() throws Exception {
        for (int code : new int[]{20001, 40020, 0}) {
            AdNetwork.queue(code);
            TtBanner banner = new TtBanner(activity, container, true, "tt_native", listener);
            idle();
            assertEquals(30000, nextTaskDelay());
            banner.removeBanner();
        }
        AdNetwork.queue(40000);
        new TtBanner(activity, container, true, "tt_native", listener);
        idle();
        assertEquals(List.of("error 40000"), events);

        AdNetwork.queue(20001);
        sdkBanner();
        AdNetwork.queue(40000);
        sdkBanner();
        assertEquals(List.of("error 40000", "error 40000"), events);
    }

    @Test
    public void refreshOutsideThirtyToOneHundredTwentyIsSixtySecondsAndReloads() throws Exception {
        AdNetwork.queue(new TTNativeAd("Title", "", 2, null));
        TtBanner nativeBanner = new TtBanner(activity, container, true, "tt_native", listener);
        idle();
        nativeBanner.setRefresh(10);
        assertEquals(60000, nextTaskDelay());
        nativeBanner.setRefresh(120);
        assertEquals(120000, nextTaskDelay());
        AdNetwork.queue(new TTNativeAd("Reloaded", "", 2, new TTImage(IMAGE)));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(120));
        await(() -> texts(container).contains("Reloaded"));
        nativeBanner.removeBanner();

        AdNetwork.queue(new TTNativeAd("First", "", 2, null));
        TtBanner banner = sdkBanner();
        AdNetwork.queue(new TTNativeAd("Second", "", 2, null));
        banner.setRefresh(30);
        idle();
        assertEquals("Second", texts(container).get(0));
        AdNetwork.queue(new TTNativeAd("Third", "", 2, null));
        banner.setRefresh(30);
        idle();
        assertEquals("Second", texts(container).get(0));
        banner.setRefresh(10);
        idle();
        assertEquals("Third", texts(container).get(0));
    }

    @Test
    public void aWindowBannerReloadsIntoItsAttachedContainer() throws Exception {
        AdNetwork.queue(new TTNativeAd("First", "", 2, null));
        TtBanner banner = new TtBanner(activity, BannerPosition.BOTTOM, 0, true, "tt_banner", listener);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        AdNetwork.queue(new TTNativeAd("Second", "", 2, null));
        banner.setRefresh(30);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("Second", texts(content.getChildAt(1)).get(0));
    }

    @Test
    public void aRemovedBannerShowsNoLoadStillUnderWay() throws Exception {
        AdNetwork.queue(new TTNativeAd("Requested", "", 2, null));
        new TtBanner(activity, container, true, "tt_native", listener).removeBanner();
        AdNetwork.queue(40000);
        new TtBanner(activity, container, true, "tt_banner", listener).removeBanner();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(40000, AdNetwork.next());

        AdNetwork.queue(new TTNativeAd("Shown", "", 2, null));
        TtBanner banner = new TtBanner(activity, container, true, "tt_native", listener);
        idle();
        AdNetwork.queue(new TTNativeAd("Checked", "", 2, null));
        removeAsTheRefreshCheckRuns(banner);
        assertEquals(0, container.getChildCount());
        assertEquals(List.of("success"), events);
        assertNotNull(AdNetwork.next());
    }

    @Test
    public void downloadAdsToastTheirProgress() throws Exception {
        AdNetwork.queue(new TTNativeAd("App", "", 4, new TTImage(IMAGE)));
        new TtBanner(activity, container, true, "tt_native", listener);
        idle();
        View view = container.getChildAt(0);
        view.performClick();
        assertEquals("下载中...", ShadowToast.getTextOfLatestToast());
        view.performClick();
        assertEquals("正在努力下载，请稍候", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
    }
}
