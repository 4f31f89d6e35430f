package com.galdetix.android.maps;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the host map app's range-ring display: it only logs what it is asked to show.
 */
public class aw {
    private static final aw INSTANCE = new aw();

    public static aw a() {
        return INSTANCE;
    }

    public void a(Context context, Intent intent) {
        Log.d("RangeRings", "show " + intent.getExtras());
    }
}
