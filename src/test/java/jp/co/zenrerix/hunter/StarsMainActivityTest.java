/*
 * Exercises StarsMainActivity under Robolectric: its bottom banner, the resume listener, the
 * static MrNCallJava bridge, the reward video, YSDK login, wakeup and relation notifications, and
 * video results from onActivityResult. Ad answers are queued on the ad network before the load
 * that should take them. Most checks read Robolectric's captured log through logged, so they
 * depend on the exact log strings the activity writes. Every test creates the activity with
 * setup() before it calls the bridge or the YSDK listeners.
 */
package jp.co.zenrerix.hunter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.AdNetwork;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StarsMainActivityTest {
    /**
     * Returns true if any captured log entry has exactly this message. No substring matching is
     * done, so a small change to a log string fails the check.
     */
    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(msg))
                return true;
        }
        return false;
    }

    @Test
    public void mainScreenShowsTheBannerAtTheBottomUntilDestroyed() {
        // Queued before setup because the banner text is checked right after setup, with no looper
        // idling.
        AdNetwork.queue(new NativeADDataRef("Banner ad", "", 1, "", ""));
        ActivityController<StarsMainActivity> controller = Robolectric.buildActivity(StarsMainActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The banner container is taken as the content view's last child, and its gravity must be
        // bottom and center.
        FrameLayout container = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        BannerView banner = (BannerView) container.getChildAt(0);
        assertEquals("Banner ad", ((TextView) banner.getChildAt(0)).getText().toString());

        // Pausing must log setRefresh-0 and resuming must log setRefresh-30. After destroy, the
        // container must have no children left.
        controller.pause();
        assertTrue(logged("-------------------setRefresh-0"));
        controller.resume();
        assertTrue(logged("-------------------setRefresh-30"));
        controller.pause().stop().destroy();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aResumeListenerIsCalledWhenTheActivityResumes() {
        ActivityController<StarsMainActivity> controller = Robolectric.buildActivity(StarsMainActivity.class).setup();
        // A one-element array lets the anonymous listener change the count, since captured locals
        // must be effectively final.
        final int[] resumes = {0};
        controller.get().setOnResumeListener(new StarsMainActivity.OnResumeListener() {
            @Override
            public void onResume() {
                resumes[0]++;
            }
        });
        // Setup's own resume ran before registration, so only the later pause and resume count.
        assertEquals(0, resumes[0]);
        controller.pause().resume();
        assertEquals(1, resumes[0]);
    }

    @Test
    public void engineBridgeQuitsAndLogsStart() {
        Robolectric.buildActivity(StarsMainActivity.class).setup();
        // The Quit command must log MrNCallC(50), and start must log its own marker line.
        StarsMainActivity.MrNCallJava("Quit");
        assertTrue(logged("MrNCallC(50)"));
        StarsMainActivity.MrNCallJava("start");
        assertTrue(logged("-------------------start"));
    }

    @Test
    public void showVideoPlaysTheRewardVideoAndTellsTheEngine() {
        Robolectric.buildActivity(StarsMainActivity.class).setup();
        // Queued after setup, so only a load started by ShowVideo can take this answer.
        AdNetwork.queue(new NativeADDataRef("Video", "", 1, "", ""));
        StarsMainActivity.MrNCallJava("ShowVideo");
        // idle() runs the posted load callbacks. The log must then show success, reward and close,
        // plus MrNCallC(1) for the engine.
        shadowOf(getMainLooper()).idle();
        assertTrue(logged("**********gdtshipinonSuccess"));
        assertTrue(logged("**********gdtshipinonReward"));
        assertTrue(logged("**********gdtshipinonClose"));
        assertTrue(logged("MrNCallC(1)"));

        // The one queued answer is used up, so a second ShowVideo must log error 5004 with the
        // message no ad.
        StarsMainActivity.MrNCallJava("ShowVideo");
        shadowOf(getMainLooper()).idle();
        assertTrue(logged("**********gdtshipinonError5004,no ad"));
    }

    @Test
    public void showVideoLoadsNothingWithoutANetwork() {
        StarsMainActivity activity = Robolectric.buildActivity(StarsMainActivity.class).setup().get();
        // With no active network, ShowVideo must not log either an error or a success.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StarsMainActivity.MrNCallJava("ShowVideo");
        shadowOf(getMainLooper()).idle();
        assertFalse(logged("**********gdtshipinonError5004,no ad"));
        assertFalse(logged("**********gdtshipinonSuccess"));
    }

    @Test
    public void aSuccessfulLoginIsKept() {
        Robolectric.buildActivity(StarsMainActivity.class).setup();
        // With flag 0, every token must be copied into the activity's static fields and the openID
        // logged.
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.open_id = "open";
        ret.accessToken = "access";
        ret.payToken = "pay";
        ret.pf = "pf";
        ret.pf_key = "pfkey";
        ret.platform = 2;
        YSDKApi.userListener.OnLoginNotify(ret);
        assertEquals("open", StarsMainActivity.openId);
        assertEquals("access", StarsMainActivity.accessToken);
        assertEquals("pay", StarsMainActivity.payToken);
        assertEquals("pf", StarsMainActivity.pf);
        assertEquals("pfkey", StarsMainActivity.pfKey);
        assertTrue(logged("==========openID:open============="));
    }

    @Test
    public void aFailedLoginShowsAToastThenChooseLogin() {
        StarsMainActivity activity = Robolectric.buildActivity(StarsMainActivity.class).setup().get();
        // Toasts pile up across rounds, hence the running count. After one second of looper time,
        // each failing flag must start ChooseLoginActivity for a result.
        int toasts = 0;
        for (int flag : new int[]{1001, 1002, 2000, 2001, 2002, 2004}) {
            UserLoginRet ret = new UserLoginRet();
            ret.flag = flag;
            YSDKApi.userListener.OnLoginNotify(ret);
            assertEquals(++toasts, ShadowToast.shownToastCount());
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(ChooseLoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
    }

    @Test
    public void wakeupRelationAndCrashNotificationsAreRead() {
        Robolectric.buildActivity(StarsMainActivity.class).setup();
        // Flags 3301 and 3303 must log NeedUserLogin, 3302 must log YSDKLogining, and 0 must take
        // the else branch. The log is cleared each round, so a match comes only from that flag.
        String[] expected = {"eFlag.Wakeup_NeedUserLogin", "eFlag.Wakeup_YSDKLogining", "eFlag.Wakeup_NeedUserLogin", "else"};
        int[] flags = {3301, 3302, 3303, 0};
        for (int i = 0; i < flags.length; i++) {
            ShadowLog.clear();
            WakeupRet ret = new WakeupRet();
            ret.flag = flags[i];
            YSDKApi.userListener.OnWakeupNotify(ret);
            assertTrue(logged(expected[i]));
        }
        UserRelationRet relation = new UserRelationRet();
        // Relation notifications with an empty list and with one default PersonInfo must both pass
        // without throwing. Nothing else about them is checked.
        YSDKApi.userListener.OnRelationNotify(relation);
        relation.persons.add(new PersonInfo());
        YSDKApi.userListener.OnRelationNotify(relation);
        assertEquals("game crash", YSDKApi.buglyListener.OnCrashExtMessageNotify());
    }

    @Test
    public void videoResultsAreLogged() {
        StarsMainActivity activity = Robolectric.buildActivity(StarsMainActivity.class).setup().get();
        // Request code 215733 must log the line that matches the result extra. Another request
        // code, or a null intent, must be accepted without throwing.
        activity.onActivityResult(215733, 0, new Intent().putExtra("result", StarsMainActivity.m_VideoFinish));
        assertTrue(logged("-------------------m_VideoFinish"));
        activity.onActivityResult(215733, 0, new Intent().putExtra("result", StarsMainActivity.m_VideoError));
        assertTrue(logged("-------------------m_VideoError"));
        activity.onActivityResult(1, 0, new Intent().putExtra("result", StarsMainActivity.m_VideoError));
        activity.onActivityResult(215733, 0, null);
    }
}
