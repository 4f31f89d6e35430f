package com.galdetix.android.maps;

import android.graphics.PointF;

/**
 * Stand-in for the host map app's map event: its type, the item it hit, and its screen point.
 */
public class ai {
    private final String type;
    private final am item;
    private final PointF point;

    public ai(String type, am item, PointF point) {
        this.type = type;
        this.item = item;
        this.point = point;
    }

    public String a() {
        return type;
    }

    public am b() {
        return item;
    }

    public PointF d() {
        return point;
    }
}
