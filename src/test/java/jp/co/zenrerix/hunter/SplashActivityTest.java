/*
 * Checks both ways out of SplashActivity. With no queued ad, it starts StarsMainActivity and
 * finishes during setup. With one queued ad, it shows that ad and hands over only after the main
 * looper advances three seconds. Both tests find views by child position under the content view,
 * so a change in the splash layout's child order breaks them.
 */
package jp.co.zenrerix.hunter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.AdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void withoutAdTheSplashHandsOverAtOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash root is the content frame's first child. Inside it, the first child holds the
        // image at index 0 and, in the ad test, the ad container at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Color.WHITE, ((ColorDrawable) root.getBackground()).getColor());
        ImageView holder = (ImageView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        assertNotNull(holder.getDrawable());
        assertEquals("no logo strip without a logo drawable", 1, root.getChildCount());
        assertEquals(StarsMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSplashAdIsShownThenTheSplashHandsOver() {
        AdNetwork.queue(new NativeADDataRef("Splash ad", "", 1, "", ""));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        FrameLayout adContainer = (FrameLayout) ((ViewGroup) root.getChildAt(0)).getChildAt(1);
        assertEquals("Splash ad", ((TextView) adContainer.getChildAt(0)).getText().toString());
        // No activity has started yet, so the ad holds back the hand-over.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Advances the paused main looper by three seconds so the delayed hand-over can run before
        // the check.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(StarsMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
