package com.galdetix.coremap.maps.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the host map app's clock: the time at construction, printed as UTC.
 */
public class CoordinatedTime {
    private final long milliseconds = System.currentTimeMillis();

    public long getMilliseconds() {
        return milliseconds;
    }

    public static Date currentDate() {
        return new Date();
    }

    @Override
    public String toString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(milliseconds));
    }
}
