package com.calvoria.ij.banner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvoria.ij.ad.ADError;
import com.calvoria.ij.ad.ADListener;
import com.calvoria.ij.ad.ADShow;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the banner tests share: an activity with a container, a listener that records its calls, and helpers. */
abstract class BannerTestBase {
    static final String IMAGE = new File("src/main/res/drawable/splash_holder.png").toURI().toString();

    Activity activity;
    FrameLayout container;
    final List<String> events = new ArrayList<>();
    final ADListener listener = new ADListener() {
        public void onSuccess() {
            events.add("success");
        }

        public void onError(ADError error) {
            events.add("error " + error.code);
        }

        public void onClose() {
            events.add("close");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /** The TextView texts of a view tree, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** Runs the main looper until a background thread's work has shown, five seconds at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void awaitImage(ImageView image) throws InterruptedException {
        await(() -> image.getDrawable() != null);
    }

    /** Milliseconds until the main looper's next task; 0 when none is scheduled. */
    static long nextTaskDelay() {
        long next = shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis();
        return next == 0 ? 0 : next - SystemClock.uptimeMillis();
    }

    /** Removes the banner just as its 30 s refresh starts the process check, then lets the check end. */
    static void removeAsTheRefreshCheckRuns(ADShow.ADBanner banner) throws InterruptedException {
        banner.setRefresh(30);
        new Handler(getMainLooper()).postDelayed(banner::removeBanner, 30000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(200);
        idle();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(msg))
                return true;
        }
        return false;
    }
}
