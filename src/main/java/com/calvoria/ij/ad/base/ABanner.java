package com.calvoria.ij.ad.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.ad.ADListener;
import com.calvoria.ij.ad.ADShow;

/**
 * Base of the banners: the state they share. bannerContainer holds bannerView; isWindow marks a
 * container the banner made itself on top of the activity content; refresh is in seconds.
 */
public abstract class ABanner implements ADShow.ADBanner {
    protected Activity activity;
    protected boolean autoShow;
    protected ADListener listener;
    protected String target;
    protected ViewGroup bannerContainer;
    protected boolean isWindow;
    protected View bannerView;
    protected int refresh;
    protected boolean showClose;

    public abstract void setVisible(boolean isVisible);
}
