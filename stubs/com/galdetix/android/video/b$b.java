package com.galdetix.android.video;

/**
 * Stand-in for the host map app's video alias source kind.
 */
public enum b$b {
    a
}
