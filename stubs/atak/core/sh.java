package atak.core;

import android.util.Log;

/**
 * Stand-in for the host map app's prompt line at the top of the map.
 */
public class sh {
    private static final sh INSTANCE = new sh();
    private String text;

    public static sh a() {
        return INSTANCE;
    }

    public void a(String text) {
        this.text = text;
        Log.i("Prompt", text);
    }

    public void e() {
        text = null;
    }
}
