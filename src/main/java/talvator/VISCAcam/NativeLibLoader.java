/*
 * Records the plug-in's native library folder once and then loads named libraries from it by full
 * path. load must run before loadLibrary, which does nothing while the folder is unknown.
 */
package talvator.VISCAcam;

import android.content.Context;

import java.io.File;

/**
 * Loads native libraries from the plug-in's own library folder. Where a library is not there, the
 * host has loaded it already and nothing is done.
 */
public class NativeLibLoader {
    private static String libraryDir;

    public static synchronized void load(Context pluginContext) {
        libraryDir = pluginContext.getApplicationInfo().nativeLibraryDir;
    }

    public static synchronized void loadLibrary(String name) {
        if (libraryDir == null)
            return;
        // mapLibraryName turns the bare name into the platform file name, for example lib plus the
        // name plus .so on Android.
        File library = new File(libraryDir, System.mapLibraryName(name));
        if (library.exists())
            System.load(library.getAbsolutePath());
    }
}
