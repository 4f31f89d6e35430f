package atak.core;

import android.content.Context;

import com.galdetix.coremap.conversions.CoordinateFormat;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

/**
 * Stand-in for the host map app's coordinate entry dialog. It shows nothing: it answers at once
 * with the point it was given, as a user pressing OK.
 */
public class eg {
    public interface b {
        void a(String address, String format, GeoPointMetaData point, String altitudeSource);
    }

    public static eg a(Context context) {
        return new eg();
    }

    public void a(String title, GeoPointMetaData point, boolean showAddress,
            GeoPointMetaData center, CoordinateFormat format, boolean editAltitude, b callback) {
        callback.a("", "", point, "");
    }
}
