/*
 * Customises a library splash screen: a white background, a logo area with no logo drawable, and
 * splash_holder as the placeholder image. Once the base class calls gotoActivity, it continues to
 * StarsMainActivity.
 */
package jp.co.zenrerix.hunter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tmgp.zhaohegame.android.Odin.R;

public class SplashActivity extends com.calvoria.ij.ad.splash.SplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("==========", "ffee");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean showLogo() {
        return true;
    }

    @Override
    protected Drawable getLogoDrawable() {
        return null;
    }

    @Override
    protected Drawable getSplashDrawable() {
        return getResources().getDrawable(R.drawable.splash_holder);
    }


    @Override
    protected void gotoActivity(boolean isAdError) {
        // isAdError is not consulted, so the game starts whether or not the splash ad failed.
        // finish() removes the splash from the back stack.
        startActivity(new Intent(this, StarsMainActivity.class));
        finish();
    }

    @Override
    protected int getBackgroundColor() {
        return Color.parseColor("#FFFFFF");
    }
}
