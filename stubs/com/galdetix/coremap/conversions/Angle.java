package com.galdetix.coremap.conversions;

/**
 * Stand-in for the host map app's angle units.
 */
public enum Angle {
    DEGREE,
    MIL
}
