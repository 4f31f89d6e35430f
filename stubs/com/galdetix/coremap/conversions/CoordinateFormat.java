package com.galdetix.coremap.conversions;

/**
 * Stand-in for the host map app's coordinate display formats.
 */
public enum CoordinateFormat {
    DD,
    MGRS
}
