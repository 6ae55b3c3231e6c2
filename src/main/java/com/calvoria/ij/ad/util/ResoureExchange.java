package com.calvoria.ij.ad.util;

import android.content.Context;

/** Finds the app's resources by name. */
public class ResoureExchange {
    private Context context;

    private ResoureExchange(Context context) {
        this.context = context;
    }

    public static ResoureExchange getInstance(Context context) {
        return new ResoureExchange(context);
    }

    /** The app's drawable of that name, 0 when there is none. */
    public int getDrawableId(String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
