package com.galdetix.coremap.maps.conversion;

/**
 * Stand-in for the host map app's magnetic model: hands on to Android's.
 */
public class GeomagneticField {
    private final android.hardware.GeomagneticField field;

    public GeomagneticField(float latitude, float longitude, float altitude, long time) {
        field = new android.hardware.GeomagneticField(latitude, longitude, altitude, time);
    }

    public float getDeclination() {
        return field.getDeclination();
    }
}
