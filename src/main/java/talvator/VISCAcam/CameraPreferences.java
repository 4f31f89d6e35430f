package talvator.VISCAcam;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galdetix.android.maps.MapView;
import com.galdetix.coremap.log.Log;

/**
 * wrapper class for the preferences. Using this class you will be able to set
 * string resources for the keys that are specific to your application.
 */

public class CameraPreferences {

    private final SharedPreferences prefs;
    private final Context context;

    public static final String LOG_TAG = "VISCACamPrefs";

    /**
     * Constructor for CameraPreferences
     * 
     * @param mapView
     *            the mapview
     * @param context
     *            the context used to resolve string resources
     */
    public CameraPreferences(MapView mapView, Context context) {
        // Values are read from the MapView context's default preferences. context only turns
        // resource ids into keys.
        prefs = PreferenceManager.getDefaultSharedPreferences(mapView
                .getContext());
        this.context = context;
    }

    /**
     * Convenience method for retrieving an int preference from resources.
     * 
     * @param id
     *            string resource for geting preference
     * @param def
     *            default value to be used if preference was not found.
     */
    public int getIntFromRes(final int id, final int def) {
        final String key = context.getString(id);
        return getInt(key, def);
    }

    /**
     * A value stored as a string makes getInt throw, so it is parsed instead: "42" gives 42.
     * Non-numeric text returns def and logs the first exception. A null prefs also returns def.
     */
    public int getInt(final String key, final int def) {
        if (prefs != null) {
            try {
                return prefs.getInt(key, def);
            } catch (Exception t) {
                try {
                    return Integer.parseInt(prefs.getString(key, String.valueOf(def)));
                } catch (Exception t2) {
                    Log.e(LOG_TAG, "Failed to get preference int: " + key, t);
                    return def;
                }
            }
        }

        return def;
    }

    public String getStringFromRes(final int key, final String def) {
        return getString(context.getString(key), def);
    }

    /**
     * A value stored under this key with another type returns def.
     */
    public String getString(final String key, final String def) {
        try {
            return prefs.getString(key, def);
        } catch (Exception t) {
            Log.e(LOG_TAG, "Failed to get preference string: " + key, t);
            return def;
        }
    }

    public boolean getBooleanFromRes(final int key, final boolean def) {
        return getBoolean(context.getString(key), def);
    }

    /**
     * The string fallback uses parseBoolean, so anything but "true" (any case), such as "yes",
     * gives false, not def.
     */
    public boolean getBoolean(final String key, final boolean def) {
        try {
            return prefs.getBoolean(key, def);
        } catch (Exception t) {
            try {
                // in case it was set as a 'string'
                return Boolean.parseBoolean(prefs.getString(key, String.valueOf(def)));
            } catch (Exception t2) {
                Log.e(LOG_TAG, "Failed to get preference boolean: " + key, t);
                return def;
            }
        }
    }

    public Context getContext(){
        return this.context;
    }

    public void setIntFromRes(final int key, final int value) {
        setInt(context.getString(key), value);
    }

    public void setStringFromRes(final int key, final String value){
        setString(context.getString(key), value);
    }

    public void setBooleanFromRes(final int key, final boolean value){
        setBoolean(context.getString(key), value);
    }


    /**
     * apply() writes to disk asynchronously; reads in this process see the new value at once.
     */
    public void setInt(final String key, final int value) {
            prefs.edit().putInt(key, value).apply();
    }

    public void setString(final String key, final String value){
        prefs.edit().putString(key, value).apply();
    }

    public void setBoolean(final String key, final boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

}
