package com.galdetix.android.dropdown;

import android.content.Context;
import android.content.Intent;

import com.galdetix.android.maps.MapView;

/**
 * Stand-in for the host map app's base of a map component that owns drop-down panes.
 */
public abstract class DropDownMapComponent {
    public void onCreate(Context context, Intent intent, MapView view) {
    }

    /** The host destroys the component when the plug-in is unloaded. */
    public void onDestroy(Context context, MapView view) {
        onDestroyImpl(context, view);
    }

    protected void onDestroyImpl(Context context, MapView view) {
    }
}
