/*
 * The source defaults to USER and has no getter.
 */
package com.galdetix.coremap.maps.coords;

/**
 * Stand-in for the host map app's point with its source.
 */
public class GeoPointMetaData {
    private GeoPoint point;
    private String source = "USER";

    public GeoPointMetaData(GeoPoint point) {
        this.point = point;
    }

    public static GeoPointMetaData wrap(GeoPoint point) {
        return new GeoPointMetaData(point);
    }

    public GeoPoint get() {
        return point;
    }

    public GeoPointMetaData setGeoPointSource(String source) {
        this.source = source;
        return this;
    }
}
