package com.galdetix.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.galdetix.android.user.i;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

/**
 * Stand-in for the host map app's map view. It draws no map: a screen point maps linearly onto
 * latitude and longitude around its centre, and it holds the map items, the event dispatcher and
 * the user's own marker.
 */
public class MapView extends View {
    /** Degrees of latitude and longitude per screen pixel. */
    private static final double DEGREES_PER_PIXEL = 0.0001;
    private static MapView mapView;

    private final aj dispatcher = new aj();
    private final ak rootGroup = new ak("Root");
    private final GeoPoint center;
    private final ar selfMarker;

    public MapView(Context context, GeoPoint center, String callsign) {
        super(context);
        this.center = center;
        selfMarker = new i.a(center).b("self").a("a-f-G").e(callsign).a();
        mapView = this;
    }

    public static MapView getMapView() {
        return mapView;
    }

    public aj getMapEventDispatcher() {
        return dispatcher;
    }

    /** The map point under a screen point. */
    public GeoPointMetaData a(float x, float y) {
        return GeoPointMetaData.wrap(new GeoPoint(
                center.getLatitude() - (y - getHeight() / 2.0) * DEGREES_PER_PIXEL,
                center.getLongitude() + (x - getWidth() / 2.0) * DEGREES_PER_PIXEL));
    }

    /** The map item with this uid, or null. */
    public am a(String uid) {
        return ak.a(rootGroup, java.util.Collections.singletonMap("uid", uid));
    }

    public ak getRootGroup() {
        return rootGroup;
    }

    public GeoPointMetaData getCenterPoint() {
        return GeoPointMetaData.wrap(center);
    }

    public ar getSelfMarker() {
        return selfMarker;
    }

    public MapController getMapController() {
        return new MapController();
    }

    /** Stand-in for the host's map controller. */
    public class MapController {
        public Point getFocusPoint() {
            return new Point(getWidth() / 2, getHeight() / 2);
        }
    }
}
