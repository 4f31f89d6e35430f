package com.galdetix.coremap.maps.coords;

/**
 * Stand-in for the host map app's geodesy: the point at a distance and bearing on a sphere.
 */
public class GeoCalculations {
    public static GeoPoint pointAtDistance(GeoPoint start, double azimuth, double distance) {
        double d = distance / GeoPoint.EARTH_RADIUS, bearing = Math.toRadians(azimuth);
        double lat1 = Math.toRadians(start.getLatitude()), lon1 = Math.toRadians(start.getLongitude());
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d)
                + Math.cos(lat1) * Math.sin(d) * Math.cos(bearing));
        double lon2 = lon1 + Math.atan2(Math.sin(bearing) * Math.sin(d) * Math.cos(lat1),
                Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
        return new GeoPoint(Math.toDegrees(lat2), (Math.toDegrees(lon2) + 540) % 360 - 180,
                start.getAltitude());
    }
}
