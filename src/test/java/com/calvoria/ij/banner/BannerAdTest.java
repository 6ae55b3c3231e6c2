package com.calvoria.ij.banner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvoria.ij.ad.BannerPosition;
import com.calvoria.ij.ad.view.AdNativeBanner;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.AdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest extends BannerTestBase {
    @Test
    public void nativeAdIsShownReportedAndClosed() throws Exception {
        AdNetwork.queue(new NativeADDataRef("Title", "Text", 1, IMAGE, ""));
        new BannerAd(activity, container, true, "gdt_native", listener);
        idle();
        AdNativeBanner view = (AdNativeBanner) container.getChildAt(0);
        assertEquals(List.of("Title", "Text", "关闭"), texts(view));
        assertEquals(List.of("success"), events);
        assertTrue(logged("exposure: Title"));
        view.performClick();
        assertTrue(logged("click: Title"));
        awaitImage((ImageView) ((ViewGroup) view.getChildAt(0)).getChildAt(0));

        view.buttonView.performClick();
        assertEquals(List.of("success", "close"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void imageSourceIsTheIconElseTheImageElseTheList() throws Exception {
        AdNetwork.queue(new NativeADDataRef("Icon", "", 1, IMAGE, IMAGE, IMAGE, IMAGE));
        AdNetwork.queue(new NativeADDataRef("Image", "", 1, "", IMAGE, IMAGE, IMAGE));
        AdNetwork.queue(new NativeADDataRef("List", "", 1, "", "", IMAGE, IMAGE));
        int[] expected = {1, 1, 2};
        for (int count : expected) {
            BannerAd banner = new BannerAd(activity, container, true, "gdt_native", listener);
            idle();
            ViewGroup images = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
            assertEquals(count, images.getChildCount());
            banner.removeBanner();
        }
    }

    @Test
    public void patternTwoAdsAreSkipped() throws Exception {
        AdNetwork.queue(new NativeADDataRef("Skipped", "", 2, "", ""));
        AdNetwork.queue(new NativeADDataRef("Shown", "", 1, "", ""));
        new BannerAd(activity, container, true, "gdt_native", listener);
        idle();
        assertEquals("Shown", texts(container).get(0));
    }

    @Test
    public void nativeErrorCodesAreRetriedOrReported() throws Exception {
        int[][] retried = {{5005, 1800}, {5009, 60}, {5004, 30}, {3001, 30}, {3003, 30}};
        for (int[] codeAndDelay : retried) {
            AdNetwork.queue(codeAndDelay[0]);
            BannerAd banner = new BannerAd(activity, container, true, "gdt_native", listener);
            idle();
            assertEquals(codeAndDelay[1] * 1000L, nextTaskDelay());
            banner.removeBanner();
        }
        BannerAd noAd = new BannerAd(activity, container, true, "gdt_native", listener);
        idle();
        assertEquals(30000, nextTaskDelay());
        noAd.removeBanner();
        assertTrue(events.isEmpty());

        AdNetwork.queue(4011);
        new BannerAd(activity, container, true, "gdt_native", listener);
        idle();
        assertEquals(List.of("error 4011"), events);
        assertEquals(0, nextTaskDelay());
    }

    @Test
    public void nativeRefreshIsKeptBetweenThirtyAndOneHundredTwentySecondsAndReloads() throws Exception {
        AdNetwork.queue(new NativeADDataRef("Title", "", 1, "", ""));
        BannerAd banner = new BannerAd(activity, container, true, "gdt_native", listener);
        idle();
        int[][] refreshAndDelay = {{10, 30}, {90, 90}, {200, 30}};
        for (int[] pair : refreshAndDelay) {
            banner.setRefresh(pair[0]);
            assertEquals(pair[1] * 1000L, nextTaskDelay());
        }
        banner.setShowClose(false);
        assertEquals(View.GONE, ((AdNativeBanner) container.getChildAt(0)).buttonView.getVisibility());

        AdNetwork.queue(new NativeADDataRef("Reloaded", "", 1, "", ""));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> texts(container).contains("Reloaded"));
    }

    @Test
    public void bannerViewPathLoadsAndRefreshesTheSdkView() throws Exception {
        AdNetwork.queue(new NativeADDataRef("First", "", 1, "", ""));
        BannerAd banner = new BannerAd(activity, container, true, null, listener);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(container.getChildAt(0) instanceof BannerView);
        assertEquals(List.of("First"), texts(container));
        assertEquals(List.of("success"), events);

        banner.setRefresh(10);
        AdNetwork.queue(new NativeADDataRef("Next", "", 1, "", ""));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(List.of("First"), texts(container));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("Next"), texts(container));
        banner.removeBanner();
    }

    @Test
    public void aRemovedBannerShowsNoLoadStillUnderWay() throws Exception {
        AdNetwork.queue(new NativeADDataRef("Requested", "", 1, "", ""));
        new BannerAd(activity, container, true, "gdt_native", listener).removeBanner();
        new BannerAd(activity, container, true, null, listener).removeBanner();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, container.getChildCount());

        AdNetwork.queue(new NativeADDataRef("Shown", "", 1, "", ""));
        BannerAd banner = new BannerAd(activity, container, true, "gdt_native", listener);
        idle();
        AdNetwork.queue(new NativeADDataRef("Checked", "", 1, "", ""));
        removeAsTheRefreshCheckRuns(banner);
        assertEquals(0, container.getChildCount());
        assertEquals(List.of("success"), events);
        assertNotNull(AdNetwork.next());
    }

    @Test
    public void positionAndIdConstructorsFindOrMakeTheContainer() throws Exception {
        new BannerAd(activity, BannerPosition.TOP, 20, true, null, listener);
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout top = (FrameLayout) content.getChildAt(1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) top.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(20, params.topMargin);
        assertTrue(top.getChildAt(0) instanceof BannerView);

        new BannerAd(activity, BannerPosition.BOTTOM, 20, true, null, listener);
        params = (FrameLayout.LayoutParams) content.getChildAt(2).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(20, params.bottomMargin);

        container.setId(View.generateViewId());
        new BannerAd(activity, container.getId(), true, null, listener);
        assertTrue(container.getChildAt(0) instanceof BannerView);
    }

    @Test
    public void aFinishedActivityOrNoContainerIsReportedAndThrown() {
        try {
            new BannerAd(activity, (ViewGroup) null, true, null, listener);
            fail();
        } catch (Exception expected) {
            assertEquals(List.of("error -1"), events);
        }
        activity.finish();
        try {
            new BannerAd(activity, container, true, "gdt_native", listener);
            fail();
        } catch (Exception expected) {
            assertEquals(List.of("error -1", "error -1"), events);
        }
        assertFalse(events.contains("success"));
    }
}
