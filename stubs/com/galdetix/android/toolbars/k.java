package com.galdetix.android.toolbars;

import com.galdetix.android.maps.am;
import com.galdetix.android.maps.ay;
import com.galdetix.coremap.conversions.Angle;
import com.galdetix.coremap.maps.coords.NorthReference;

/**
 * Stand-in for the host map app's range and bearing line between two point items.
 */
public class k extends am {
    private final ay start;
    private final ay end;
    private Angle bearingUnits = Angle.DEGREE;
    private NorthReference northReference = NorthReference.TRUE;

    private k(String uid, ay start, ay end) {
        super(uid);
        this.start = start;
        this.end = end;
    }

    public static k a(String uid, ay start, ay end, boolean unused) {
        if (start == null || end == null)
            return null;
        return new k(uid, start, end);
    }

    public void a(Angle units) {
        bearingUnits = units;
    }

    public void a(NorthReference reference) {
        northReference = reference;
    }

    public ay getStart() {
        return start;
    }

    public ay getEnd() {
        return end;
    }
}
