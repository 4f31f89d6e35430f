package com.galdetix.android.maps;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host map app's map item: metadata by key, a group, visibility and z-order.
 */
public class am {
    final Map<String, Object> meta = new HashMap<>();
    ak group;
    private boolean visible = true;
    private double zOrder;

    public am(String uid) {
        meta.put("uid", uid);
    }

    public String getUID() {
        return (String) meta.get("uid");
    }

    public ak getGroup() {
        return group;
    }

    public String getMetaString(String key, String fallback) {
        Object value = meta.get(key);
        return value instanceof String ? (String) value : fallback;
    }

    public void setMetaString(String key, String value) {
        meta.put(key, value);
    }

    public boolean getMetaBoolean(String key, boolean fallback) {
        Object value = meta.get(key);
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    public void setMetaBoolean(String key, boolean value) {
        meta.put(key, value);
    }

    public void setMetaDouble(String key, double value) {
        meta.put(key, value);
    }

    public void setType(String type) {
        meta.put("type", type);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setZOrder(double zOrder) {
        this.zOrder = zOrder;
    }

    /** The host saves the item with its metadata; the stand-in keeps it in memory only. */
    public void persist(aj dispatcher, Bundle extras, Class<?> source) {
        meta.put("persisted", true);
    }

    public void dispose() {
        if (group != null)
            group.g(this);
    }
}
