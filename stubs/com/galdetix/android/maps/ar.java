package com.galdetix.android.maps;

import com.galdetix.coremap.maps.coords.GeoPoint;

/**
 * Stand-in for the host map app's marker.
 */
public class ar extends ay {
    public ar(String uid, GeoPoint point) {
        super(uid, point);
    }
}
