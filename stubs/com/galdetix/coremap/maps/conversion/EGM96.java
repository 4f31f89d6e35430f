package com.galdetix.coremap.maps.conversion;

import com.galdetix.coremap.maps.coords.GeoPoint;

/**
 * Stand-in for the host map app's geoid model. The stand-in takes the geoid offset as 0, so mean
 * sea level and height above the ellipsoid are the same.
 */
public class EGM96 {
    public static double getMSL(GeoPoint point) {
        return point.getAltitude();
    }

    public static double getHAE(GeoPoint point) {
        return point.getAltitude();
    }
}
