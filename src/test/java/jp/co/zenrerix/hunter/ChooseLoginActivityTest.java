/*
 * Drives ChooseLoginActivity under Robolectric. Each login button must set result code 1 and
 * finish the activity. The back key must be refused with exactly one toast while the activity
 * stays open.
 */
package jp.co.zenrerix.hunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.tencent.tmgp.zhaohegame.android.Odin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseLoginActivityTest {
    @Test
    public void eachLoginButtonReturnsResultOneAndCloses() {
        // Each button gets a fresh activity because the first click finishes it. Both buttons must
        // give the same result.
        for (int button : new int[]{R.id.loginbtn_qq, R.id.loginbtn_wx}) {
            ChooseLoginActivity activity = Robolectric.buildActivity(ChooseLoginActivity.class).setup().get();
            activity.findViewById(button).performClick();
            assertEquals(1, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void backIsRefusedWithAToast() {
        ChooseLoginActivity activity = Robolectric.buildActivity(ChooseLoginActivity.class).setup().get();
        // onKeyDown must return false for back. Robolectric resets toast counts between tests, so
        // a count of 1 comes from this press alone.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
    }
}
