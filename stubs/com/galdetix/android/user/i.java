package com.galdetix.android.user;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ar;
import com.galdetix.coremap.maps.coords.GeoPoint;

/**
 * Stand-in for the host map app's marker tools.
 */
public class i {

    /** Marker builder: uid, type and callsign, then a() places the marker on the map. */
    public static class a {
        private final GeoPoint point;
        private String uid;
        private String type;
        private String callsign;
        private boolean editable = true;
        private boolean movable = false;

        public a(GeoPoint point) {
            this.point = point;
        }

        public a b(String uid) {
            this.uid = uid;
            return this;
        }

        public a a(String type) {
            this.type = type;
            return this;
        }

        public a e(String callsign) {
            this.callsign = callsign;
            return this;
        }

        public a g(boolean editable) {
            this.editable = editable;
            return this;
        }

        public a d(boolean movable) {
            this.movable = movable;
            return this;
        }

        public ar a() {
            ar marker = new ar(uid, point);
            marker.setType(type);
            marker.setMetaString("callsign", callsign);
            marker.setMetaBoolean("editable", editable);
            marker.setMetaBoolean("movable", movable);
            MapView mapView = MapView.getMapView();
            if (mapView != null)
                mapView.getRootGroup().d(marker);
            return marker;
        }
    }
}
