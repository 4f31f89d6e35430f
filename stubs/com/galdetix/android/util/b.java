package com.galdetix.android.util;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.am;

/**
 * Stand-in for the host map app's zoom-to-fit: the stand-in map has no zoom, so nothing moves.
 */
public class b {
    public static void a(MapView mapView, am[] items, int width, int height) {
    }
}
