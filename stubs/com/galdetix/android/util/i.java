package com.galdetix.android.util;

/**
 * Stand-in for the host map app's name and value pair.
 */
public class i {
    private final String name;
    private final String value;

    public i(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String a() {
        return name;
    }

    public String b() {
        return value;
    }
}
