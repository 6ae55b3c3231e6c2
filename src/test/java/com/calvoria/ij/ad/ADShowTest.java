package com.calvoria.ij.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.calvoria.ij.banner.BannerAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADShowTest {
    @Test
    public void slotsAreFoundByTypeTargetAndPlatform() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADShow show = ADShow.getInstance();
        assertEquals("2000000001", show.getPOSID(activity, 0, null, 1));
        assertEquals("1000000001", show.getAppId(activity, 0, null, 1));
        assertEquals(1, show.getSlot(activity, 10, "gdt_native", 1).getShowClose());
        assertEquals("900000001", show.getPOSID(activity, 10, "tt_native", 2));
        assertNull("another target", show.getPOSID(activity, 10, null, 1));
        assertNull("another platform", show.getPOSID(activity, 10, "gdt_native", 2));
        assertNull("another type", show.getAppId(activity, 0, "gdt_native", 1));

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        assertTrue(show.addBanner(activity, container, true, null) instanceof BannerAd);
    }
}
