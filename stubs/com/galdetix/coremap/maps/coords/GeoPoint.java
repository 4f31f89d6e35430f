/*
 * Keeps a fixed point; the two-argument constructor sets altitude to NaN, which isAltitudeValid
 * reports as missing, and bearingTo and distanceTo use the same spherical radius as
 * GeoCalculations.
 */
package com.galdetix.coremap.maps.coords;

/**
 * Stand-in for the host map app's point: latitude and longitude in degrees and an optional
 * altitude in metres (HAE), with great-circle bearing and distance.
 */
public class GeoPoint {
    static final double EARTH_RADIUS = 6371008.8;

    private final double latitude;
    private final double longitude;
    private final double altitude;

    public GeoPoint(double latitude, double longitude) {
        this(latitude, longitude, Double.NaN);
    }

    public GeoPoint(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public boolean isValid() {
        return Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }

    public boolean isAltitudeValid() {
        return !Double.isNaN(altitude);
    }

    /** Initial bearing in degrees from true north, 0 to 360. */
    public double bearingTo(GeoPoint other) {
        double lat1 = Math.toRadians(latitude), lat2 = Math.toRadians(other.latitude);
        double dLon = Math.toRadians(other.longitude - longitude);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** Ground distance in metres. */
    public double distanceTo(GeoPoint other) {
        double lat1 = Math.toRadians(latitude), lat2 = Math.toRadians(other.latitude);
        double dLat = lat2 - lat1, dLon = Math.toRadians(other.longitude - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
