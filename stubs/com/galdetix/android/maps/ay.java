package com.galdetix.android.maps;

import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host map app's point item: a map item at a point, telling its listeners when
 * the point changes.
 */
public class ay extends am {
    public interface a {
        void onPointChanged(ay item);
    }

    private final CopyOnWriteArrayList<a> listeners = new CopyOnWriteArrayList<>();
    private GeoPoint point;

    public ay(String uid, GeoPoint point) {
        super(uid);
        this.point = point;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public void setPoint(GeoPoint point) {
        this.point = point;
        for (a listener : listeners)
            listener.onPointChanged(this);
    }

    public void setPoint(GeoPointMetaData point) {
        setPoint(point.get());
    }

    public void addOnPointChangedListener(a listener) {
        listeners.add(listener);
    }

    public void removeOnPointChangedListener(a listener) {
        listeners.remove(listener);
    }
}
