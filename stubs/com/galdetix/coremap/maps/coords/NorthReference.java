package com.galdetix.coremap.maps.coords;

/**
 * Stand-in for the host map app's north reference.
 */
public enum NorthReference {
    TRUE,
    MAGNETIC
}
