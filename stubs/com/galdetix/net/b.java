package com.galdetix.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the host map app's credential store, kept in private preferences.
 */
public class b {
    private static SharedPreferences store;

    /** Opens the store. */
    public static synchronized void a(Context context) {
        store = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
    }

    /** The credentials saved under this type, or null. */
    public static synchronized AtakAuthenticationCredentials b(String type) {
        if (store == null || !store.contains(type + ".username"))
            return null;
        AtakAuthenticationCredentials credentials = new AtakAuthenticationCredentials();
        credentials.username = store.getString(type + ".username", "");
        credentials.password = store.getString(type + ".password", "");
        return credentials;
    }

    public static synchronized void a(String type, String username, String password,
            boolean expires) {
        store.edit().putString(type + ".username", username)
                .putString(type + ".password", password).apply();
    }
}
